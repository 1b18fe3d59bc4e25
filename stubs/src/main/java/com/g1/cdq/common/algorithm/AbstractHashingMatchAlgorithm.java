/*
 * Stand-in for the host's matching algorithm library (AbstractHashingMatchAlgorithm), kept in
 * stubs/ because that library is not part of this module. Two values match (100) when their keys
 * are equal ignoring case, else 0.
 */
package com.g1.cdq.common.algorithm;

public abstract class AbstractHashingMatchAlgorithm implements MatchAlgorithm {

    /** The key of a value: a phonetic code or a digest. */
    public abstract String getHashCode(String value);

    @Override
    public double compare(String first, String second) {
        return getHashCode(nullToEmpty(first)).equalsIgnoreCase(getHashCode(nullToEmpty(second))) ? 100 : 0;
    }

    static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
