package com.pb.spectrum.smartdq.matching.clustering.columnselector;

import com.g1.dcg.stage.DataMap;

import java.util.List;

/**
 * Chooses key columns useful for grouping records.
 */
public interface ColumnExtraction {

	/**
	 * @return names of the columns whose value prefixes fall within the cardinality thresholds
	 */
	List<String> extractRelevantColumns(List<DataMap> data, List<String> keyList);

}
