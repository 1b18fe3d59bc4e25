/*
 * Stand-in for the host's matching algorithm library (EditDistance), kept in stubs/ because that
 * library is not part of this module. (1 - Levenshtein distance / longer length) x 100, the
 * distance from commons-text.
 */
package com.g1.cdq.common.algorithm;

import org.apache.commons.text.similarity.LevenshteinDistance;

public class EditDistance implements MatchAlgorithm {

    public static final EditDistance INSTANCE = new EditDistance();

    @Override
    public double compare(String first, String second) {
        String a = AbstractHashingMatchAlgorithm.nullToEmpty(first);
        String b = AbstractHashingMatchAlgorithm.nullToEmpty(second);
        int longer = Math.max(a.length(), b.length());
        if (longer == 0) {
            return 100;
        }
        return (1 - LevenshteinDistance.getDefaultInstance().apply(a, b) / (double) longer) * 100;
    }
}
