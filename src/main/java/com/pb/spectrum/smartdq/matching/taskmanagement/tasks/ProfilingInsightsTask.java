/*
 * Carries a project name and a source configuration for a profiling task. Both are fixed at
 * construction and exposed through the SmartDQTask methods plus a source getter.
 */
package com.pb.spectrum.smartdq.matching.taskmanagement.tasks;

import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;

public class ProfilingInsightsTask implements SmartDQTask {
    private String projectName;
    private SourceConfiguration sourceConfiguration;
    /**
     * Returned as the task name by every instance.
     */
    private static final String PROFILING_TASK_NAME = "ProfilingInsights";

    public ProfilingInsightsTask(String projectName, SourceConfiguration sourceConfiguration) {
        this.projectName = projectName;
        this.sourceConfiguration = sourceConfiguration;
    }

    public SourceConfiguration getSourceConfiguration() {
        return sourceConfiguration;
    }

    @Override
    public String getTaskName() {
        return PROFILING_TASK_NAME;
    }

    @Override
    public String getProjectName() {
        return projectName;
    }
}
