/*
 * Collects the tallies for one rule branch during match rule training: true and false positive and
 * negative counts, a further counter, the tagged example pairs that reached the branch, and a list
 * of Double scores for each child match rule.
 */
package com.pb.spectrum.smartdq.matching.matchrule.matchruleOptimization;

import com.g1.component.matcher.matchrule.ChildMatchRule;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchRuleBranchStatistics {

    /**
     * Callers give this counter its meaning. Like the other counters it starts at zero and changes
     * only through its setter or through same-package code, because the fields are
     * package-private.
     */
    int                                 countNum        = 0;

    /**
     * Each setter overwrites the stored count, so adding one means reading with the getter and
     * writing back the sum.
     */
    int                                 falsePositives  = 0;
    int                                 truePositives   = 0;
    int                                 falseNegatives  = 0;
    int                                 trueNegatives   = 0;

    List<TaggedDataPair>                branchExamples  = new ArrayList<TaggedDataPair>();

    /**
     * Each child rule keeps its own list of scores. The getters return this map and the example
     * list live, so callers can append to them in place.
     */
    Map<ChildMatchRule, List<Double>> algorithmScores = new HashMap<ChildMatchRule, List<Double>>();

    public Map<ChildMatchRule, List<Double>> getAlgorithmScores() {
        return algorithmScores;
    }

    public void setAlgorithmScores(Map<ChildMatchRule, List<Double>> algorithmScores) {
        this.algorithmScores = algorithmScores;
    }

    public List<TaggedDataPair> getBranchExamples() {
        return branchExamples;
    }

    public void setBranchExamples(List<TaggedDataPair> branchExamples) {
        this.branchExamples = branchExamples;
    }

    public int getTruePositives() {
        return truePositives;
    }

    public void setTruePositives(int truePositives) {
        this.truePositives = truePositives;
    }

    public int getFalseNegatives() {
        return falseNegatives;
    }

    public void setFalseNegatives(int falseNegatives) {
        this.falseNegatives = falseNegatives;
    }

    public int getTrueNegatives() {
        return trueNegatives;
    }

    public void setTrueNegatives(int trueNegatives) {
        this.trueNegatives = trueNegatives;
    }

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    public int getFalsePositives() {
        return falsePositives;
    }

    public void setFalsePositives(int falsePositives) {
        this.falsePositives = falsePositives;
    }

}
