/*
 * Stand-in for the host's matching algorithm library (KoelnAlgorithm), kept in stubs/ because that library
 * is not part of this module. Hands on to commons-codec's ColognePhonetic (Koelner Phonetik).
 */
package com.g1.cdq.common.algorithm;

public class KoelnAlgorithm extends AbstractHashingMatchAlgorithm {

    public static final KoelnAlgorithm INSTANCE = new KoelnAlgorithm();

    private static final org.apache.commons.codec.language.ColognePhonetic ENCODER = new org.apache.commons.codec.language.ColognePhonetic();

    @Override
    public String getHashCode(String value) {
        try {
            return ENCODER.colognePhonetic(value);
        } catch (IllegalArgumentException e) {
            // characters the encoder has no code for: the value stands for itself
            return value.toUpperCase();
        }
    }
}
