/*
 * Stand-in for the host's matching algorithm library (SyllableAlignmentAlgorithm), kept in stubs/
 * because that library is not part of this module. An edit similarity over the two values'
 * syllables (runs of consonants ending in vowels), ignoring case.
 */
package com.g1.cdq.common.algorithm;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyllableAlignmentAlgorithm implements MatchAlgorithm {

    public static final SyllableAlignmentAlgorithm INSTANCE = new SyllableAlignmentAlgorithm();

    private static final Pattern SYLLABLE = Pattern.compile("[^AEIOUY]*[AEIOUY]+|[^AEIOUY]+$");

    @Override
    public double compare(String first, String second) {
        List<String> a = syllables(first);
        List<String> b = syllables(second);
        int longer = Math.max(a.size(), b.size());
        if (longer == 0) {
            return 100;
        }
        int[] previous = new int[b.size() + 1];
        for (int j = 0; j <= b.size(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.size(); i++) {
            int[] current = new int[b.size() + 1];
            current[0] = i;
            for (int j = 1; j <= b.size(); j++) {
                int substitution = previous[j - 1] + (a.get(i - 1).equals(b.get(j - 1)) ? 0 : 1);
                current[j] = Math.min(substitution, Math.min(previous[j], current[j - 1]) + 1);
            }
            previous = current;
        }
        return (1 - previous[b.size()] / (double) longer) * 100;
    }

    private static List<String> syllables(String value) {
        List<String> syllables = new ArrayList<>();
        for (String word : AbstractHashingMatchAlgorithm.nullToEmpty(value).toUpperCase().split("\\s+")) {
            Matcher matcher = SYLLABLE.matcher(word);
            while (matcher.find()) {
                syllables.add(matcher.group());
            }
        }
        return syllables;
    }
}
