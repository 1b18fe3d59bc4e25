/*
 * Contract for replacing null-like values of one field across a record pair in place, chosen per
 * field by NullFactory.
 */
package com.pb.spectrum.smartdq.matching.matchrule;

import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;

import java.util.List;
import java.util.Map;

public interface DataImputationNullHandler {
	public void handleNulls(String key, List<String> nullValues, String value1, String value2, 
			Map record1, Map record2, MatchRuleTrainerConfig matchRuleTrainerConfig);
}
