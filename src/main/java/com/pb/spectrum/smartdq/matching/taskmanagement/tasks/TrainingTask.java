/*
 * Bundles a project name, tagged data pairs and a match-rule trainer configuration as a
 * SmartDQTask named "Training". Every value is set in the constructor and only read afterwards
 * through getters.
 */
package com.pb.spectrum.smartdq.matching.taskmanagement.tasks;

import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;

import java.util.List;

public class TrainingTask implements SmartDQTask {

    private List<TaggedDataPair> taggedDataPairList;
    private MatchRuleTrainerConfig matchRuleTrainerConfig;
    private String projectName;
    private final static String TRAINING_TASK_NAME = "Training";

    /**
     * Fields are assigned in a different order from the parameters, which has no effect. The list
     * reference is kept as passed, so later changes to it show through getTaggedDataPairList.
     */
    public TrainingTask(String projectName, List<TaggedDataPair> taggedDataPairList, MatchRuleTrainerConfig matchRuleTrainerConfig) {
        this.matchRuleTrainerConfig = matchRuleTrainerConfig;
        this.taggedDataPairList = taggedDataPairList;
        this.projectName = projectName;
    }

    public List<TaggedDataPair> getTaggedDataPairList() {
        return taggedDataPairList;
    }

    public MatchRuleTrainerConfig getMatchRuleTrainerConfig() {
        return matchRuleTrainerConfig;
    }

    @Override
    public String getTaskName() {
        return TRAINING_TASK_NAME;
    }

    @Override
    public String getProjectName() {
        return projectName;
    }
}
