/*
 * Stand-in for the host's matching algorithm library (InitialsAlgorithm), kept in stubs/ because
 * that library is not part of this module. 100 when both values have words with the same initials,
 * in order, ignoring case, else 0.
 */
package com.g1.cdq.common.algorithm;

public class InitialsAlgorithm implements MatchAlgorithm {

    public static final InitialsAlgorithm INSTANCE = new InitialsAlgorithm();

    @Override
    public double compare(String first, String second) {
        String a = initials(first);
        return !a.isEmpty() && a.equalsIgnoreCase(initials(second)) ? 100 : 0;
    }

    static String initials(String value) {
        StringBuilder initials = new StringBuilder();
        for (String word : AbstractHashingMatchAlgorithm.nullToEmpty(value).trim().split("[\\s.,-]+")) {
            if (!word.isEmpty()) {
                initials.append(word.charAt(0));
            }
        }
        return initials.toString();
    }
}
