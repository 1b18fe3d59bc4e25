package com.pb.spectrum.smartdq.matching.config.provider;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.smartdq.matching.common.ProjectDetails;
import com.pb.spectrum.smartdq.matching.common.ProjectState;
import com.pb.spectrum.smartdq.matching.common.SmartDQConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.columns.ColumnConfiguration;
import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.common.source.FileSourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceType;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;
import com.pb.spectrum.smartdq.matching.config.ConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.matchrule.ModelTrainerConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps every project's configuration in memory for the life of the server, keyed by project
 * name, with the named match rules beside them.
 */
public class ProjectConfigProviderImpl implements ProjectConfigProvider {

    private static final Log LOG = LogFactory.getLog(ProjectConfigProviderImpl.class);

    /** A column's semantic type must cover at least this share of its values. */
    private static final float SEMANTIC_TYPE_MIN_SHARE = 0.5f;
    private static final String SEMANTIC_TYPE_KEY = "SemanticType";

    private final Map<String, ProjectConfiguration> projects = new ConcurrentHashMap<>();
    private final Map<String, String> matchRuleRepository = new ConcurrentHashMap<>();
    private final ObjectMapper objectMapper = new ObjectMapper();

    private static class ProjectConfiguration {
        ProjectDetails projectDetails;
        SourceConfiguration sourceConfiguration;
        List<MatchingColumnDetails> matchingColumnDetails;
        ClusterConfiguration clusterConfiguration;
        String matchRule;
        String matchKeyDetails;
        String clusterStats;
        Map<String, Map<String, Map<String, Map<String, Float>>>> profilingInsights;
    }

    @Override
    public SmartDQConfigPersistenceResponse createProject(ProjectDetails projectDetails) {
        ProjectConfiguration projectConfiguration = new ProjectConfiguration();
        projectConfiguration.projectDetails = projectDetails;
        if (projects.putIfAbsent(projectDetails.getProjectName(), projectConfiguration) != null) {
            return SmartDQConfigPersistenceResponse.AlreadyExists;
        }
        projectDetails.setProjectState(ProjectState.Created);
        return SmartDQConfigPersistenceResponse.Success;
    }

    @Override
    public SmartDQConfigPersistenceResponse updateProject(ProjectDetails projectDetails) {
        ProjectConfiguration projectConfiguration = projects.get(projectDetails.getProjectName());
        if (projectConfiguration == null) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        if (projectDetails.getProjectState() == null) {
            projectDetails.setProjectState(projectConfiguration.projectDetails.getProjectState());
        }
        projectConfiguration.projectDetails = projectDetails;
        return SmartDQConfigPersistenceResponse.Success;
    }

    @Override
    public SmartDQConfigPersistenceResponse deleteProject(String projectName) {
        return projects.remove(projectName) == null ? SmartDQConfigPersistenceResponse.NoProject
                : SmartDQConfigPersistenceResponse.Success;
    }

