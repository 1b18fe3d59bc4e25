/*
 * Groups the inputs of a variation task for one project: a clustered corpus, matching column
 * details and a trainer configuration, under the fixed task name "Variation". Unlike the other
 * task types here, its trainer configuration can be replaced after construction through
 * setMatchRuleTrainerConfig. getMatchRuleTrainerConfig then returns whichever value was set last.
 */
package com.pb.spectrum.smartdq.matching.taskmanagement.tasks;

import com.pb.spectrum.smartdq.matching.ClusteredCorpus;
import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;
import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;

import java.util.List;

public class VariationTask implements SmartDQTask{

    private String projectName;
    private ClusteredCorpus clusteredCorpus;
    private List<MatchingColumnDetails> matchingColumnDetailsList;
    private MatchRuleTrainerConfig matchRuleTrainerConfig;
    private final static String VARIATION_TASK_NAME = "Variation";

    @Override
    public String getTaskName() {
        return VARIATION_TASK_NAME;
    }

    /**
     * Stores each argument as given, with no null checks; the column list is shared with the
     * caller, not copied.
     */
    public VariationTask(String projectName, ClusteredCorpus clusteredCorpus, List<MatchingColumnDetails> matchingColumnDetailsList, MatchRuleTrainerConfig matchRuleTrainerConfig) {
        this.projectName = projectName;
        this.clusteredCorpus = clusteredCorpus;
        this.matchingColumnDetailsList = matchingColumnDetailsList;
        this.matchRuleTrainerConfig = matchRuleTrainerConfig;
    }

    @Override
    public String getProjectName() {
        return projectName;
    }

    public ClusteredCorpus getClusteredCorpus() {
        return clusteredCorpus;
    }

    public List<MatchingColumnDetails> getMatchingColumnDetailsList() {
        return matchingColumnDetailsList;
    }

    public MatchRuleTrainerConfig getMatchRuleTrainerConfig() {
        return matchRuleTrainerConfig;
    }

    /**
     * Replaces only the trainer configuration; the corpus, the column list and the project name
     * stay as constructed.
     */
    public void setMatchRuleTrainerConfig(MatchRuleTrainerConfig matchRuleTrainerConfig) {
        this.matchRuleTrainerConfig = matchRuleTrainerConfig;
    }
}
