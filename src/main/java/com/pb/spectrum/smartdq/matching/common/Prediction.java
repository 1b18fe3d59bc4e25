package com.pb.spectrum.smartdq.matching.common;

/**
 * Whether a pair of records is a match.
 */
public enum Prediction {
    Match, NonMatch, NotSure;

    /**
     * Inverse of toString; null gives null.
     */
    public static Prediction fromString(String value) {
        // valueOf throws IllegalArgumentException for any text that is not a constant name.
        return value == null ? null : valueOf(value);
    }
}
