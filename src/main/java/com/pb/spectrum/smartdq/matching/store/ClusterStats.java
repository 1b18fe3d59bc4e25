/*
 * Holds cluster-size statistics as text values, so a Jackson ObjectMapper can turn the object into
 * JSON through its getters and the result can be saved with the project configuration.
 */
package com.pb.spectrum.smartdq.matching.store;

import java.util.Map;

public class ClusterStats {
	private String totalGroups;
	private String minSize;
	private String maxSize;
	private String averageSize;
	/**
	 * Number of clusters that hold exactly one record, as a decimal string.
	 */
	private String uniqueGroups;
	/**
	 * Maps each cluster id (as text) to the number of records in that cluster (as text).
	 */
	private Map<String, String> clusterSizeStats;
	public String getMinSize() {
		return minSize;
	}
	public void setMinSize(String minSize) {
		this.minSize = minSize;
	}
	public String getMaxSize() {
		return maxSize;
	}
	public void setMaxSize(String maxSize) {
		this.maxSize = maxSize;
	}
	public String getAverageSize() {
		return averageSize;
	}
	public void setAverageSize(String averageSize) {
		this.averageSize = averageSize;
	}
	public String getTotalGroups() {
		return totalGroups;
	}
	public void setTotalGroups(String totalGroups) {
		this.totalGroups = totalGroups;
	}
	public String getUniqueGroups() {
		return uniqueGroups;
	}
	public void setUniqueGroups(String uniqueGroups) {
		this.uniqueGroups = uniqueGroups;
	}
	public Map<String, String> getClusterSizeStats() {
		return clusterSizeStats;
	}
	public void setClusterSizeStats(Map<String, String> clusterSizeStats) {
		this.clusterSizeStats = clusterSizeStats;
	}
	
}
