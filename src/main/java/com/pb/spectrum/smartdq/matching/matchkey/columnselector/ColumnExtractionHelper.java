/*
 * Profiles the key columns of a sample of rows and records which forms of each column have a
 * uniqueness ratio inside a configured band. Rows are first pivoted into per-column value lists.
 * The substring path then tries each prefix length shorter than the column's rounded-up average
 * length. The phonetic path hashes FirstName-tagged columns with Double Metaphone and tests each
 * hashed column whole. Both paths score values with getModifiedCardinality and write qualifying
 * forms into the shared cardinalityStats map, which is never cleared, so repeated calls on one
 * instance add to earlier results and the returned map is the live field.
 */
package com.pb.spectrum.smartdq.matching.matchkey.columnselector;

import com.g1.cdq.common.algorithm.DoubleMetaphoneAlgorithm;
import com.g1.dcg.stage.DataMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class ColumnExtractionHelper {
	
	/**
	 * Inclusive band for the share of records whose value is unique; a form scoring 0.95 passes,
	 * while 0.96 does not.
	 */
	private double cardinalityMinThreshold = 0.001;
	private double cardinalityMaxThreshold = 0.95;
	/**
	 * Rounded-up mean value length per column; it is written from parallel tasks and then used as
	 * the exclusive upper limit on prefix lengths.
	 */
	private ConcurrentHashMap<String, Integer> columnAverageLength = new ConcurrentHashMap<>();
	/**
	 * Results keyed by column name, then by prefix length (substring path) or -1 (phonetic path);
	 * each metadata holds the ratio and the transformed values in row order.
	 */
	private ConcurrentHashMap<String, ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata> > cardinalityStats = new ConcurrentHashMap<>();

	public double getCardinalityMinThreshold() {
		return cardinalityMinThreshold;
	}

	/**
	 * Lowering this to 0.0 admits column forms in which every value repeats, since those score
	 * exactly 0.
	 */
	public void setCardinalityMinThreshold(double cardinalityMinThreshold) {
		this.cardinalityMinThreshold = cardinalityMinThreshold;
	}

	public ConcurrentHashMap<String, ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata> > getShortlistedColumnsForSubstring(List<DataMap> data, List<String> keyList) {
		// The pivot must come before scoring because the average lengths are computed from the
		// pivoted lists.
		Map<String, List<String>> columnData = convertDataMapToListOfColumnsForSubstring(data, keyList);
		populateCardinalityStatsMapForSubstring(columnData, keyList);	
		return cardinalityStats;
	}
	
	public ConcurrentHashMap<String, ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata> > getShortlistedColumnsForOtherAlgo(List<DataMap> data, List<String> keyList, Map<String, List<String>> columnNameToAlgoListMap) {
		// Columns not tagged FirstName are dropped during the pivot, so they never reach scoring
		// or the result.
		Map<String, List<String>> columnData = convertDataMapToListOfColumnsForOtherAlgo(data, keyList, columnNameToAlgoListMap);
		populateCardinalityStatsMapForOtherAlgo(columnData, columnNameToAlgoListMap);	
		return cardinalityStats;
	}

	private void calculateSingleColumnAverage(List<String> columnData, String columnName) {
		int sumOfLengths = columnData.parallelStream().mapToInt(String::length).sum();
		// Takes the ceiling of the mean: lengths 3, 4 and 4 sum to 11, and 11 / 3 ≈ 3.67 is stored
		// as 4. The list is never empty here, because the pivot creates a list only when it adds a
		// value.
		int averageLength = (int)Math.ceil(sumOfLengths * 1.0 / columnData.size());
		columnAverageLength.put(columnName, averageLength);
	}

	private void populateColumnAverageLengthMap(Map<String, List<String>> columnData, List<String> keyList) {
		
		// The map step does the work by side effect; collect serves only as the terminal operation
		// that forces the parallel stream to run, and its list is discarded.
		columnData.entrySet()
		    .parallelStream()
		    .map(e -> 
		    {
		    	calculateSingleColumnAverage(e.getValue(), e.getKey());
		    	return e;
		    })
		    .collect(Collectors.toList());
		

	}

	private void updateCardinalityStatsForSubstring(String columnName, List<String> columnData, int substringIndex) {

		// Tries prefix lengths from 1 up to one less than the average length: an average of 4
		// tests lengths 1, 2 and 3, and an average of 1 tests none.
		for(int i = 1; i < substringIndex; i++) {
			HashMap<String, Integer> occurenceCountMap = new HashMap<String,Integer>();
			List<String> substringData = new ArrayList<>();
			for(String field: columnData) {
				String subsField = field;
				// Values shorter than the prefix length are kept whole, so with i = 3 the value
				// "ab" stays "ab".
				if(i <= field.length()) 
					subsField = field.substring(0, i);
				substringData.add(subsField);
				if(occurenceCountMap.containsKey(subsField)) {
					occurenceCountMap.put(subsField, occurenceCountMap.get(subsField)+1); 
				}
				else 
					occurenceCountMap.put(subsField, 1);
			}
			double modifiedCardinality = getModifiedCardinality(columnData.size(), occurenceCountMap);
			if(modifiedCardinality >= cardinalityMinThreshold && modifiedCardinality <= cardinalityMaxThreshold) {
				ShortlistedColumnSubstringMetadata shortlistedColumnSubstringMetadata = new ShortlistedColumnSubstringMetadata();
				shortlistedColumnSubstringMetadata.setCardinality(modifiedCardinality);
				shortlistedColumnSubstringMetadata.setSubstringData(substringData);
				// Adds this prefix length beside any lengths already recorded for the column, so
				// every qualifying length for a column is kept.
				if(cardinalityStats.containsKey(columnName)) {
					ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata> cardinalityStatsSingleColumn = cardinalityStats.get(columnName);
					cardinalityStatsSingleColumn.put(i, shortlistedColumnSubstringMetadata);
					cardinalityStats.put(columnName, cardinalityStatsSingleColumn);
				}
				else {
					ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata> cardinalityStatsSingleColumn = new ConcurrentHashMap<>();
					cardinalityStatsSingleColumn.put(i, shortlistedColumnSubstringMetadata);
					cardinalityStats.put(columnName, cardinalityStatsSingleColumn);					
				}
			}
		}		
	}
	
	private void updateCardinalityStatsForOtherAlgo(String columnName, List<String> columnData) {

			// Same scoring as the substring path, but on whole values, with the single result
			// stored under key -1.
			HashMap<String, Integer> occurenceCountMap = new HashMap<String,Integer>();
			List<String> substringData = new ArrayList<>();
			for(String field: columnData) {
				substringData.add(field);
				if(occurenceCountMap.containsKey(field)) {
					occurenceCountMap.put(field, occurenceCountMap.get(field)+1); 
				}
				else 
					occurenceCountMap.put(field, 1);
			}
			double modifiedCardinality = getModifiedCardinality(columnData.size(), occurenceCountMap);
			if(modifiedCardinality >= cardinalityMinThreshold && modifiedCardinality <= cardinalityMaxThreshold) {
				ShortlistedColumnSubstringMetadata shortlistedColumnSubstringMetadata = new ShortlistedColumnSubstringMetadata();
				shortlistedColumnSubstringMetadata.setCardinality(modifiedCardinality);
				shortlistedColumnSubstringMetadata.setSubstringData(substringData);
				if(cardinalityStats.containsKey(columnName)) {
					ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata> cardinalityStatsSingleColumn = cardinalityStats.get(columnName);
					cardinalityStatsSingleColumn.put(-1, shortlistedColumnSubstringMetadata);
					cardinalityStats.put(columnName, cardinalityStatsSingleColumn);
				}
				else {
					ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata> cardinalityStatsSingleColumn = new ConcurrentHashMap<>();
					cardinalityStatsSingleColumn.put(-1, shortlistedColumnSubstringMetadata);
					cardinalityStats.put(columnName, cardinalityStatsSingleColumn);					
				}
		}
	}

	private void populateCardinalityStatsMapForSubstring(Map<String, List<String>> columnData, List<String> keyList) {
		populateColumnAverageLengthMap(columnData, keyList);
		columnData.entrySet()
	    .parallelStream()
	    .map(e -> 
	    {
	    	updateCardinalityStatsForSubstring(e.getKey(), e.getValue(), columnAverageLength.get(
	    			e.getKey()));
	    	return e;
	    })
	    .collect(Collectors.toList());
	}
	
	private void populateCardinalityStatsMapForOtherAlgo(Map<String, List<String>> columnData, Map<String, List<String>> columnNameToAlgoListMap) {
		columnData.entrySet()
	    .parallelStream()
	    .map(e -> 
	    {
	    	updateCardinalityStatsForOtherAlgo(e.getKey(), e.getValue());
	    	return e;
	    })
	    .collect(Collectors.toList());
	}
	
	/**
	 * Counts every record whose value appears more than once, all copies and not just the extras,
	 * and returns the share of records left. For example, ab, ab, cd, ef, ef over 5 records gives
	 * 4 duplicated records and (5 - 4) / 5 = 0.2. All-distinct values give 1.0, which is above the
	 * 0.95 ceiling.
	 */
	private double getModifiedCardinality(int totalRecords, HashMap<String, Integer> occurenceCountMap) {
		int numDuplicates = 0;
		for(Map.Entry<String, Integer> entry: occurenceCountMap.entrySet()) {
			if(entry.getValue() > 1) {
				numDuplicates += entry.getValue();
			}
		}
		return ((totalRecords - numDuplicates) * 1.0) / totalRecords;
	}

	/**
	 * Pivots rows into one list per key column, keeping row order so index k in every list refers
	 * to the same row. Each key column must be present with a non-null value in every row, because
	 * toString is called on the value directly.
	 */
	private Map<String, List<String>> convertDataMapToListOfColumnsForSubstring(List<DataMap> data, List<String> keyList){
		Map<String, List<String>> columnData = new HashMap<>();
		
		for(DataMap row: data) {
			
			for(String column: keyList) {
				String value = row.get(column).toString();
				if(columnData.containsKey(column))
					columnData.get(column).add(value);
				else {
					List<String> columnList = new ArrayList<String>();
					columnList.add(value);
					columnData.put(column, columnList);					
				}
			}

		}
		return columnData;
	}
	private Map<String, List<String>> convertDataMapToListOfColumnsForOtherAlgo(List<DataMap> data, List<String> keyList, Map<String, List<String>> columnNameToAlgoListMap){
		Map<String, List<String>> columnData = new HashMap<>();
		
		for(DataMap row: data) {
			
			for(String column: keyList) {
				// Only columns whose algorithm list contains FirstName are pivoted; other columns,
				// and columns absent from the map, get no list.
				if(columnNameToAlgoListMap.get(column) != null && columnNameToAlgoListMap.get(column).contains("FirstName")) {
					String value = row.get(column).toString();
					// Replaces each value with its Double Metaphone code, so names that sound
					// alike collapse into one value and count as duplicates.
					value = DoubleMetaphoneAlgorithm.INSTANCE.getHashCode(value);
					if(columnData.containsKey(column))
						columnData.get(column).add(value);
					else {
						List<String> columnList = new ArrayList<String>();
						columnList.add(value);
						columnData.put(column, columnList);					
					}					
				}
			}

		}
		return columnData;
	}
}
