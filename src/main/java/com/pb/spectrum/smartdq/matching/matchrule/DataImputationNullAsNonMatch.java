/*
 * Fills null-like field values with the config's non-match dummy values, set 1 for record1 and set
 * 2 for record2, writing into the records in place.
 */
package com.pb.spectrum.smartdq.matching.matchrule;

import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;

import java.util.List;
import java.util.Map;

public class DataImputationNullAsNonMatch implements
		DataImputationNullHandler {

	
	
	/**
	 * Performs Data Imputation by always inducing NonMatch
	 * @param key 
	 * @param nullValues
	 * @param value1 
	 * @param value2 
	 * @param record1
	 * @param record2
	 * @param matchRuleTrainerConfig
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void handleNulls(String key, List<String> nullValues, String value1,
			String value2, Map record1, Map record2, MatchRuleTrainerConfig matchRuleTrainerConfig) {
		// If both are null-like, each side gets its own dummy value. If one side is, only that
		// side is replaced and the other keeps its data. If neither is, nothing changes.
		if(nullValues.contains(value1) && nullValues.contains(value2)) {
			record1.put(key, matchRuleTrainerConfig.getDummyDataNonMatchImputation1().get(key));
			record2.put(key, matchRuleTrainerConfig.getDummyDataNonMatchImputation2().get(key));
		} else if(nullValues.contains(value1)) {
			record1.put(key, matchRuleTrainerConfig.getDummyDataNonMatchImputation1().get(key));
		} else if(nullValues.contains(value2)) {
			record2.put(key, matchRuleTrainerConfig.getDummyDataNonMatchImputation2().get(key));
		}
	}

}
