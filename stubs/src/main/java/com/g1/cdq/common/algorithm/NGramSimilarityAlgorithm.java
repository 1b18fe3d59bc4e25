/*
 * Stand-in for the host's matching algorithm library (NGramSimilarityAlgorithm), kept in stubs/
 * because that library is not part of this module. The Dice coefficient of the two values'
 * bigrams, ignoring case, x 100.
 */
package com.g1.cdq.common.algorithm;

import java.util.ArrayList;
import java.util.List;

public class NGramSimilarityAlgorithm implements MatchAlgorithm {

    @Override
    public double compare(String first, String second) {
        List<String> a = bigrams(first);
        List<String> b = bigrams(second);
        if (a.isEmpty() || b.isEmpty()) {
            return ExactMatch.INSTANCE.compare(first, second);
        }
        int total = a.size() + b.size();
        int shared = 0;
        for (String bigram : a) {
            if (b.remove(bigram)) {
                shared++;
            }
        }
        return 2.0 * shared / total * 100;
    }

    private static List<String> bigrams(String value) {
        String text = AbstractHashingMatchAlgorithm.nullToEmpty(value).toUpperCase();
        List<String> bigrams = new ArrayList<>();
        for (int i = 0; i + 2 <= text.length(); i++) {
            bigrams.add(text.substring(i, i + 2));
        }
        return bigrams;
    }
}
