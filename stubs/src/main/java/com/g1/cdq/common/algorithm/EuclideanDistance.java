/*
 * Stand-in for the host's matching algorithm library (EuclideanDistance), kept in stubs/ because
 * that library is not part of this module. 1 - the Euclidean distance between the two values'
 * character distributions over its largest value, x 100.
 */
package com.g1.cdq.common.algorithm;

import java.util.Map;

public class EuclideanDistance implements MatchAlgorithm {

    public static final EuclideanDistance INSTANCE = new EuclideanDistance();

    @Override
    public double compare(String first, String second) {
        Map<Character, double[]> shares = CharacterFrequency.distributions(first, second);
        if (shares == null) {
            return ExactMatch.INSTANCE.compare(first, second);
        }
        double sum = 0;
        for (double[] share : shares.values()) {
            sum += (share[0] - share[1]) * (share[0] - share[1]);
        }
        return (1 - Math.sqrt(sum) / Math.sqrt(2)) * 100;
    }
}
