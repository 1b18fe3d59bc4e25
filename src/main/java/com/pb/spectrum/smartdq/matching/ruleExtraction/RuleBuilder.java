/*
 * Turns a trained decision tree into match rules. buildMatchRule walks every root-to-leaf branch
 * depth first, recording for each node its id, its split condition and whether it is a left or
 * right child. At each leaf labelled as a match, it converts the recorded branch into one
 * ParentMatchRule, with one ChildMatchRule for each split on the way. A per-thread counter numbers
 * the parent rules, so setIndex must run on the same thread before each walk.
 */
package com.pb.spectrum.smartdq.matching.ruleExtraction;

import com.g1.component.matcher.matchrule.Algorithm;
import com.g1.component.matcher.matchrule.ChildMatchRule;
import com.g1.component.matcher.matchrule.MatchRule;
import com.g1.component.matcher.matchrule.ParentMatchRule;
import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;
import com.pb.spectrum.smartdq.matching.common.DataImputationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RuleBuilder {
	private static final Log LOG = LogFactory.getLog(RuleBuilder.class);

    /**
     * Counts the parent rules built on this thread; it holds no value until setIndex runs, and
     * buildParentMatchRule unboxes it.
     */
    private ThreadLocal<Integer> index = new ThreadLocal<>();

    public void setIndex() {
        this.index.set(0);
    }


    /**
     * Entries 0 to pathLen-1 of path always describe the current branch from the root. Each call
     * inserts its own entry at pathLen and passes pathLen+1 to both children, so entries left over
     * from an earlier sibling's subtree are shifted past the range that is read.
     */
    public void buildMatchRule(RuleTree root,
                               List<List<Object>> path, int pathLen,List<MatchRule> nodesList, MatchRuleTrainerConfig matchRuleTrainerConfig)
            throws RuleExtractionException {
        if (root == null) {
            return;
        }
        List<Object> pathdetails = new ArrayList<Object>();
        pathdetails.add(root.node.getId());
        // Only the part of the label before the first line break is kept; for a split node that is
        // its condition text.
        String val = (String) root.node.getAttribute(RuleConstants.LABEL);
        String[] vals = val.split(RuleConstants.BR);
        // Strips angle brackets from the first label line and turns the escaped "&le;" into "<=",
        // leaving a condition like "field_algo <= 0.5".
        vals[0] = vals[0].replace(RuleConstants.LESSTHAN, "");
        vals[0] = vals[0].replace(RuleConstants.LE, RuleConstants.LESSTHANEQUAL);
        pathdetails.add(vals[0]);
        // isLeft is a Boolean, so a null value throws on unboxing, and that is rethrown as
        // RuleExtractionException.
        try{
            if (root.isLeft) {
                pathdetails.add(RuleConstants.LEFT);
            } else {
                pathdetails.add(RuleConstants.RIGHT);
            }
        }catch (NullPointerException e){
        	LOG.error(e);
        	throw new RuleExtractionException(e);
        }
        path.add(pathLen, pathdetails);
        pathLen++;
        // A node with no children is a leaf; only a leaf whose whole raw label is exactly the
        // match-class text yields a rule, and any other leaf ends its branch with nothing added.
        if (root.left == null && root.right == null) {
            if (root.node.getAttribute(RuleConstants.LABEL).equals(RuleConstants.LEAF_MATCH)) {
            	ParentMatchRule parentNode=buildParentMatchRule(path, pathLen, matchRuleTrainerConfig);
            	nodesList.add(parentNode);
            }
        } else {
        	buildMatchRule(root.left, path, pathLen, nodesList, matchRuleTrainerConfig);
        	buildMatchRule(root.right, path, pathLen, nodesList, matchRuleTrainerConfig);
        }
    }


	/**
	 * Entry i holds a split condition and entry i+1 records which way the branch went from it, so
	 * the loop stops one short of pathLen and skips the leaf's own entry. The first rule is named
	 * Condition1 and later ones OR Condition2, OR Condition3 and so on.
	 */
	private ParentMatchRule buildParentMatchRule(List<List<Object>> path,int pathLen, MatchRuleTrainerConfig matchRuleTrainerConfig) {
		ParentMatchRule parent = new ParentMatchRule();
		if (index.get() == 0) {
			parent.setName(RuleConstants.PARENT + (index.get() + 1));
        } else {
        	parent.setName("OR " + RuleConstants.PARENT + (index.get() + 1));
        }
		List<MatchRule> childrenMatchRules=new ArrayList<>();
        for (int i = 0; i < pathLen - 1; i++) {
            Object splitValue = path.get(i).get(1);
            // The direction is compared by reference with the constant that buildMatchRule stored;
            // a right branch is recorded as the opposite test, so "name_jaro <= 0.5" becomes
            // "name_jaro > 0.5".
            if (path.get(i + 1).get(2)==RuleConstants.RIGHT) {
                splitValue = ((String) splitValue).replace(RuleConstants.LESSTHANEQUAL, RuleConstants.GREATERTHAN);
            }
            // condition has the form "field_algorithm operation threshold"
            String[] value = new String[2];
            String splitValueStr=(String)splitValue;
            // For "first_name_jaro > 0.75", splitting at the last spaces gives threshold "0.75"
            // and operation ">". Splitting fieldAlgo at its last underscore gives field
            // "first_name" in value[0] and algorithm "jaro" in value[1]. A condition without an
            // underscore in its left part makes substring throw.
            String threshold=splitValueStr.substring(splitValueStr.lastIndexOf(" ")+1,splitValueStr.length());
            String fieldAlgoOperation=splitValueStr.substring(0,splitValueStr.lastIndexOf(" "));
            String operation=fieldAlgoOperation.substring(fieldAlgoOperation.lastIndexOf(" ")+1,fieldAlgoOperation.length());
            String fieldAlgo=fieldAlgoOperation.substring(0,fieldAlgoOperation.lastIndexOf(" "));
            value[1]=fieldAlgo.substring(fieldAlgo.lastIndexOf("_")+1,fieldAlgo.length());
            value[0]=fieldAlgo.substring(0,fieldAlgo.lastIndexOf("_"));
            ChildMatchRule childNode = getChildMatchRule(value, operation, threshold, i, matchRuleTrainerConfig);
            childrenMatchRules.add(childNode);
            parent.addChild(childNode);
        }
        parent.setScoringMethod(ParentMatchRule.ScoringMethod.Average);
        parent.setChildren(childrenMatchRules);
        // The counter advances only after a parent is built, so numbering follows the
        // left-to-right order of the matching leaves.
        index.set(index.get()+1);
        return parent;
	}


	/**
	 * index is the condition's position within its parent rule, not the field counter; position 0
	 * gets no AND prefix.
	 */
	private ChildMatchRule getChildMatchRule(String[] value, String operation, String threshold, int index,
			MatchRuleTrainerConfig matchRuleTrainerConfig) {
		ChildMatchRule childMatchRule = new ChildMatchRule();
        Algorithm algorithm = new Algorithm();
        algorithm.setName(value[1]);
        algorithm.setWeight(Double.parseDouble(threshold));
        childMatchRule.setAlgorithms(Arrays.asList(algorithm));
        if (index == 0) {
            childMatchRule.setSuspectField(value[0]);
        } else {
            childMatchRule.setSuspectField("AND " + value[0] );
        }
        // The same parsed number is used unrounded as the algorithm weight and rounded half up as
        // the child threshold: 0.5 gives weight 0.5 and threshold 1, while 0.49 gives threshold 0.
        childMatchRule.setThreshold(Math.round(Double.parseDouble(threshold)));
        // The config must hold an imputation type for every field in the tree, because a missing
        // entry makes equals run on null. Types other than the two checked leave the missing-data
        // method unset.
        DataImputationType dataImputationType=matchRuleTrainerConfig.getDataImputationType().get(value[0]);
        if(dataImputationType.equals(DataImputationType.NullAsMatch))
        	childMatchRule.setMissingDataMethod(ChildMatchRule.MissingDataMethod.CountAs100);
        else if(dataImputationType.equals(DataImputationType.NullAsNonMatch))
        	childMatchRule.setMissingDataMethod(ChildMatchRule.MissingDataMethod.CountAs0);
        if (operation.equalsIgnoreCase(RuleConstants.GREATERTHAN)) {
            childMatchRule.setMatchWhenNotTrue(false);
            childMatchRule.setScoringMethod(ChildMatchRule.ScoringMethod.Maximum);
        } else if (operation.equalsIgnoreCase(RuleConstants.LESSTHANEQUAL)) {
        	childMatchRule.setMatchWhenNotTrue(true);
        	if(index == 0){
        		childMatchRule.setSuspectField("NOT "+ childMatchRule.getSuspectField());
        	}else{
        		childMatchRule.setSuspectField("AND NOT " + value[0]);
        	}
        	childMatchRule.setScoringMethod(ChildMatchRule.ScoringMethod.Maximum);
        } else {
        	LOG.error("Condition not supported for operation "+operation);
        }
		return childMatchRule;
	}


}
