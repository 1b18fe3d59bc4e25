package com.pb.spectrum.smartdq.matching.ruleExtraction;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RulePrinter {
	private static final Log LOG = LogFactory.getLog(RulePrinter.class);

	/**
	 * Logs each matching path of the tree as a readable condition chain.
	 */
	public void printRules(RuleTree root)
			throws RuleExtractionException {
		List<List<Object>> path = new ArrayList<>();
		printAllRules(root, path, 0);
	}


	 /**
     * function which recursively traverses through all the paths of the tree
     * and ends it at leaf node and prints the path by calling print path
     * function
     *
     * @param root
     *            root node of the tree
     * @param path
     *            a list to store the path
     * @param pathLen
     *            - length of path, index to track where a path node has to be
     *            stored when its visited
     */
    private void printAllRules(RuleTree root,
            List<List<Object>> path, int pathLen)
            throws RuleExtractionException {
        if (root == null) {
            return;
        }
        List<Object> pathdetails = new ArrayList<>();
        pathdetails.add(root.node.getId());
        String val = (String) root.node.getAttribute(RuleConstants.LABEL);
        String[] vals = val.split(RuleConstants.BR);
        // condition value is split into strings by removing all extra data to
        // get the algorithm,field and threshold
        vals[0] = vals[0].replace(RuleConstants.LESSTHAN, "");
        vals[0] = vals[0].replace(RuleConstants.LE, RuleConstants.LESSTHANEQUAL);
        pathdetails.add(vals[0]);
        try {
            if (root.isLeft) {
                pathdetails.add(RuleConstants.LEFT);
            } else {
                pathdetails.add(RuleConstants.RIGHT);
            }
        } catch (NullPointerException e) {
        	LOG.error("Error in printing the rules");
        	throw new RuleExtractionException(e);
        }
        // Same path bookkeeping as in RuleBuilder: only the first pathLen entries belong to the
        // current path.
        path.add(pathLen, pathdetails);
        pathLen++;
        if (root.left == null && root.right == null) {

            if (root.node.getAttribute(RuleConstants.LABEL).equals(RuleConstants.LEAF_MATCH)) {
                printRule(path, pathLen);
            }
        } else {
        	printAllRules(root.left, path, pathLen);
        	printAllRules(root.right, path, pathLen);
        }
    }

	private void printRule(List<List<Object>> path, int pathLen) {
		for (int i = 0; i < pathLen - 1; i++) {// print each condition from the path
			Object splitValue = path.get(i).get(1);
			// Reference comparison against the RIGHT constant; a right branch turns "<=" into ">".
			if (path.get(i + 1).get(2)==RuleConstants.RIGHT) {
				splitValue = ((String) splitValue).replace(RuleConstants.LESSTHANEQUAL,
						RuleConstants.GREATERTHAN);
			}
			// The last condition of a path takes an OR marker; every condition goes to the debug
			// log, so a whole rule appears in one place.
			if (i == pathLen - 2) {
				LOG.debug(" " + splitValue + ")    OR     ");
			} else {
				LOG.debug(" " + splitValue + " AND  ");// print the condition
			}
		}
		LOG.debug("");
	}
}
