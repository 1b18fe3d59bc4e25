/*
 * Returns the names of the columns that have at least one qualifying prefix length. A fresh helper
 * on each call keeps earlier calls' statistics out of the result.
 */
package com.pb.spectrum.smartdq.matching.clustering.columnselector;

import com.g1.dcg.stage.DataMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @className : ColumnExtractionImpl
 * @description : implementation class for extraction of relevant columns
 */
public class ColumnExtractionImpl implements ColumnExtraction {

	@Override
	public List<String> extractRelevantColumns(List<DataMap> data, List<String> keyList) {
		ColumnExtractionHelper columnExtractionHelper 
		= new ColumnExtractionHelper();
		ConcurrentHashMap<String, ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata>> shortlistedColumnsMetaData 
		= columnExtractionHelper.getShortlistedColumns(data, keyList);

		// Only the column names survive; the list follows ConcurrentHashMap key order, which is
		// not row or keyList order.
		return new ArrayList<String>(shortlistedColumnsMetaData.keySet());
	}

}
