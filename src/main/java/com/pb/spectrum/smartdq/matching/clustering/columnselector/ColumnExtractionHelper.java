/*
 * Finds which columns have value prefixes of useful distinctness. Rows are first split into
 * per-column string lists, and each column's rounded-up average length is recorded. Every prefix
 * length below that average is then scored by the share of values whose prefix is unique. Lengths
 * scoring between 0.1 and 0.85 are kept in cardinalityStats.
 */
package com.pb.spectrum.smartdq.matching.clustering.columnselector;

import com.g1.dcg.stage.DataMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class ColumnExtractionHelper {

	/**
	 * Inclusive bounds on the unique-prefix share; a prefix length outside them is not stored.
	 */
	private static final double CARDINALITY_MIN_THRESHOLD = 0.1;
	private static final double CARDINALITY_MAX_THRESHOLD = 0.85;
	/**
	 * Written from parallel stream tasks, hence the concurrent map; both maps keep their contents
	 * across calls on the same instance.
	 */
	private ConcurrentHashMap<String, Integer> columnAverageLength = new ConcurrentHashMap<>();
	/**
	 * Column name to prefix length to metadata; a column with no qualifying prefix length never
	 * gets an entry.
	 */
	private ConcurrentHashMap<String, ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata>> cardinalityStats = new ConcurrentHashMap<>();


	public ConcurrentHashMap<String, ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata>> getShortlistedColumns(List<DataMap> data, 	List<String> keyList) {
		Map<String, List<String>> columnData = convertDataMapToListOfColumns(data, keyList);
		populateCardinalityStatsMap(columnData, keyList);
		return cardinalityStats;
	}

	/**
	 * Stores the rounded-up average value length of one column.
	 */
	private void calculateSingleColumnAverage(final List<String> columnData, String columnName) {
		// Example: values "ab" and "abc" sum to 5; 5/2 = 2.5 rounds up to 3, so prefix lengths 1
		// and 2 are tried.
		int sumOfLengths = columnData.parallelStream().mapToInt(String::length).sum();
		int averageLength  = (int) Math.ceil((sumOfLengths * 1.0) / columnData.size());
		columnAverageLength.put(columnName, averageLength);
	}

	private void populateColumnAverageLengthMap(final Map<String, List<String>> columnData, List<String> keyList) {
		// collect only forces the lazy map step so that every column's average is stored before
		// cardinality scoring reads it.
		columnData.entrySet().parallelStream().map(e -> {
			calculateSingleColumnAverage(e.getValue(), e.getKey());
			return e;
		}).collect(Collectors.toList());
	}

	private void updateCardinalityStats(String columnName, final List<String> columnData, int substringIndex) {
		// Lengths run from 1 to the average minus 1, so a column averaging one character or less
		// is never scored.
		for(int i=1;i<substringIndex;i++) {
			HashMap<String,Integer> occurenceCountMap = new HashMap<>();
			List<String> substringData = new ArrayList<>();
			for(String field:columnData) {
				String subsField = field;
				// A value shorter than i is kept whole, so it can still collide with identical
				// short values.
				if(i<=field.length()) {
					subsField = field.substring(0,i);
				}
				substringData.add(subsField);
				if(occurenceCountMap.containsKey(subsField)) {
					occurenceCountMap.put(subsField, occurenceCountMap.get(subsField)+1);
				} else {
					occurenceCountMap.put(subsField, 1);
				}
			}
			// Example: prefixes "ab","ab","cd","ef" give 2 duplicates, so (4-2)/4 = 0.5 falls
			// within range and is kept.
			double modifiedCardinality = getModifiedCardinality(columnData.size(),occurenceCountMap);

			if(modifiedCardinality>=CARDINALITY_MIN_THRESHOLD && modifiedCardinality<=CARDINALITY_MAX_THRESHOLD) {
				ShortlistedColumnSubstringMetadata shortlistedColumnSubstringMetadata 
				= new ShortlistedColumnSubstringMetadata();
				shortlistedColumnSubstringMetadata.setCardinality(modifiedCardinality);
				shortlistedColumnSubstringMetadata.setSubstringData(substringData);
				// Each column is handled by one task, so this check and put on its inner map do
				// not race with other columns.
				if(cardinalityStats.containsKey(columnName)) {
					ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata> cardinalityStatsSingleColumn = cardinalityStats.get(columnName);
					cardinalityStatsSingleColumn.put(i, shortlistedColumnSubstringMetadata);
					cardinalityStats.put(columnName, cardinalityStatsSingleColumn);
				} else {
					ConcurrentHashMap<Integer, ShortlistedColumnSubstringMetadata> cardinalityStatsSingleColumn 
					= new ConcurrentHashMap<>();
					cardinalityStatsSingleColumn.put(i, shortlistedColumnSubstringMetadata);
					cardinalityStats.put(columnName, cardinalityStatsSingleColumn);
				}
			}
		}
	}

	private void populateCardinalityStatsMap(final Map<String, List<String>> columnData, List<String> keyList) {
		populateColumnAverageLengthMap(columnData, keyList);
		columnData.entrySet().parallelStream().map(e ->{
			// Relies on populateColumnAverageLengthMap having finished; a missing average would
			// fail unboxing here.
			updateCardinalityStats(e.getKey(), e.getValue(), columnAverageLength.get(e.getKey()));
			return e;
		}

				).collect(Collectors.toList());
	}

	/**
	 * Every occurrence of a repeated prefix counts as a duplicate, not just the extra ones.
	 */
	private double getModifiedCardinality(int totalRecords, HashMap<String, Integer> occurenceCountMap) {
		int numDuplicates = 0;
		for(Map.Entry<String, Integer> entry: occurenceCountMap.entrySet()) {
			if(entry.getValue()>1)
				numDuplicates += (entry.getValue());
		}
		return ((totalRecords-numDuplicates)*1.0)/totalRecords;
	}


	private Map<String, List<String>> convertDataMapToListOfColumns(List<DataMap> data, List<String> keyList) {
		Map<String, List<String>> columnData = new HashMap<>();
		for(DataMap row:data) {
			for(String column:keyList) {
				// Every row must hold a non-null value for each key, or toString throws
				// NullPointerException.
				String value = row.get(column).toString();
				if(columnData.containsKey(column)) {
					columnData.get(column).add(value);
				} else {
					List<String> columnList = new ArrayList<String>();
					columnList.add(value);
					columnData.put(column, columnList);
				}
			}
		}
		return columnData;
	}
}
