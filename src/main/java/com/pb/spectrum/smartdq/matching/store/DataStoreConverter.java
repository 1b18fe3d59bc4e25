/*
 * Converts between in-memory matching data and the flat string maps kept in the index. Each
 * DataMap is stored as a JSON object string in a single field. Clusters become one map per record,
 * tagged with a sequential cluster id and a primary key, and tagged pairs become one map per pair.
 * The reverse methods parse these strings back into DataMaps built by DefaultDataMapFactory and
 * group cluster records by their clusterId field.
 */
package com.pb.spectrum.smartdq.matching.store;

import static com.pb.spectrum.smartdq.matching.store.DataStoreConstants.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.platform.server.common.data.DefaultDataMapFactory;
import com.pb.spectrum.smartdq.matching.ClusteredCorpus;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.common.Prediction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataStoreConverter 
{
	/**
	 * Cluster ids 0, 1, 2… follow the iteration order of the corpus key set, not the keys
	 * themselves, and records are numbered from 0 within each cluster. Example: clusters of 2 and
	 * 1 records give primary keys "0_0", "0_1", "1_0" with clusterIds "0", "0", "1".
	 */
	public static List<Map<String, Object>> convertClusterDataForIndex(ClusteredCorpus clusteredCorpus) throws DataStoreException
	{
		List<Map<String, Object>> clusteringDataListForIndex = new ArrayList<Map<String, Object>>();
		try
		{
			int clusterId = 0;
			int index = 0;
			
			for(String key : clusteredCorpus.getData().keySet())
			{
				List<DataMap> clusterData = clusteredCorpus.getCluster(key).getClusterData();
				index = 0;
				for(DataMap data: clusterData)
				{
					Map<String, Object> perClusterData = new HashMap<String, Object>();
					perClusterData.put(PRIMARY_KEY, String.format("%d_%d", clusterId,index));
					perClusterData.put(CLUSTER_ID, String.valueOf(clusterId));
					perClusterData.put(CLUSTER_DATA, getDataAsStringFromDataMap(data));
					clusteringDataListForIndex.add(perClusterData);
					index ++;
				}
				clusterId++;
			}
		
			return clusteringDataListForIndex;
		}
		catch(Exception e)
		{
			throw new DataStoreException(e);
		}
	}

	
	/**
	 * Groups records by their clusterId value and keeps search order within each group. A record
	 * without clusterId goes under the null key, which HashMap allows. An empty list gives an
	 * empty map.
	 */
	public static Map<String, List<Map<String, String>>> convertIndexDataToClusters(List<Map<String, String>> searchList) 
	{
		Map<String,List<Map<String,String>>> clusterData = new HashMap<String, List<Map<String,String>>>();
		for(Map<String, String> data : searchList)
		{
			String clusterId = data.get(CLUSTER_ID);
			if(clusterData.get(clusterId) != null)
			{
				List<Map<String, String>> clusterPoints = clusterData.get(clusterId);
				clusterPoints.add(data);
				clusterData.put(clusterId,clusterPoints);
			}
			else
			{
				List<Map<String, String>> clusterPoints = new ArrayList<Map<String,String>>();
				clusterPoints.add(data);
				clusterData.put(clusterId,clusterPoints);
			}
		}
		return clusterData;
	}
	
	
	/**
	 * Numbers the pairs 0, 1, 2… in list order as pairId and keeps each pair's own id. Both
	 * records become JSON strings and both predictions are stored with toString, so a null
	 * prediction ends in a DataStoreException.
	 */
	public static List<Map<String, Object>> convertTaggedDataForIndex(List<TaggedDataPair> taggedDataPairList) throws DataStoreException
	{
		List<Map<String, Object>>taggedDataListForIndex = new ArrayList<Map<String,Object>>();
		try
		{
			
			int index = 0;
			for(TaggedDataPair taggedDataPair : taggedDataPairList)
			{
				Map<String, Object> perTaggedPairData = new HashMap<String, Object>();
				perTaggedPairData.put(PAIR_ID,String.valueOf(index));
				perTaggedPairData.put("id", taggedDataPair.getId());
				perTaggedPairData.put(DATA_1, getDataAsStringFromDataMap(taggedDataPair.getTaggedData1()));
				perTaggedPairData.put(DATA_2, getDataAsStringFromDataMap(taggedDataPair.getTaggedData2()));
				perTaggedPairData.put(SYSTEM_PREDICTION, taggedDataPair.getSystemPrediction().toString());
				perTaggedPairData.put(USER_PREDICTION, taggedDataPair.getUserPrediction().toString());
				
				taggedDataListForIndex.add(perTaggedPairData);
				index ++;
			}
		
			return taggedDataListForIndex;
		}
		catch(Exception e)
		{
			throw new DataStoreException(e);
		}
		
	}
	
	/**
	 * Every value is cast to String, so a non-string value throws ClassCastException, while null
	 * values pass the cast. The output is a JSON object with string values.
	 */
	private static String getDataAsStringFromDataMap(DataMap dataMap)
	{
		Map<String,String> convertedMap=new HashMap<String, String>();
		ObjectMapper objectMapper = new ObjectMapper();
		for(Map.Entry<String,Object> entry : dataMap.entrySet())
		{
			convertedMap.put(entry.getKey(), (String) entry.getValue());
		}
		try {
			return objectMapper.writeValueAsString(convertedMap);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		
	}
	
	/**
	 * Rebuilds each pair from the fields that convertTaggedDataForIndex wrote. A missing id
	 * becomes the text "null" and fails Integer.parseInt, and any parse or JSON failure is wrapped
	 * in a DataStoreException.
	 */
	public static List<TaggedDataPair> convertIndexDataToTaggedData(List<Map<String, String>> searchList) throws DataStoreException
	{
		List<TaggedDataPair> taggedDataPairsInIndex = new ArrayList<TaggedDataPair>();
		ObjectMapper objectMapper = new ObjectMapper();
		try
		{
			for(Map<String, String> taggedData : searchList)
			{
				DataMapFactory dataMapFactory = new DefaultDataMapFactory();
				DataMap d1 = dataMapFactory.create(objectMapper.readValue(taggedData.get(DATA_1), HashMap.class));
				DataMap d2 = dataMapFactory.create(objectMapper.readValue(taggedData.get(DATA_2), HashMap.class));
				Prediction systemPrediction = Prediction.fromString(taggedData.get(SYSTEM_PREDICTION));
				Prediction userPrediction = Prediction.fromString(taggedData.get(USER_PREDICTION));
				String stringId = String.valueOf(taggedData.get("id"));
				int id = Integer.parseInt(stringId);
				TaggedDataPair taggedDataPair = new TaggedDataPair(d1,d2,systemPrediction,userPrediction);
				taggedDataPair.setId(id);
				taggedDataPairsInIndex.add(taggedDataPair);
			}
			return taggedDataPairsInIndex;
			
		}
		catch(Exception e)
		{
			throw new DataStoreException(e);
		}
	}


	/**
	 * Parses each record's data JSON back into a DataMap and keeps the cluster keys unchanged. It
	 * never returns null, and an empty input gives an empty map. Malformed JSON throws an
	 * unchecked RuntimeException, not a DataStoreException.
	 */
	public static Map<String, List<DataMap>> convertClusterstoDataMap(Map<String, List<Map<String, String>>> clusterData)
	{
		DataMapFactory dataMapFactory=new DefaultDataMapFactory();
		Map<String, List<DataMap>> clusterDataMap = new HashMap<String,List<DataMap>>();
		ObjectMapper objectMapper = new ObjectMapper();
		for (String key : clusterData.keySet() )
		{
			List<DataMap> dataMap = new ArrayList<DataMap>();
			List<Map<String,String>> data = clusterData.get(key);
			for(Map<String,String> val : data)
			{
				try {
					dataMap.add(dataMapFactory.create(objectMapper.readValue(val.get(CLUSTER_DATA), HashMap.class)));
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			
			}
			clusterDataMap.put(key, dataMap);
		}

		return clusterDataMap;
	}

}
