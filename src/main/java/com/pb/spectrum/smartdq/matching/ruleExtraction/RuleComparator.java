/*
 * Orders edge keys of the form "parent-child" numerically, first by parent id and then by child
 * id, so "2-3" sorts before "2-10" where a plain string sort would not. Keys whose parts are not
 * integers throw NumberFormatException.
 */
package com.pb.spectrum.smartdq.matching.ruleExtraction;

import java.util.Comparator;

/**
 * Comparator set for the input edges
 *
 */
public class RuleComparator {
	public static Comparator<String> edgesComparator = new Comparator<String>() {
		/**
		 * compare 2 edges by comparing each of their 2 IDs and returns
		 * accordingly
		 */
		public int compare(String e1, String e2) {
			String[] comp1 = e1.split(RuleConstants.HYPHEN);
			String[] comp2 = e2.split(RuleConstants.HYPHEN);
			// When the parent parts are the same text, only the child ids are parsed and compared.
			if (comp1[0].equals(comp2[0])) {
				if (Integer.parseInt(comp1[1]) > Integer.parseInt(comp2[1])) {
					return 1;
				} else if (Integer.parseInt(comp1[1]) < Integer
						.parseInt(comp2[1])) {
					return -1;
				} else {
					return 0;
				}
			} else {
				if (Integer.parseInt(comp1[0]) > Integer.parseInt(comp2[0])) {
					return 1;
				} else if (Integer.parseInt(comp1[0]) < Integer
						.parseInt(comp2[0])) {
					return -1;
				} else {
					return 0;
				}
			}
		}
	};
}
