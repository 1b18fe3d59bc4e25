/*
 * Stand-in for the host's matching algorithm library (JaroWinklerDistance), kept in stubs/ because
 * that library is not part of this module. Hands on to commons-text's JaroWinklerSimilarity,
 * scaled to 0..100.
 */
package com.g1.cdq.common.algorithm;

import org.apache.commons.text.similarity.JaroWinklerSimilarity;

public class JaroWinklerDistance implements MatchAlgorithm {

    public static final JaroWinklerDistance INSTANCE = new JaroWinklerDistance();

    private static final JaroWinklerSimilarity SIMILARITY = new JaroWinklerSimilarity();

    @Override
    public double compare(String first, String second) {
        return SIMILARITY.apply(AbstractHashingMatchAlgorithm.nullToEmpty(first), AbstractHashingMatchAlgorithm.nullToEmpty(second)) * 100;
    }
}
