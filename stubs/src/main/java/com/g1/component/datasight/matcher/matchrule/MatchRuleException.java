/*
 * Stand-in for the host's match rule exception, kept in stubs/ because the host is not part of
 * this module.
 */
package com.g1.component.datasight.matcher.matchrule;

public class MatchRuleException extends Exception {

    private static final long serialVersionUID = 1L;

    public MatchRuleException(String message) {
        super(message);
    }
}
