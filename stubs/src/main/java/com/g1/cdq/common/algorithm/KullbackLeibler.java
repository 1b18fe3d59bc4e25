/*
 * Stand-in for the host's matching algorithm library (KullbackLeibler), kept in stubs/ because
 * that library is not part of this module. Compares the two values' character distributions by
 * their Kullback-Leibler divergences from the mean distribution (the Jensen-Shannon divergence,
 * base 2), as (1 - divergence) x 100.
 */
package com.g1.cdq.common.algorithm;

import java.util.Map;

public class KullbackLeibler implements MatchAlgorithm {

    public static final KullbackLeibler INSTANCE = new KullbackLeibler();

    @Override
    public double compare(String first, String second) {
        Map<Character, double[]> shares = CharacterFrequency.distributions(first, second);
        if (shares == null) {
            return ExactMatch.INSTANCE.compare(first, second);
        }
        double divergence = 0;
        for (double[] share : shares.values()) {
            double mean = (share[0] + share[1]) / 2;
            divergence += term(share[0], mean) / 2 + term(share[1], mean) / 2;
        }
        return Math.max(0, 1 - divergence) * 100;
    }

    private static double term(double p, double mean) {
        return p == 0 ? 0 : p * Math.log(p / mean) / Math.log(2);
    }
}
