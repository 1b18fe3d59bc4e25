/*
 * Stand-in for the host's matching algorithm library (DoubleMetaphoneAlgorithm), kept in stubs/ because that library
 * is not part of this module. Hands on to commons-codec's DoubleMetaphone.
 */
package com.g1.cdq.common.algorithm;

public class DoubleMetaphoneAlgorithm extends AbstractHashingMatchAlgorithm {

    public static final DoubleMetaphoneAlgorithm INSTANCE = new DoubleMetaphoneAlgorithm();

    private static final org.apache.commons.codec.language.DoubleMetaphone ENCODER = new org.apache.commons.codec.language.DoubleMetaphone();

    @Override
    public String getHashCode(String value) {
        try {
            return ENCODER.doubleMetaphone(value);
        } catch (IllegalArgumentException e) {
            // characters the encoder has no code for: the value stands for itself
            return value.toUpperCase();
        }
    }
}
