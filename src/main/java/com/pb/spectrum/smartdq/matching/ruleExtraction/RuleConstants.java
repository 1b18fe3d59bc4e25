/*
 * Holds the strings used to read labels and edge attributes from the decision-tree DOT text and to
 * name the generated rules.
 */
package com.pb.spectrum.smartdq.matching.ruleExtraction;

/**
 * Contains the constants used by the match rule extractor
 *
 */
public class RuleConstants {

	public static final String PARENT = "Condition";
	public static final String GREATERTHAN = ">";
	public static final String LESSTHANEQUAL = "<=";
	public static final String RULE = "Rule";
	public static final String LEFT = "Left";
	public static final String LABEL = "label";
	public static final String RIGHT = "Right";
	/**
	 * The exact full label of a leaf that yields a match rule.
	 */
	public static final String LEAF_MATCH = "<class = 1>";
	public static final String HYPHEN = "-";
	public static final String HEADLABEL = "headlabel";
	public static final String LABELANGLE = "labelangle";
	public static final String LE = "&le;";
	public static final String LESSTHAN = "<";
	public static final String BR = "<br/>";
	public static final String UNDERSCORE = "_";
	/**
	 * The labelangle value that RuleTree treats as marking an edge to a left child.
	 */
	public static final String ANGLE = "45";
}
