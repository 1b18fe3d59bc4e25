package com.pb.spectrum.smartdq.matching.source.dataprovider;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;

import java.util.List;

/**
 * This class is used to load data from the source configuration specified 
 * and subsequently match the columns specified
 */
public interface DataProvider {

	/**
	 * This method creates configuration to connect to the source specified and create datamap out of records from the source
	 * @param sourceConfiguration - A Source Configuration having all metadata information regarding the source.
	 * @param matchingColumnDetailsList - List of columns to be matched for the record selected 
	 * @return - List of Data Map objects &amp; Exception in case of failure.
	 */
	public List<DataMap> getData(SourceConfiguration sourceConfiguration, List<MatchingColumnDetails> matchingColumnDetailsList) throws DataSourceException, RecordParseException;

}
