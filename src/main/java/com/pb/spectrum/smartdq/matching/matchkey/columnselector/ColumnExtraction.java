/*
 * Contract for choosing which key columns, and which match-key algorithm for each, suit a given
 * sample of rows.
 */
package com.pb.spectrum.smartdq.matching.matchkey.columnselector;

import com.g1.dcg.stage.DataMap;

import java.util.List;
import java.util.Map;

public interface ColumnExtraction {
	public List<ShortlistedColumn> extractRelevantColumns(List<DataMap> data, List<String> keyList, Map<String, List<String>> columnNameToAlgoListMap);	
}
