/*
 * Contract for storing and reading each project's configuration and results by project name.
 * Writes report a SmartDQConfigPersistenceResponse instead of throwing, while reads may throw
 * ProjectConfigurationException. Match rules, match key details and cluster stats pass through as
 * plain strings. Profiling insights come as nested maps, from which getSemanticInfo derives one
 * type per column. In the shown implementation, any add or update call on an unknown project
 * answers NoProject.
 */
package com.pb.spectrum.smartdq.matching.config.provider;

import com.pb.spectrum.smartdq.matching.common.ProjectDetails;
import com.pb.spectrum.smartdq.matching.common.ProjectState;
import com.pb.spectrum.smartdq.matching.common.SmartDQConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.columns.ColumnConfiguration;
import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceType;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;
import com.pb.spectrum.smartdq.matching.config.ConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.config.ProjectConfigurationException;

import java.util.List;
import java.util.Map;

/**
 * Keeps the configuration and the results of each matching project, keyed by project name.
 */
public interface ProjectConfigProvider {

    /**
     * In the implementation a name already in use gives AlreadyExists and keeps the old entry; a
     * new project's state is set to Created.
     */
    SmartDQConfigPersistenceResponse createProject(ProjectDetails projectDetails);

    /**
     * Replaces the stored details of the project named in the argument; in the implementation a
     * null state keeps the stored one.
     */
    SmartDQConfigPersistenceResponse updateProject(ProjectDetails projectDetails);

    SmartDQConfigPersistenceResponse deleteProject(String projectName);

    /** Null when the project does not exist. */
    ProjectDetails getProjectDetails(String projectName) throws ProjectConfigurationException;

    List<ProjectDetails> getAllProjects() throws ProjectConfigurationException;

    /** The configuration arrives as JSON and is read into the class of the given type. */
    SmartDQConfigPersistenceResponse addSourceConfiguration(String projectName, SourceType type, String sourceConfiguration);

    SourceConfiguration getSourceConfiguration(String projectName) throws ProjectConfigurationException;

    SmartDQConfigPersistenceResponse addColumnsConfiguration(String projectName, List<MatchingColumnDetails> matchingColumnDetailsList);

    List<ColumnConfiguration> getColumnConfiguration(String projectName) throws ProjectConfigurationException;

    List<MatchingColumnDetails> getMatchingColumnDetails(String projectName) throws ProjectConfigurationException;

    SmartDQConfigPersistenceResponse addClusteringConfiguration(String projectName, ClusterConfiguration clusterConfiguration);

    ClusterConfiguration getClusteringConfiguration(String projectName) throws ProjectConfigurationException;

    /**
     * Only the state changes; the other stored details stay as they are.
     */
    SmartDQConfigPersistenceResponse updateProjectState(String projectName, ProjectState projectState);

    /**
     * The rule is kept as plain text; saveMatchRuleToRepository later copies the latest one under
     * a name.
     */
    SmartDQConfigPersistenceResponse addMatchRule(String projectName, String matchRule);

    String getMatchRule(String projectName) throws ProjectConfigurationException;

    SmartDQConfigPersistenceResponse addMatchKeyDetails(String projectName, String matchKeyDetails);

    String getMatchKeyDetails(String projectName) throws ProjectConfigurationException;

    SmartDQConfigPersistenceResponse addClusterStats(String projectName, String clusterStats);

    String getClusterStats(String projectName) throws ProjectConfigurationException;

    /**
     * Nesting as the implementation reads it: table, then column, then a metric such as
     * SemanticType, then label to share.
     */
    SmartDQConfigPersistenceResponse addProfilingInsights(String projectName,
            Map<String, Map<String, Map<String, Map<String, Float>>>> profilingInsights);

    /** Column name to the semantic type that profiling found for it. */
    Map<String, String> getSemanticInfo(String projectName) throws ProjectConfigurationException;

    /** Keeps the project's current match rule under the given name. */
    ConfigPersistenceResponse saveMatchRuleToRepository(String projectName, String matchRuleName, boolean overwrite)
            throws ProjectConfigurationException;
}
