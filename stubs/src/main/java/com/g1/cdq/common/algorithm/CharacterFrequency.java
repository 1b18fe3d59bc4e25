/*
 * Stand-in for the host's matching algorithm library (CharacterFrequency), kept in stubs/ because
 * that library is not part of this module. The cosine of the two values' character-count vectors,
 * ignoring case, x 100.
 */
package com.g1.cdq.common.algorithm;

import java.util.HashMap;
import java.util.Map;

public class CharacterFrequency implements MatchAlgorithm {

    public static final CharacterFrequency INSTANCE = new CharacterFrequency();

    @Override
    public double compare(String first, String second) {
        Map<Character, Integer> a = counts(first);
        Map<Character, Integer> b = counts(second);
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty() ? 100 : 0;
        }
        double dot = 0;
        for (Map.Entry<Character, Integer> entry : a.entrySet()) {
            dot += entry.getValue() * b.getOrDefault(entry.getKey(), 0);
        }
        // rounding can carry the cosine of equal vectors just past 1
        return Math.min(100, dot / (norm(a) * norm(b)) * 100);
    }

    static Map<Character, Integer> counts(String value) {
        Map<Character, Integer> counts = new HashMap<>();
        for (char ch : AbstractHashingMatchAlgorithm.nullToEmpty(value).toUpperCase().toCharArray()) {
            counts.merge(ch, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * For each character of either value, its share of the first value and of the second; null when
     * either value is empty.
     */
    static Map<Character, double[]> distributions(String first, String second) {
        Map<Character, Integer> a = counts(first);
        Map<Character, Integer> b = counts(second);
        if (a.isEmpty() || b.isEmpty()) {
            return null;
        }
        double totalA = first.length();
        double totalB = second.length();
        Map<Character, double[]> shares = new HashMap<>();
        a.forEach((ch, count) -> shares.computeIfAbsent(ch, key -> new double[2])[0] = count / totalA);
        b.forEach((ch, count) -> shares.computeIfAbsent(ch, key -> new double[2])[1] = count / totalB);
        return shares;
    }

    private static double norm(Map<Character, Integer> counts) {
        double sum = 0;
        for (int count : counts.values()) {
            sum += count * count;
        }
        return Math.sqrt(sum);
    }
}
