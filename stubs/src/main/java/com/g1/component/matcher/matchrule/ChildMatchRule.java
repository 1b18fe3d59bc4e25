/*
 * Stand-in for the host matcher's child match rule, kept in stubs/ because the host is not part
 * of this module: one field compared with an algorithm against a threshold.
 */
package com.g1.component.matcher.matchrule;

import java.util.List;

public class ChildMatchRule extends MatchRule {

    public enum MissingDataMethod { CountAs100, CountAs0 }

    public enum ScoringMethod { Maximum }

    private List<Algorithm> algorithms;
    private String suspectField;
    private double threshold;
    private MissingDataMethod missingDataMethod;
    private boolean matchWhenNotTrue;
    private ScoringMethod scoringMethod;

    public List<Algorithm> getAlgorithms() {
        return algorithms;
    }

    public void setAlgorithms(List<Algorithm> algorithms) {
        this.algorithms = algorithms;
    }

    public String getSuspectField() {
        return suspectField;
    }

    public void setSuspectField(String suspectField) {
        this.suspectField = suspectField;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public MissingDataMethod getMissingDataMethod() {
        return missingDataMethod;
    }

    public void setMissingDataMethod(MissingDataMethod missingDataMethod) {
        this.missingDataMethod = missingDataMethod;
    }

    public boolean isMatchWhenNotTrue() {
        return matchWhenNotTrue;
    }

    public void setMatchWhenNotTrue(boolean matchWhenNotTrue) {
        this.matchWhenNotTrue = matchWhenNotTrue;
    }

    public ScoringMethod getScoringMethod() {
        return scoringMethod;
    }

    public void setScoringMethod(ScoringMethod scoringMethod) {
        this.scoringMethod = scoringMethod;
    }
}
