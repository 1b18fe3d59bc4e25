/*
 * Stand-in for the host matcher's match rule model, kept in stubs/ because the host is not part of
 * this module. A rule is a tree of parent rules (conditions) over child rules (field
 * comparisons); the JSON names each node's kind so that a rule reads back as the same tree.
 */
package com.g1.component.matcher.matchrule;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({@JsonSubTypes.Type(value = ParentMatchRule.class, name = "Parent"),
        @JsonSubTypes.Type(value = ChildMatchRule.class, name = "Child")})
public abstract class MatchRule {
}
