/*
 * Stand-in for the host's matching algorithm library (NumericString), kept in stubs/ because that
 * library is not part of this module. Compares the digits of the two values only, by edit
 * similarity.
 */
package com.g1.cdq.common.algorithm;

public class NumericString implements MatchAlgorithm {

    public static final NumericString INSTANCE = new NumericString();

    @Override
    public double compare(String first, String second) {
        return EditDistance.INSTANCE.compare(digits(first), digits(second));
    }

    private static String digits(String value) {
        return AbstractHashingMatchAlgorithm.nullToEmpty(value).replaceAll("[^0-9]", "");
    }
}
