/*
 * Holds whether a match rule branch is active, plus one Double score for each child match rule, as
 * a plain mutable value object.
 */
package com.pb.spectrum.smartdq.matching.matchrule.matchruleOptimization;

import com.g1.component.matcher.matchrule.ChildMatchRule;

import java.util.HashMap;
import java.util.Map;

public class BranchActivationStatus {

    boolean branchActive;

    /**
     * Starts empty; the getter returns this live map, and the setter replaces the reference
     * instead of copying.
     */
    Map<ChildMatchRule, Double> matchScoresMap = new HashMap<ChildMatchRule, Double>();

    public Map<ChildMatchRule, Double> getMatchScoresMap() {
        return matchScoresMap;
    }

    public void setMatchScoresMap(Map<ChildMatchRule, Double> matchScoresMap) {
        this.matchScoresMap = matchScoresMap;
    }

    public boolean isBranchActive() {
        return branchActive;
    }

    public void setBranchActive(boolean branchActive) {
        this.branchActive = branchActive;
    }

}
