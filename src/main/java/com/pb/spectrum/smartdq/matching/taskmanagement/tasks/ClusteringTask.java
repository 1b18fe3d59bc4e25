/*
 * Holds the inputs of a clustering job for one project behind the SmartDQTask interface: a source
 * configuration, the matching column details and a cluster configuration. All four values are set
 * once in the constructor and only read back through getters, since the class has no setters.
 * getTaskName returns the same constant for every instance.
 */
package com.pb.spectrum.smartdq.matching.taskmanagement.tasks;

import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;

import java.util.List;

public class ClusteringTask implements SmartDQTask{
    private SourceConfiguration sourceConfiguration;
    private List<MatchingColumnDetails> matchingColumnDetailsList;
    private ClusterConfiguration clusterConfiguration;
    private String projectName;
    /**
     * Fixed name returned by getTaskName; it does not vary with the project.
     */
    private final static String CLUSTERING_TASK_NAME = "Clustering";

    @Override
    public String getProjectName() {
        return projectName;
    }

    public SourceConfiguration getSourceConfiguration() {
        return sourceConfiguration;
    }

    public List<MatchingColumnDetails> getMatchingColumnDetailsList() {
        return matchingColumnDetailsList;
    }

    public ClusterConfiguration getClusterConfiguration() {
        return clusterConfiguration;
    }

    /**
     * Stores each argument as given, with no null checks or copying, so the caller's list stays
     * shared with this task.
     */
    public ClusteringTask(String projectName, SourceConfiguration sourceConfiguration, List<MatchingColumnDetails> matchingColumnDetailsList, ClusterConfiguration clusterConfiguration) {
        this.projectName = projectName;
        this.sourceConfiguration = sourceConfiguration;
        this.matchingColumnDetailsList = matchingColumnDetailsList;
        this.clusterConfiguration = clusterConfiguration;
    }
    @Override
    public String getTaskName() {
        return CLUSTERING_TASK_NAME;
    }
}
