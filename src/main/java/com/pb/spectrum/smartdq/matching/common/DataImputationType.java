package com.pb.spectrum.smartdq.matching.common;

/**
 * How a missing value of a column counts when two records are compared.
 */
public enum DataImputationType {
    /**
     * Decides whether a missing value counts as agreeing or disagreeing in a comparison.
     */
    NullAsMatch, NullAsNonMatch
}
