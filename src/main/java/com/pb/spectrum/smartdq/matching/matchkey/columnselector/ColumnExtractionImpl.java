/*
 * Chooses key columns and treatments for building match keys from a data sample. One helper scores
 * column prefixes; if no prefix qualifies, it retries on that same helper with the lower threshold
 * set to zero. A second, separate helper scores FirstName-tagged columns after phonetic hashing.
 * Both result maps are flattened into ShortlistedColumn entries, with the substring entries first.
 */
package com.pb.spectrum.smartdq.matching.matchkey.columnselector;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.smartdq.matching.matchkey.MatchKeyAlgorithms;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColumnExtractionImpl implements ColumnExtraction{

	/**
	 * Each path uses its own helper because a helper's results accumulate in one map; sharing a
	 * helper would mix prefix entries into the phonetic list.
	 */
	@Override
	public List<ShortlistedColumn> extractRelevantColumns(List<DataMap> data, List<String> keyList, Map<String, List<String>> columnNameToAlgoListMap) {

		ColumnExtractionHelper columnExtractionHelperSubstring = new ColumnExtractionHelper(); 	
		ConcurrentHashMap<String, ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata> > shortlistedColumnsMetaDataSubstring = 
				columnExtractionHelperSubstring.getShortlistedColumnsForSubstring(data, keyList);
		List<ShortlistedColumn> substringColumns = getShortlistedColumnsForSubstring(shortlistedColumnsMetaDataSubstring);
		// An empty list means no prefix length of any column scored inside the band. The retry
		// admits forms in which every value repeats, such as a one-letter prefix shared by all
		// rows.
		if(substringColumns.size() == 0) {
			//retry if exiting without giving substring algo columns
			columnExtractionHelperSubstring.setCardinalityMinThreshold(0.0);
			shortlistedColumnsMetaDataSubstring = 
					columnExtractionHelperSubstring.getShortlistedColumnsForSubstring(data, keyList);
			substringColumns = getShortlistedColumnsForSubstring(shortlistedColumnsMetaDataSubstring);
		}
		ColumnExtractionHelper columnExtractionHelperOtherAlgo = new ColumnExtractionHelper(); 	
		ConcurrentHashMap<String, ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata> > shortlistedColumnsMetaDataOtherAlgo = 
				columnExtractionHelperOtherAlgo.getShortlistedColumnsForOtherAlgo(data, keyList, columnNameToAlgoListMap);
		List<ShortlistedColumn> otherAlgoColumns = getShortlistedColumnsForOtherAlgo(shortlistedColumnsMetaDataOtherAlgo, columnNameToAlgoListMap);

		List<ShortlistedColumn> finalList = new ArrayList<>();
		finalList.addAll(substringColumns);
		finalList.addAll(otherAlgoColumns);
		return finalList;

	}

	/**
	 * Emits one SUBSTRING entry per column and qualifying prefix length, with the prefix length in
	 * the cardinality field. A column that passes at lengths 1 and 2 therefore yields two entries
	 * carrying 1.0 and 2.0.
	 */
	private List<ShortlistedColumn> getShortlistedColumnsForSubstring(ConcurrentHashMap<String, ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata> > shortlistedColumnsMetaDataMap){
		List<ShortlistedColumn> shortlistedColumns = new ArrayList<>();
		for(String key: shortlistedColumnsMetaDataMap.keySet()) {
			ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata> substringIndexMap = shortlistedColumnsMetaDataMap.get(key);
			for(Integer subStringIndex: substringIndexMap.keySet()) {
				ShortlistedColumn shortlistedColumn = new ShortlistedColumn();
				shortlistedColumn.setAlgorithm(MatchKeyAlgorithms.SUBSTRING.name());
				shortlistedColumn.setCardinality(subStringIndex);
				shortlistedColumn.setColumnName(key);
				shortlistedColumns.add(shortlistedColumn);
			}
		}
		return shortlistedColumns;
	}

	/**
	 * Emits one DOUBLEMETAPHONE entry per column in the map, each with -1.0 as cardinality.
	 */
	private List<ShortlistedColumn> getShortlistedColumnsForOtherAlgo(ConcurrentHashMap<String, ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata> > shortlistedColumnsMetaDataMap, Map<String, List<String>> columnNameToAlgoListMap){
		List<ShortlistedColumn> shortlistedColumns = new ArrayList<>();
		for(String key: shortlistedColumnsMetaDataMap.keySet()) {
			ShortlistedColumn shortlistedColumn = new ShortlistedColumn();
			shortlistedColumn.setAlgorithm(MatchKeyAlgorithms.DOUBLEMETAPHONE.name());
			shortlistedColumn.setCardinality(-1.0);
			shortlistedColumn.setColumnName(key);
			shortlistedColumns.add(shortlistedColumn);
		}
		return shortlistedColumns;
	}	
}
