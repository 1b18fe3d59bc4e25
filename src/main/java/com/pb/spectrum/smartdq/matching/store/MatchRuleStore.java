/*
 * Contract for saving and loading a project's match rule as a single string.
 */
package com.pb.spectrum.smartdq.matching.store;

public interface MatchRuleStore {
	
	void storeMatchRule(String projectId, String matchRule) throws DataStoreException;
	String getMatchRule(String projectId) throws DataStoreException;

}
