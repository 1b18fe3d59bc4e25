/*
 * Stand-in for the host's matching algorithm library (Substring), kept in stubs/ because that
 * library is not part of this module. The longest common substring, ignoring case, over the longer
 * length, x 100.
 */
package com.g1.cdq.common.algorithm;

public class Substring implements MatchAlgorithm {

    public static final Substring INSTANCE = new Substring();

    @Override
    public double compare(String first, String second) {
        String a = AbstractHashingMatchAlgorithm.nullToEmpty(first).toUpperCase();
        String b = AbstractHashingMatchAlgorithm.nullToEmpty(second).toUpperCase();
        int longer = Math.max(a.length(), b.length());
        if (longer == 0) {
            return 100;
        }
        int longest = 0;
        int[] previous = new int[b.length() + 1];
        for (int i = 1; i <= a.length(); i++) {
            int[] current = new int[b.length() + 1];
            for (int j = 1; j <= b.length(); j++) {
                if (a.charAt(i - 1) == b.charAt(j - 1)) {
                    current[j] = previous[j - 1] + 1;
                    longest = Math.max(longest, current[j]);
                }
            }
            previous = current;
        }
        return longest * 100.0 / longer;
    }
}
