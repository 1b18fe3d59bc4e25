/*
 * Saves and reads a project's match rule text by passing the calls to ProjectConfigProvider, which
 * must be set before use.
 */
package com.pb.spectrum.smartdq.matching.store;

import com.pb.spectrum.smartdq.matching.common.SmartDQConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.config.ProjectConfigurationException;
import com.pb.spectrum.smartdq.matching.config.provider.ProjectConfigProvider;

public class MacthRuleStoreImpl implements MatchRuleStore {

	ProjectConfigProvider projectConfigProvider;
	
	public void setProjectConfigProvider(ProjectConfigProvider projectConfigProvider)
	{
		this.projectConfigProvider = projectConfigProvider;
	}
	
	/**
	 * Any response other than Success raises a DataStoreException, using the response detail as a
	 * format string filled with the project id.
	 */
	@Override
	public void storeMatchRule(String projectId, String matchRule) throws DataStoreException {
		
        SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse =
                projectConfigProvider.addMatchRule(projectId, matchRule);
        if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success)
            throw new DataStoreException(String.format(smartDQConfigPersistenceResponse.getDetail(), projectId));
 
	}
	

	/**
	 * A configuration error is wrapped in a DataStoreException that keeps the original cause.
	 */
	@Override
	public String getMatchRule(String projectId) throws DataStoreException {
		
		try {
			return projectConfigProvider.getMatchRule(projectId);
		} catch (ProjectConfigurationException e) {
			throw new DataStoreException(e);
		}
	}

}
