/*
 * Stand-in for the host matcher's parent match rule, kept in stubs/ because the host is not part
 * of this module: a named condition over its child rules.
 */
package com.g1.component.matcher.matchrule;

import java.util.ArrayList;
import java.util.List;

public class ParentMatchRule extends MatchRule {

    public enum ScoringMethod { Average, Maximum }

    public enum MatchingMethod { AnyTrue }

    private String name;
    private List<MatchRule> children = new ArrayList<>();
    private ScoringMethod scoringMethod;
    private MatchingMethod matchingMethod;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The live list: removing from it removes the child. */
    public List<MatchRule> getChildren() {
        return children;
    }

    public void setChildren(List<MatchRule> children) {
        this.children = children;
    }

    public void addChild(MatchRule child) {
        children.add(child);
    }

    public ScoringMethod getScoringMethod() {
        return scoringMethod;
    }

    public void setScoringMethod(ScoringMethod scoringMethod) {
        this.scoringMethod = scoringMethod;
    }

    public MatchingMethod getMatchingMethod() {
        return matchingMethod;
    }

    public void setMatchingMethod(MatchingMethod matchingMethod) {
        this.matchingMethod = matchingMethod;
    }
}