    @Override
    public ProjectDetails getProjectDetails(String projectName) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        return projectConfiguration == null ? null : projectConfiguration.projectDetails;
    }

    @Override
    public List<ProjectDetails> getAllProjects() {
        List<ProjectDetails> projectDetailsList = new ArrayList<>();
        for (ProjectConfiguration projectConfiguration : projects.values()) {
            projectDetailsList.add(projectConfiguration.projectDetails);
        }
        return projectDetailsList;
    }

    @Override
    public SmartDQConfigPersistenceResponse addSourceConfiguration(String projectName, SourceType type, String sourceConfiguration) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        if (projectConfiguration == null) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        try {
            projectConfiguration.sourceConfiguration = objectMapper.readValue(sourceConfiguration, getSourceClass(type));
            return SmartDQConfigPersistenceResponse.Success;
        } catch (IOException | RuntimeException e) {
            LOG.error(e.getMessage());
            return SmartDQConfigPersistenceResponse.Failure;
        }
    }

    private Class<? extends SourceConfiguration> getSourceClass(SourceType type) {
        switch (type) {
            case File:
                return FileSourceConfiguration.class;
            default:
                throw new IllegalArgumentException("Unsupported source type " + type);
        }
    }

    @Override
    public SourceConfiguration getSourceConfiguration(String projectName) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        return projectConfiguration == null ? null : projectConfiguration.sourceConfiguration;
    }

    @Override
    public SmartDQConfigPersistenceResponse addColumnsConfiguration(String projectName, List<MatchingColumnDetails> matchingColumnDetailsList) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        if (projectConfiguration == null) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        projectConfiguration.matchingColumnDetails = matchingColumnDetailsList;
        return SmartDQConfigPersistenceResponse.Success;
    }

    @Override
    public List<ColumnConfiguration> getColumnConfiguration(String projectName) {
        List<MatchingColumnDetails> matchingColumnDetailsList = getMatchingColumnDetails(projectName);
        if (matchingColumnDetailsList == null) {
            return null;
        }
        List<ColumnConfiguration> columnConfigurationList = new ArrayList<>();
        for (MatchingColumnDetails matchingColumnDetails : matchingColumnDetailsList) {
            columnConfigurationList.add(matchingColumnDetails.getColumnConfiguration());
        }
        return columnConfigurationList;
    }

    @Override
    public List<MatchingColumnDetails> getMatchingColumnDetails(String projectName) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        return projectConfiguration == null ? null : projectConfiguration.matchingColumnDetails;
    }

    @Override
    public SmartDQConfigPersistenceResponse addClusteringConfiguration(String projectName, ClusterConfiguration clusterConfiguration) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        if (projectConfiguration == null) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        projectConfiguration.clusterConfiguration = clusterConfiguration;
        return SmartDQConfigPersistenceResponse.Success;
    }

    @Override
    public ClusterConfiguration getClusteringConfiguration(String projectName) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        return projectConfiguration == null ? null : projectConfiguration.clusterConfiguration;
    }

    @Override
    public SmartDQConfigPersistenceResponse updateProjectState(String projectName, ProjectState projectState) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        if (projectConfiguration == null) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        projectConfiguration.projectDetails.setProjectState(projectState);
        return SmartDQConfigPersistenceResponse.Success;
    }

    @Override
    public SmartDQConfigPersistenceResponse addMatchRule(String projectName, String matchRule) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        if (projectConfiguration == null) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        projectConfiguration.matchRule = matchRule;
        return SmartDQConfigPersistenceResponse.Success;
    }

    @Override
    public String getMatchRule(String projectName) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        return projectConfiguration == null ? null : projectConfiguration.matchRule;
    }

    @Override
    public SmartDQConfigPersistenceResponse addMatchKeyDetails(String projectName, String matchKeyDetails) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        if (projectConfiguration == null) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        projectConfiguration.matchKeyDetails = matchKeyDetails;
        return SmartDQConfigPersistenceResponse.Success;
    }

    @Override
    public String getMatchKeyDetails(String projectName) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        return projectConfiguration == null ? null : projectConfiguration.matchKeyDetails;
    }

    @Override
    public SmartDQConfigPersistenceResponse addClusterStats(String projectName, String clusterStats) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        if (projectConfiguration == null) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        projectConfiguration.clusterStats = clusterStats;
        return SmartDQConfigPersistenceResponse.Success;
    }

    @Override
    public String getClusterStats(String projectName) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        return projectConfiguration == null ? null : projectConfiguration.clusterStats;
    }

    @Override
    public SmartDQConfigPersistenceResponse addProfilingInsights(String projectName,
            Map<String, Map<String, Map<String, Map<String, Float>>>> profilingInsights) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        if (projectConfiguration == null) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        projectConfiguration.profilingInsights = profilingInsights;
        return SmartDQConfigPersistenceResponse.Success;
    }

    /**
     * For each column the type with the largest share, or NONE when no type covers half of the
     * values.
     */
    @Override
    public Map<String, String> getSemanticInfo(String projectName) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        if (projectConfiguration == null || projectConfiguration.profilingInsights == null) {
            return null;
        }
        Map<String, String> semanticInfo = new HashMap<>();
        for (Map<String, Map<String, Map<String, Float>>> table : projectConfiguration.profilingInsights.values()) {
            for (Map.Entry<String, Map<String, Map<String, Float>>> column : table.entrySet()) {
                String semanticType = ModelTrainerConstants.NONE_SEMANTIC_TYPE;
                float largestShare = SEMANTIC_TYPE_MIN_SHARE;
                Map<String, Float> shares = column.getValue().get(SEMANTIC_TYPE_KEY);
                if (shares != null) {
                    for (Map.Entry<String, Float> share : shares.entrySet()) {
                        if (share.getValue() >= largestShare) {
                            semanticType = share.getKey();
                            largestShare = share.getValue();
                        }
                    }
                }
                semanticInfo.put(column.getKey(), semanticType);
            }
        }
        return semanticInfo;
    }

    @Override
    public ConfigPersistenceResponse saveMatchRuleToRepository(String projectName, String matchRuleName, boolean overwrite) {
        String matchRule = getMatchRule(projectName);
        if (matchRule == null) {
            return ConfigPersistenceResponse.FAILED;
        }
        if (matchRuleRepository.putIfAbsent(matchRuleName, matchRule) == null) {
            return ConfigPersistenceResponse.CREATED;
        }
        if (!overwrite) {
            return ConfigPersistenceResponse.ALREADY_EXISTS;
        }
        matchRuleRepository.put(matchRuleName, matchRule);
        return ConfigPersistenceResponse.OVERWRITTEN;
    }
}
