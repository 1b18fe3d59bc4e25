/*
 * Implements the provider on two concurrent maps: one holds projects by name, each with a mutable
 * ProjectConfiguration, and the other holds named match rules. Writes go through update, which
 * answers NoProject for an unknown name and otherwise applies a setter lambda. Reads go through
 * read, which yields null for an unknown name. Stored objects are kept by reference, so later
 * changes that callers make to them show through. getSemanticInfo derives one semantic type per
 * column from the stored profiling insights, and saveMatchRuleToRepository copies a project's
 * current rule into the named repository.
 */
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
import java.util.function.Consumer;
import java.util.function.Function;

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
    /**
     * Metric key under each column of the profiling insights; its map holds type to share.
     */
    private static final String SEMANTIC_TYPE_KEY = "SemanticType";

    /**
     * putIfAbsent and remove are atomic per name, but the fields inside each entry are plain
     * fields that the update lambdas assign.
     */
    private final Map<String, ProjectConfiguration> projects = new ConcurrentHashMap<>();
    /**
     * Match rule name to rule text, shared by all projects; only saveMatchRuleToRepository writes
     * it, and deleting a project leaves its saved rules here.
     */
    private final Map<String, String> matchRuleRepository = new ConcurrentHashMap<>();
    /**
     * Reads source configuration JSON into the class that getSourceClass picks.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * One project's state: its details plus each configuration and result, each null until its add
     * method runs.
     */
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

    /**
     * Shared write path: the lambda runs only when the project exists, so no add method ever
     * creates a project.
     */
    private SmartDQConfigPersistenceResponse update(String projectName, Consumer<ProjectConfiguration> change) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        if (projectConfiguration == null) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        change.accept(projectConfiguration);
        return SmartDQConfigPersistenceResponse.Success;
    }

    /** Null when the project does not exist. */
    private <T> T read(String projectName, Function<ProjectConfiguration, T> value) {
        ProjectConfiguration projectConfiguration = projects.get(projectName);
        return projectConfiguration == null ? null : value.apply(projectConfiguration);
    }

    @Override
    public SmartDQConfigPersistenceResponse createProject(ProjectDetails projectDetails) {
        ProjectConfiguration projectConfiguration = new ProjectConfiguration();
        projectConfiguration.projectDetails = projectDetails;
        // putIfAbsent makes the check and the insert one atomic step, so two creates with the same
        // name give one Success and one AlreadyExists, and the existing entry is left untouched.
        if (projects.putIfAbsent(projectDetails.getProjectName(), projectConfiguration) != null) {
            return SmartDQConfigPersistenceResponse.AlreadyExists;
        }
        // The state is set after the insert on the caller's own object, which is now stored, so
        // any state the caller passed is overwritten with Created and the caller sees it too.
        projectDetails.setProjectState(ProjectState.Created);
        return SmartDQConfigPersistenceResponse.Success;
    }

    @Override
    public SmartDQConfigPersistenceResponse updateProject(ProjectDetails projectDetails) {
        ProjectConfiguration projectConfiguration = projects.get(projectDetails.getProjectName());
        if (projectConfiguration == null) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        // A request without a state keeps the stored one; for example, sending only a name while
        // the project is Training_In_Progress keeps that state instead of clearing it.
        if (projectDetails.getProjectState() == null) {
            projectDetails.setProjectState(projectConfiguration.projectDetails.getProjectState());
        }
        // The whole details object is replaced, while the map key stays the name looked up above.
        projectConfiguration.projectDetails = projectDetails;
        return SmartDQConfigPersistenceResponse.Success;
    }

    @Override
    public SmartDQConfigPersistenceResponse deleteProject(String projectName) {
        // Removing the entry drops the project's source, columns and results along with it.
        return projects.remove(projectName) == null ? SmartDQConfigPersistenceResponse.NoProject
                : SmartDQConfigPersistenceResponse.Success;
    }

    @Override
    public ProjectDetails getProjectDetails(String projectName) {
        return read(projectName, projectConfiguration -> projectConfiguration.projectDetails);
    }

    @Override
    public List<ProjectDetails> getAllProjects() {
        // A fresh list on each call, in the concurrent map's iteration order, which is unsorted.
        List<ProjectDetails> projectDetailsList = new ArrayList<>();
        for (ProjectConfiguration projectConfiguration : projects.values()) {
            projectDetailsList.add(projectConfiguration.projectDetails);
        }
        return projectDetailsList;
    }

    @Override
    public SmartDQConfigPersistenceResponse addSourceConfiguration(String projectName, SourceType type, String sourceConfiguration) {
        SourceConfiguration source;
        try {
            // Parsing runs before the project lookup, and the type chooses the target class, so
            // for File the JSON must hold FileSourceConfiguration's properties.
            source = objectMapper.readValue(sourceConfiguration, getSourceClass(type));
        } catch (IOException | RuntimeException e) {
            LOG.error(e.getMessage());
            // Only on this failure path does existence decide the answer: an unknown project gives
            // NoProject, a known one gives Failure.
            return projects.containsKey(projectName) ? SmartDQConfigPersistenceResponse.Failure
                    : SmartDQConfigPersistenceResponse.NoProject;
        }
        return update(projectName, projectConfiguration -> projectConfiguration.sourceConfiguration = source);
    }

    private Class<? extends SourceConfiguration> getSourceClass(SourceType type) {
        // A null type throws NullPointerException at the switch, which addSourceConfiguration also
        // catches.
        switch (type) {
            case File:
                return FileSourceConfiguration.class;
            default:
                throw new IllegalArgumentException("Unsupported source type " + type);
        }
    }

    @Override
    public SourceConfiguration getSourceConfiguration(String projectName) {
        return read(projectName, projectConfiguration -> projectConfiguration.sourceConfiguration);
    }

    @Override
    public SmartDQConfigPersistenceResponse addColumnsConfiguration(String projectName, List<MatchingColumnDetails> matchingColumnDetailsList) {
        return update(projectName, projectConfiguration -> projectConfiguration.matchingColumnDetails = matchingColumnDetailsList);
    }

    @Override
    public List<ColumnConfiguration> getColumnConfiguration(String projectName) {
        // This uses the read path, so an unknown project and a project with no columns stored both
        // yield null rather than an empty list.
        List<MatchingColumnDetails> matchingColumnDetailsList = getMatchingColumnDetails(projectName);
        if (matchingColumnDetailsList == null) {
            return null;
        }
        List<ColumnConfiguration> columnConfigurationList = new ArrayList<>();
        for (MatchingColumnDetails matchingColumnDetails : matchingColumnDetailsList) {
            // Each wrapper is unwrapped in order; a wrapper without a configuration adds a null
            // entry.
            columnConfigurationList.add(matchingColumnDetails.getColumnConfiguration());
        }
        return columnConfigurationList;
    }

    @Override
    public List<MatchingColumnDetails> getMatchingColumnDetails(String projectName) {
        return read(projectName, projectConfiguration -> projectConfiguration.matchingColumnDetails);
    }

    @Override
    public SmartDQConfigPersistenceResponse addClusteringConfiguration(String projectName, ClusterConfiguration clusterConfiguration) {
        return update(projectName, projectConfiguration -> projectConfiguration.clusterConfiguration = clusterConfiguration);
    }

    @Override
    public ClusterConfiguration getClusteringConfiguration(String projectName) {
        return read(projectName, projectConfiguration -> projectConfiguration.clusterConfiguration);
    }

    @Override
    public SmartDQConfigPersistenceResponse updateProjectState(String projectName, ProjectState projectState) {
        // Relies on the stored details being non-null, which createProject and updateProject
        // ensure by storing the object they were given.
        return update(projectName, projectConfiguration -> projectConfiguration.projectDetails.setProjectState(projectState));
    }

    @Override
    public SmartDQConfigPersistenceResponse addMatchRule(String projectName, String matchRule) {
        return update(projectName, projectConfiguration -> projectConfiguration.matchRule = matchRule);
    }

    @Override
    public String getMatchRule(String projectName) {
        return read(projectName, projectConfiguration -> projectConfiguration.matchRule);
    }

    @Override
    public SmartDQConfigPersistenceResponse addMatchKeyDetails(String projectName, String matchKeyDetails) {
        return update(projectName, projectConfiguration -> projectConfiguration.matchKeyDetails = matchKeyDetails);
    }

    @Override
    public String getMatchKeyDetails(String projectName) {
        return read(projectName, projectConfiguration -> projectConfiguration.matchKeyDetails);
    }

    @Override
    public SmartDQConfigPersistenceResponse addClusterStats(String projectName, String clusterStats) {
        return update(projectName, projectConfiguration -> projectConfiguration.clusterStats = clusterStats);
    }

    @Override
    public String getClusterStats(String projectName) {
        return read(projectName, projectConfiguration -> projectConfiguration.clusterStats);
    }

    @Override
    public SmartDQConfigPersistenceResponse addProfilingInsights(String projectName,
            Map<String, Map<String, Map<String, Map<String, Float>>>> profilingInsights) {
        return update(projectName, projectConfiguration -> projectConfiguration.profilingInsights = profilingInsights);
    }

    /**
     * For each column the type with the largest share, or NONE when no type covers half of the
     * values.
     */
    @Override
    public Map<String, String> getSemanticInfo(String projectName) {
        // Null both for an unknown project and for one whose insights were never added.
        Map<String, Map<String, Map<String, Map<String, Float>>>> profilingInsights
                = read(projectName, projectConfiguration -> projectConfiguration.profilingInsights);
        if (profilingInsights == null) {
            return null;
        }
        Map<String, String> semanticInfo = new HashMap<>();
        // Table keys are ignored and the columns of all tables go into one map, so a column name
        // found in two tables keeps the type from whichever table is visited last.
        for (Map<String, Map<String, Map<String, Float>>> table : profilingInsights.values()) {
            for (Map.Entry<String, Map<String, Map<String, Float>>> column : table.entrySet()) {
                String semanticType = ModelTrainerConstants.NONE_SEMANTIC_TYPE;
                // Starting the bar at 0.5 means a type needs at least half of the values to win,
                // and >= lets a later tie replace an earlier one. For example, Phone 0.3 and Email
                // 0.6 give Email, while Phone 0.4 and Email 0.45 give NONE.
                float largestShare = SEMANTIC_TYPE_MIN_SHARE;
                Map<String, Float> shares = column.getValue().get(SEMANTIC_TYPE_KEY);
                // A column without a SemanticType metric still gets an entry, set to NONE.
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
        // An unknown project and a project with no rule both give FAILED.
        String matchRule = getMatchRule(projectName);
        if (matchRule == null) {
            return ConfigPersistenceResponse.FAILED;
        }
        // The first save of a name wins atomically; if the name exists and overwrite is false, the
        // old rule stays.
        if (matchRuleRepository.putIfAbsent(matchRuleName, matchRule) == null) {
            return ConfigPersistenceResponse.CREATED;
        }
        if (!overwrite) {
            return ConfigPersistenceResponse.ALREADY_EXISTS;
        }
        // The overwrite is a plain put after the check, so it replaces whatever rule is stored at
        // that moment.
        matchRuleRepository.put(matchRuleName, matchRule);
        return ConfigPersistenceResponse.OVERWRITTEN;
    }
}
