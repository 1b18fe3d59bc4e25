/*
 * Stand-in for the host's matching algorithm library (ExactMatch), kept in stubs/ because that
 * library is not part of this module. 100 when both values are equal, else 0.
 */
package com.g1.cdq.common.algorithm;

public class ExactMatch implements MatchAlgorithm {

    public static final ExactMatch INSTANCE = new ExactMatch();

    @Override
    public double compare(String first, String second) {
        return AbstractHashingMatchAlgorithm.nullToEmpty(first).equals(AbstractHashingMatchAlgorithm.nullToEmpty(second)) ? 100 : 0;
    }
}
