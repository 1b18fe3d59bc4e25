/*
 * Field names, Elasticsearch mapping keywords and aggregation stat keys shared by the store and
 * converter, so documents are written and queried under the same names.
 */
package com.pb.spectrum.smartdq.matching.store;

public class DataStoreConstants 
{
	public static final String MAX = "max";
	public static final String MIN = "min";
	public static final String AVG = "avg";
	public static final String COUNT = "count";
	public static final String CLUSTER_ID = "clusterId";
	public static final String CLUSTER_DATA = "data";
	public static final String PRIMARY_KEY = "primaryKey";
	public static final String IS_INDEXED = "isIndexed";
	public static final String TYPE = "type";
	public static final String KEYWORD = "keyword";
	public static final String INTEGER = "integer";
	public static final String TEXT = "text";
	/**
	 * Suffix added to an index name to form its document type name.
	 */
	public static final String _TYPE = "_type";
	public static final String PAIR_ID = "pairId";
	public static final String DATA_1 = "data1";
	public static final String DATA_2 = "data2";
	public static final String SYSTEM_PREDICTION = "systemPrediction";
	public static final String USER_PREDICTION = "userPrediction";
	
}
