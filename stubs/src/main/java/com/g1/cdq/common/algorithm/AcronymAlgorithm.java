/*
 * Stand-in for the host's matching algorithm library (AcronymAlgorithm), kept in stubs/ because
 * that library is not part of this module. 100 when the values are equal ignoring case, or one is
 * the initials of the other's words, else 0.
 */
package com.g1.cdq.common.algorithm;

public class AcronymAlgorithm implements MatchAlgorithm {

    public static final AcronymAlgorithm INSTANCE = new AcronymAlgorithm();

    @Override
    public double compare(String first, String second) {
        String a = AbstractHashingMatchAlgorithm.nullToEmpty(first).trim();
        String b = AbstractHashingMatchAlgorithm.nullToEmpty(second).trim();
        return a.equalsIgnoreCase(b) || a.equalsIgnoreCase(InitialsAlgorithm.initials(b))
                || b.equalsIgnoreCase(InitialsAlgorithm.initials(a)) ? 100 : 0;
    }
}
