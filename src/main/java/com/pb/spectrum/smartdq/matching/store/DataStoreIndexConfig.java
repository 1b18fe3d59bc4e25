/*
 * Holds fixed static index settings, such as one shard and one replica, and builds each project's
 * index names.
 */
package com.pb.spectrum.smartdq.matching.store;

public class DataStoreIndexConfig {
	
	private static String moduleName = "SmartDQ_";
	private static boolean indexProviderDefault = false;
	private static int numberOfReplicas = 1;
	private static int numberOfShards = 1;
	private static String searchType = "dfs_query_then_fetch";
	private static String queryType = "simple";
	private static int maxResultsWindow = 999999;
	
	
	public enum IndexOperation
	{
		CLUSTERING,
		TAGGING
	}
	
	/**
	 * Example: project "Acme" with operation "CLUSTERING" gives "smartdq_acme_clustering"; the
	 * name is lowercased because Elasticsearch index names must be lowercase.
	 */
	public static String getIndexName(String projectName, String operation)
	{
		String indexName = moduleName + projectName + "_" + operation ; 
		return indexName.toLowerCase();
	}
	
	public static int getNumberOfReplicas()
	{
		return numberOfReplicas;
	}
	
	public static int getNumberOfShards()
	{
		return numberOfShards;
	}

	public static boolean isIndexProviderDefault() {
		return indexProviderDefault;
	}

	public static String getSearchType() {
		return searchType;
	}

	public static String getQueryType() {
		return queryType;
	}

	public static int getMaxResultsWindow() {
		return maxResultsWindow;
	}


}
