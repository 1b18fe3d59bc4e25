package com.pb.spectrum.smartdq.matching.matchrule;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DataImputer {

	/** 
	 * Replaces null-like values in every tagged pair using the null handler
	 * configured for each field's imputation type.
	 * @param taggedPairs
	 * @param matchRuleTrainerConfig 
	 * @throws MatchRuleException 
	 */
	public void imputeData(List<TaggedDataPair> taggedPairs,
			MatchRuleTrainerConfig matchRuleTrainerConfig) throws MatchRuleException {
		if(taggedPairs==null || taggedPairs.size()==0) {
			throw new MatchRuleException("No records found in tagged set");
		}
		
		// The null-like tokens include "NA", "NULL" and "EMPTY" in upper case, so the values are
		// upper-cased before the check.
		List<String> nullValues = Arrays.asList(ModelTrainerConstants.NULL_VALUES);
		for (int i = 0; i < taggedPairs.size(); i++) {
			TaggedDataPair taggedDataPair = taggedPairs.get(i);
			DataMap record1 = taggedDataPair.getTaggedData1();
			DataMap record2 = taggedDataPair.getTaggedData2();
			// The fields come from record1's keys, so every field of record1 must also be in the
			// imputation-type map. A value that is null or absent counts as empty, a null-like value.
			Iterator<Map.Entry<String, Object>> it = record1.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<String, Object> pair = it.next();
				String key = pair.getKey();
				DataImputationNullHandler dataImputationNullHandler = NullFactory.getNullHandler(matchRuleTrainerConfig.getDataImputationType().get(key));
				String value1 = record1.get(key);
				String value2 = record2.get(key);
				// The upper-cased copies are used only for the null test. The records keep their
				// original case unless a handler replaces the value.
				value1 = Objects.toString(value1, "").toUpperCase();
				value2 = Objects.toString(value2, "").toUpperCase();
				// Handlers call put on record1 and record2 while this loop iterates over record1.
				// Only existing keys are written, so the map's structure does not change.
				dataImputationNullHandler.handleNulls(key, nullValues, value1, value2, record1, record2, matchRuleTrainerConfig);
			}
		}
	}
	
}
