/*
 * Reads every record from the source described by a SourceConfiguration and returns each one as a
 * new DataMap. Each output map keeps only the fields that the source declares and that are also
 * named in the matching column details. getMatchingFields works out that name list once, then
 * getData drives the reader through create, init, read until null and close. The reader factory is
 * injected through its setter and must be set before getData is called.
 */
package com.pb.spectrum.smartdq.matching.source.dataprovider;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReader;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.platform.server.common.data.DefaultDataMapFactory;
import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;

import java.util.ArrayList;
import java.util.List;

public class DataProviderImpl implements DataProvider {


	/**
	 * Dereferenced on every getData call without a null check, so it has to be set before the
	 * first call.
	 */
	private DataSourceReaderFactory dataSourceReaderFactory;
	
	public void setDataSourceReaderFactory(DataSourceReaderFactory dataSourceReaderFactory) {
		this.dataSourceReaderFactory = dataSourceReaderFactory;
	}

	@Override
	public List<DataMap> getData(SourceConfiguration sourceConfiguration, List<MatchingColumnDetails> matchingColumnDetailsList) throws DataSourceException, RecordParseException {
		
		// Stays empty when the source yields no records; records are added in the order the reader
		// returns them.
		List<DataMap> data = new ArrayList<DataMap>();
		
		//Creating Column List
		//Get all mapped matching fields
		List<String> fieldList = getMatchingFields(sourceConfiguration.createDataSourceConfiguration().getFields(), matchingColumnDetailsList);
		DataSourceReaderConfiguration dataSourceReaderConfiguration = sourceConfiguration.createDataSourceConfiguration();
		DataSourceReader dataSourceReader = null;
		
		 try {
			// The reader is created and initialised before any read; if either step throws, the
			// reader reference stays null.
			dataSourceReader = dataSourceReaderFactory.create(dataSourceReaderConfiguration, null);
			dataSourceReader.init();
			DataMapFactory dataMapFactory = new DefaultDataMapFactory();
			while(true){
				
				 // A null from read marks the end of the data and is the only way out of the loop.
				 DataMap dataMap = dataSourceReader.read();
				 DataMap modifiedDataMap = dataMapFactory.create();   
				 if(dataMap == null){
					 break;
				 }else{
					 // Every output map gets the same keys, in fieldList order, and absent or null
					 // values become an empty string: with fieldList [Name, City] and a record
					 // holding only Name=Ann, the result is {Name=Ann, City=""}.
					 for(String fieldName : fieldList){
		                  Object value = dataMap.get(fieldName);
		                  if(value != null){
		                	  modifiedDataMap.put(fieldName,value);
		                  }else{
		                	  modifiedDataMap.put(fieldName,"");
		                  }
		                }
					 //Adding the modifiedDataMap to the result list
					 data.add(modifiedDataMap);
				 }
			}
		}catch (DataSourceException | RecordParseException e) {
			// Rethrown unchanged so the caller sees the original failure; the finally block still
			// runs.
			throw e;
		}
		finally {
			// Null here means the factory call itself failed, so there is nothing to close.
			if (dataSourceReader != null) {
				dataSourceReader.close();
			}
		}
		return data;
	}
	
	/**
	 * This method compares the list of fields done by user with original
	 * fields list and returns intercepted list
	 * 
	 * @param fieldList
	 * @param matchingColumnDetailsList
	 * @return
	 */
	private List<String> getMatchingFields(List<Field> fieldList,List<MatchingColumnDetails> matchingColumnDetailsList) {
		// Variable Declaration
		List<String> columnNameList = new ArrayList<String>();
		// Keeps the order of the source's fields, not the order of the matching list, and each
		// source field appears at most once.
		List<String> finalFieldList = new ArrayList<String>();

		// Gathers the column names the user chose; an empty matching list makes the final list
		// empty.
		for (MatchingColumnDetails matchingColumnDetails : matchingColumnDetailsList) {
			columnNameList.add(matchingColumnDetails.getColumnConfiguration().getName());
		}
		// Compare the output
		for (Field field : fieldList) {
			// Example: source fields [Id, Name, City] and matching columns [City, Name] give
			// [Name, City].
			if (columnNameList != null && columnNameList.contains(field.getName())) {
				finalFieldList.add(field.getName());
			}
		}
		return finalFieldList;
	}



}
