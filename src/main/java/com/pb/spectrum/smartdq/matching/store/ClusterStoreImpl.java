/*
 * Stores a project's clustered corpus in an Elasticsearch index through the injected Client, one
 * document per record, and reads it back as a ClusteredCorpus. storeClusters flattens the corpus
 * with DataStoreConverter, recreates the index and bulk-loads it. Both getCluster variants query a
 * clusterId range and rebuild the DataMaps through the converter. storeClusterStats aggregates
 * record counts per clusterId from that same index and writes the JSON result through
 * ProjectConfigProvider, and getClusterStats later reads it from there. The client, mapper and
 * config provider come in through setters and must be set before any call.
 */
package com.pb.spectrum.smartdq.matching.store;

import static com.pb.spectrum.smartdq.matching.store.DataStoreConstants.*;
import static com.pb.spectrum.smartdq.matching.store.DataStoreIndexConfig.*;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.component.api.index.elasticsearch.BulkResponse;
import com.pb.spectrum.component.api.index.elasticsearch.Client;
import com.pb.spectrum.component.api.index.elasticsearch.document.CreateRequest;
import com.pb.spectrum.component.api.index.elasticsearch.index.IndexSettings;
import com.pb.spectrum.component.api.index.elasticsearch.search.SearchRequest;
import com.pb.spectrum.component.api.index.elasticsearch.search.SearchResults;
import com.pb.spectrum.component.api.persistence.index.search.Query;
import com.pb.spectrum.component.api.persistence.index.search.QueryBuilder;
import com.pb.spectrum.component.api.persistence.index.search.Range;
import com.pb.spectrum.component.api.persistence.index.search.RangeBuilder;
import com.pb.spectrum.component.api.persistence.index.search.Search;
import com.pb.spectrum.component.api.persistence.index.search.SearchBuilder;
import com.pb.spectrum.smartdq.matching.ClusteredCorpus;
import com.pb.spectrum.smartdq.matching.common.SmartDQConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.datastore.SmartDQESScroller;
import com.pb.spectrum.smartdq.matching.config.ProjectConfigurationException;
import com.pb.spectrum.smartdq.matching.config.provider.ProjectConfigProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClusterStoreImpl implements ClusterStore
{
	private ProjectConfigProvider projectConfigProvider;
	private ObjectMapper jsonObjectMapper;
	private Client client;
	
	/**
	 * Page size for cluster reads: the page size given to the scroller when reading all clusters,
	 * and the cap on hits for the single ranged search.
	 */
	private static final int MAXSIZE = 10000;
	/**
	 * Upper bound of the clusterId range when all clusters are read; ids 0 to 20000 inclusive are
	 * matched, and higher ids are not returned.
	 */
	private static final int MAXCLUSTERS = 20000;
	
	public void setProjectConfigProvider(ProjectConfigProvider projectConfigProvider)
	{
		this.projectConfigProvider = projectConfigProvider;
	}
	
	public void setJsonObjectMapper(ObjectMapper jsonObjectMapper)
	{
		this.jsonObjectMapper = jsonObjectMapper;
	}

	public void setClient(Client client) {
		this.client = client;
	}
	
	@Override
	public void storeClusters(String projectName, ClusteredCorpus clusteredCorpus) throws DataStoreException 
	{
		try
		{
			String indexName = getIndexName(projectName, IndexOperation.CLUSTERING.name()) ;
			// Document type name, for example "smartdq_acme_clustering_type" for project "Acme".
			String typeName = indexName + _TYPE;
			List<Map<String, Object>> clusteringDataForIndex = DataStoreConverter.convertClusterDataForIndex(clusteredCorpus);
	        IndexSettings indexSettings = new IndexSettings(getNumberOfShards(), getNumberOfReplicas());
	        
	        // The existing index is dropped first, so each call replaces every cluster stored
	        // earlier for the project instead of merging with it.
	        if (client.indexExists(indexName))
				client.deleteIndex(indexName);
	        
	        // Mapping: the record JSON is stored as text but not indexed, clusterId is an integer
	        // so range queries compare numbers, and primaryKey is a keyword for exact ids.
	        Map<String, Map<String,Object>> indexFieldsPropertiesMap = new HashMap<String, Map<String,Object>>();
	        indexFieldsPropertiesMap.put(CLUSTER_DATA, new HashMap<String, Object>());
	        indexFieldsPropertiesMap.get(CLUSTER_DATA).put(IS_INDEXED, false);
	        indexFieldsPropertiesMap.get(CLUSTER_DATA).put(TYPE, TEXT);
	        indexFieldsPropertiesMap.put(CLUSTER_ID, new HashMap<String, Object>());
	        indexFieldsPropertiesMap.get(CLUSTER_ID).put(TYPE, INTEGER);
	        indexFieldsPropertiesMap.put(PRIMARY_KEY, new HashMap<String, Object>());
	        indexFieldsPropertiesMap.get(PRIMARY_KEY).put(TYPE, KEYWORD);
	        
	        client.createIndex(indexName, indexSettings, indexFieldsPropertiesMap);
			// Documents are keyed by primaryKey ("clusterId_index"), which is unique for each
			// record in one load.
			CreateRequest createRequest = new CreateRequest(indexName, typeName, clusteringDataForIndex, PRIMARY_KEY, "OVERWRITE");
			BulkResponse bulkResponse =  client.bulk(createRequest);
	        
			// This exception is caught by the catch below and wrapped again in another
			// DataStoreException.
			if (bulkResponse.hasFailures())
				throw new DataStoreException("Error on storing the clusters to ES for project :" + projectName);
			
			// The refresh makes the new documents visible to searches that follow at once, such as
			// the aggregation in storeClusterStats.
			client.refreshIndex(indexName);
		}
		catch (Exception e)
		{
			throw new DataStoreException(e);
		}
	}

	/**
	 * Returns every stored cluster keyed by its 0-based stored id as text; if the index does not
	 * exist, the result is an empty corpus rather than an error.
	 */
	@Override
	public ClusteredCorpus getCluster(String projectName) throws DataStoreException
	{
		try
		{
			Map<String, List<Map<String,String>>> clusterData = new HashMap<String, List<Map<String,String>>>();
			String indexName = getIndexName(projectName,IndexOperation.CLUSTERING.name());
			if (client.indexExists(indexName))
			{
				List<Map<String, String>> searchList = null;
				RangeBuilder rangeBuilder = RangeBuilder.builder();
				rangeBuilder.gte(0);
				rangeBuilder.lte(MAXCLUSTERS);
				Range range =  new Range(rangeBuilder);
				Map<String, Range> ranges = new HashMap<String, Range>();
				ranges.put(CLUSTER_ID,range);
				QueryBuilder queryBuilder = QueryBuilder.builder();
				queryBuilder.ranges(ranges);
				Query query = new Query(queryBuilder);
				SearchBuilder searchBuilder = SearchBuilder.builder().query(query);
				Search search = new Search(searchBuilder);
				search.setSize(MAXSIZE);
				// Hits are fetched through SmartDQESScroller with a page size of MAXSIZE, not by
				// one plain search.
				SmartDQESScroller scroller = new SmartDQESScroller(client,search,indexName);  
				searchList = scroller.getScrollData();
				clusterData = DataStoreConverter.convertIndexDataToClusters(searchList);
			
			}
			Map<String,List<DataMap>> clusterDataMap = DataStoreConverter.convertClusterstoDataMap(clusterData);
			ClusteredCorpus clusteredCorpus = new ClusteredCorpus(clusterDataMap);
			return clusteredCorpus ;
		}
		catch(Exception e)
		{
			// The caught exception is replaced by a message that names only the project.
			throw new DataStoreException(String.format("Error in getting clusters : %s", projectName));
		}
	}
	

	/**
	 * Returns the clusters at 1-based positions start to end inclusive, keyed by position.
	 * Example: start=1, end=3 queries clusterId 0 to 2, and stored cluster "0" comes back under
	 * key "1".
	 */
	@Override
	public ClusteredCorpus getCluster(String projectName, int start, int end)
			throws DataStoreException 
	{
		Map<String, List<DataMap>> askedData = new HashMap<String, List<DataMap>>();
		Map<String, List<Map<String, String>>>clusterData = getClustersFromES(projectName,start,end);
		Map<String, List<DataMap>> data = DataStoreConverter.convertClusterstoDataMap(clusterData);
		if(data == null)
		{
			throw new DataStoreException(String.format("Clusters for project: %s does not exists",projectName));
		}
		// Requested positions are 1-based, stored cluster ids are 0-based
		for(int i=start;i<=end;i++)
		{
			List<DataMap> clusterDataTemp= data.get(Integer.toString(i-1));
			// Positions with no stored cluster are skipped, so the result can hold fewer than
			// end-start+1 clusters, and a missing index gives an empty corpus.
			if(clusterDataTemp != null)
			{
				askedData.put(Integer.toString(i),clusterDataTemp);
			}
		}
		return new ClusteredCorpus(askedData);
	}
	
	/**
	 * Runs one search for records whose clusterId lies in start-1 to end-1 and groups them by
	 * cluster id. The search has no scrolling and returns at most MAXSIZE hits. A missing index
	 * returns an empty map.
	 */
	private Map<String,List<Map<String, String>>> getClustersFromES(String projectName, int start, int end) throws DataStoreException 
	{
		Map<String,List<Map<String,String>>> clusterData = new HashMap<String, List<Map<String,String>>>();
		try
		{
			String indexName = getIndexName(projectName, IndexOperation.CLUSTERING.name());
			
			if(!client.indexExists(indexName))
				return clusterData;


			RangeBuilder rangeBuilder = RangeBuilder.builder();
			rangeBuilder.gte(start-1);
			rangeBuilder.lte(end-1);
			Range range =  new Range(rangeBuilder);
			Map<String, Range> ranges = new HashMap<String, Range>();
			ranges.put(CLUSTER_ID,range);
			QueryBuilder queryBuilder = QueryBuilder.builder();
			queryBuilder.ranges(ranges);
			Query query = new Query(queryBuilder);
			SearchBuilder searchBuilder = SearchBuilder.builder().query(query);
			searchBuilder.size(MAXSIZE);
			Search search = new Search(searchBuilder);
			SearchRequest searchRequest = new SearchRequest(indexName, indexName + _TYPE, search, false);
			SearchResults searchResults = client.search(searchRequest);
			List<Map<String, String>> searchList = searchResults.getCandidates();
			clusterData = DataStoreConverter.convertIndexDataToClusters(searchList);
			return clusterData;
		}
		catch(Exception e)
		{
			throw new DataStoreException(e);
		}
	}
	
	/**
	 * Computes the statistics from the clustering index and saves their JSON form through
	 * projectConfigProvider. Any response other than Success becomes a DataStoreException whose
	 * message is the response detail formatted with the project id.
	 */
	@Override
	public void storeClusterStats(String projectId) throws DataStoreException
	{
		try 
		{
			ClusterStats clusterStats = getClusterStatsFromES(projectId);
			SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse =
					projectConfigProvider.addClusterStats(projectId, jsonObjectMapper.writeValueAsString(clusterStats));
			if(smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success)
				throw new DataStoreException(String.format(smartDQConfigPersistenceResponse.getDetail(),projectId));
		}
		catch (JsonProcessingException e) 
		{
			// Only a JSON serialization failure is caught here; a DataStoreException from the
			// stats lookup passes through unchanged.
			throw new DataStoreException(String.format("Error in storing Clusters stats : %s", projectId));
		}
	}
	
	/**
	 * Deletes the project's clustering index if it exists; for a project with no index, nothing
	 * happens.
	 */
	@Override
	public void deleteClusterStore(String projectId)
	{
		String indexName = getIndexName(projectId, IndexOperation.CLUSTERING.name()) ;
		if (client.indexExists(indexName))
			client.deleteIndex(indexName);
	}

	/**
	 * Reads a frequency aggregation on clusterId. Its "extended_stats_bucket" node gives min, max,
	 * avg and count, and each "Frequency" bucket gives one cluster id (key) and its record count
	 * (doc_count). Example: buckets {0:3, 1:1, 2:1} give clusterSizeStats
	 * {"0":"3","1":"1","2":"1"} and uniqueGroups "2".
	 */
	private ClusterStats getClusterStatsFromES(String projectName) throws DataStoreException {
		ClusterStats clusterStats = new ClusterStats();
		Map<String,String> perClusterSizeStats = new HashMap<String, String>();
		String indexName = DataStoreIndexConfig.getIndexName(projectName, IndexOperation.CLUSTERING.name());
		try
		{
			JsonNode jsonNode = client.getFrequencyAggregation(indexName, CLUSTER_ID);
			// If any expected node is absent, JsonNode.get returns null, and the exception that
			// follows is wrapped in a DataStoreException.
			JsonNode statsNode = jsonNode.get("aggregations").get("extended_stats_bucket");
			JsonNode buckets = jsonNode.get("aggregations").get("Frequency").get("buckets");
			Iterator<JsonNode> bucketItr = buckets.iterator();
			int uniqueCounter = 0;
			while(bucketItr.hasNext())
			{
				JsonNode node = bucketItr.next();
				perClusterSizeStats.put(node.get("key").asText(),node.get("doc_count").asText());
				if(node.get("doc_count").intValue() == 1)
					uniqueCounter++;
			}
			clusterStats.setClusterSizeStats(perClusterSizeStats);
			clusterStats.setMinSize(statsNode.get(MIN).asText());
			clusterStats.setMaxSize(statsNode.get(MAX).asText());
			clusterStats.setAverageSize(statsNode.get(AVG).asText());
			clusterStats.setTotalGroups(statsNode.get(COUNT).asText());
			clusterStats.setUniqueGroups(Integer.toString(uniqueCounter));
			return clusterStats;
		}
		catch (Exception e) {
			throw new DataStoreException(e);
		}
	}	
	
	/**
	 * Returns the stats JSON that storeClusterStats saved earlier, as projectConfigProvider holds
	 * it; the index is not queried.
	 */
	@Override
	public String getClusterStats(String projectId) throws DataStoreException
	{
		try 
		{
			return projectConfigProvider.getClusterStats(projectId);
		} 
		catch (ProjectConfigurationException e) 
		{
			throw new DataStoreException(String.format("Error in getting Clusters stats : %s", projectId));
		}
	}
}
