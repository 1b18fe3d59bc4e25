/*
 * Stand-in for the host's matching algorithm library (KullbackLeibler), kept in stubs/ because that library
 * is not part of this module. Compares the two values' character distributions by their Kullback-Leibler divergences from the mean distribution (the Jensen-Shannon divergence, base 2), as (1 - divergence) x 100.
 */
package com.g1.cdq.common.algorithm;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class KullbackLeibler implements MatchAlgorithm {

    public static final KullbackLeibler INSTANCE = new KullbackLeibler();

    @Override
    public double compare(String first, String second) {
        Map<Character, Integer> a = CharacterFrequency.counts(first);
        Map<Character, Integer> b = CharacterFrequency.counts(second);
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty() ? 100 : 0;
        }
        int totalA = AbstractHashingMatchAlgorithm.nullToEmpty(first).length();
        int totalB = AbstractHashingMatchAlgorithm.nullToEmpty(second).length();
        Set<Character> characters = new HashSet<>(a.keySet());
        characters.addAll(b.keySet());
        double divergence = 0;
        for (Character ch : characters) {
            double p = a.getOrDefault(ch, 0) / (double) totalA;
            double q = b.getOrDefault(ch, 0) / (double) totalB;
            double mean = (p + q) / 2;
            divergence += term(p, mean) / 2 + term(q, mean) / 2;
        }
        return Math.max(0, 1 - divergence) * 100;
    }

    private static double term(double p, double mean) {
        return p == 0 ? 0 : p * Math.log(p / mean) / Math.log(2);
    }
}
