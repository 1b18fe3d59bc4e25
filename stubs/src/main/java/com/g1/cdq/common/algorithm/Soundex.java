/*
 * Stand-in for the host's matching algorithm library (Soundex), kept in stubs/ because that library
 * is not part of this module. Hands on to commons-codec's Soundex.
 */
package com.g1.cdq.common.algorithm;

public class Soundex extends AbstractHashingMatchAlgorithm {

    public static final Soundex INSTANCE = new Soundex();

    private static final org.apache.commons.codec.language.Soundex ENCODER = org.apache.commons.codec.language.Soundex.US_ENGLISH;

    @Override
    public String getHashCode(String value) {
        try {
            return ENCODER.soundex(value);
        } catch (IllegalArgumentException e) {
            // characters the encoder has no code for: the value stands for itself
            return value.toUpperCase();
        }
    }
}
