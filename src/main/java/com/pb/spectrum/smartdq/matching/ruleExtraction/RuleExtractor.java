package com.pb.spectrum.smartdq.matching.ruleExtraction;

import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;

/**
 * interface to receive the .dot file as a String and process it to extract
 * the rules
*/
public interface RuleExtractor {

	/**
	 * Returns the rules as JSON for the given graph text.
	 */
	public String extractMatchRules(String visualGraph, String matchRuleName, MatchRuleTrainerConfig matchRuleTrainerConfig) throws RuleExtractionException;
}
