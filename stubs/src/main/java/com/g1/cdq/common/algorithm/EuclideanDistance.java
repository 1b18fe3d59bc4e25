/*
 * Stand-in for the host's matching algorithm library (EuclideanDistance), kept in stubs/ because that library
 * is not part of this module. 1 - the Euclidean distance between the two values' character distributions over its largest value, x 100.
 */
package com.g1.cdq.common.algorithm;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EuclideanDistance implements MatchAlgorithm {

    public static final EuclideanDistance INSTANCE = new EuclideanDistance();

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
        double sum = 0;
        for (Character ch : characters) {
            double difference = a.getOrDefault(ch, 0) / (double) totalA - b.getOrDefault(ch, 0) / (double) totalB;
            sum += difference * difference;
        }
        return (1 - Math.sqrt(sum) / Math.sqrt(2)) * 100;
    }
}
