/*
 * Stand-in for the host's named match rule entity, kept in stubs/ because the host is not part of
 * this module.
 */
package com.g1.component.datasight.matcher.matchrule;

import com.g1.component.matcher.matchrule.MatchRule;

public class MatchRuleEntityExt {

    private String name;
    private MatchRule matchRule;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MatchRule getMatchRule() {
        return matchRule;
    }

    public void setMatchRule(MatchRule matchRule) {
        this.matchRule = matchRule;
    }
}
