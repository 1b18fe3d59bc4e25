/*
 * Stand-in for the host's matching algorithm library (Metaphone), kept in stubs/ because that library
 * is not part of this module. Hands on to commons-codec's Metaphone.
 */
package com.g1.cdq.common.algorithm;

public class Metaphone extends AbstractHashingMatchAlgorithm {

    public static final Metaphone INSTANCE = new Metaphone();

    private static final org.apache.commons.codec.language.Metaphone ENCODER = new org.apache.commons.codec.language.Metaphone();

    @Override
    public String getHashCode(String value) {
        try {
            return ENCODER.metaphone(value);
        } catch (IllegalArgumentException e) {
            // characters the encoder has no code for: the value stands for itself
            return value.toUpperCase();
        }
    }
}
