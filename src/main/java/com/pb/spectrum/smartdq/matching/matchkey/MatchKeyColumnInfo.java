/*
 * Holds one ranked match-key candidate: a column, the algorithm applied to it, algorithm settings
 * such as substring bounds, and an importance score. Natural ordering is by descending score, so
 * sorting a list puts the strongest key first, while equality compares all four fields.
 */
package com.pb.spectrum.smartdq.matching.matchkey;

import java.util.Map;
import java.util.Objects;

public class MatchKeyColumnInfo implements Comparable<MatchKeyColumnInfo>{
	
	private String columnName;
	
	private String algorithmName;
	
	/**
	 * For SUBSTRING keys the extractor stores startIndex and endIndex here, and other algorithms
	 * get an empty map.
	 */
	private Map<String, String> algorithmMetadata;
	
	private double score;
	
	public MatchKeyColumnInfo(String columnName, String algorithmName, Map<String, String> algorithmMetadata, double score) {
		this.columnName = columnName;
		this.algorithmName = algorithmName;
		this.algorithmMetadata = algorithmMetadata;
		this.score = score;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getAlgorithmName() {
		return algorithmName;
	}

	public void setAlgorithmName(String algorithmName) {
		this.algorithmName = algorithmName;
	}

	public Map<String, String> getAlgorithmMetadata() {
		return algorithmMetadata;
	}

	public void setAlgorithmMetadata(Map<String, String> algorithmMetadata) {
		this.algorithmMetadata = algorithmMetadata;
	}
	
	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}
	
	@Override
	public int compareTo(MatchKeyColumnInfo o) {
		// The higher score comes first: with scores 0.8 and 0.3, the 0.8 entry compares as -1 and
		// sorts ahead.
		if (this.score > o.score) {
			return -1;
		} else
			if (this.score < o.score) {
			return 1;
		}
		return 0;
	}
	
	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (o == null || getClass() != o.getClass()) return false;
	    MatchKeyColumnInfo that = (MatchKeyColumnInfo) o;
	    return Objects.equals(columnName, that.columnName) &&
	            Objects.equals(algorithmName, that.algorithmName) &&
	            Objects.equals(algorithmMetadata, that.algorithmMetadata) && 
	            Objects.equals(score, that.score);
	}
	
	@Override
	public int hashCode() {
	    // One constant for every instance, which stays consistent with equals whatever the fields
	    // hold.
	    return 0;
	    
	}
	
}
