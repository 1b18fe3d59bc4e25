/*
 * Stand-in for the host's matching algorithm library (NysiisAlgorithm), kept in stubs/ because that library
 * is not part of this module. Hands on to commons-codec's Nysiis.
 */
package com.g1.cdq.common.algorithm;

public class NysiisAlgorithm extends AbstractHashingMatchAlgorithm {

    public static final NysiisAlgorithm INSTANCE = new NysiisAlgorithm();

    private static final org.apache.commons.codec.language.Nysiis ENCODER = new org.apache.commons.codec.language.Nysiis();

    @Override
    public String getHashCode(String value) {
        try {
            return ENCODER.nysiis(value);
        } catch (IllegalArgumentException e) {
            // characters the encoder has no code for: the value stands for itself
            return value.toUpperCase();
        }
    }
}
