package com.pb.spectrum.smartdq.matching.matchrule;

import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;

import java.util.List;
import java.util.Map;

public class DataImputationNullAsMatch implements
		DataImputationNullHandler {

	/**
	 * Performs imputation by always inducing Match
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
		
		// Both values are null-like, so each record gets the same configured dummy value for this
		// field, and the two records then compare as equal.
		if(nullValues.contains(value1) && nullValues.contains(value2)) {
			record1.put(key, matchRuleTrainerConfig.getDummyDataMatchImputation().get(key));
			record2.put(key, matchRuleTrainerConfig.getDummyDataMatchImputation().get(key));
		} else if(nullValues.contains(value1)) {
			// Only the first value is null-like, so it takes the second record's value and the
			// pair looks like a match on this field.
			record1.put(key, record2.get(key));
		} else if(nullValues.contains(value2)) {
			record2.put(key, record1.get(key));
		}
	}
	
}
