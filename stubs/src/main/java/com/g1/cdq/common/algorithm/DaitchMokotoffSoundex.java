/*
 * Stand-in for the host's matching algorithm library (DaitchMokotoffSoundex), kept in stubs/ because that library
 * is not part of this module. Hands on to commons-codec's DaitchMokotoffSoundex.
 */
package com.g1.cdq.common.algorithm;

public class DaitchMokotoffSoundex extends AbstractHashingMatchAlgorithm {

    public static final DaitchMokotoffSoundex INSTANCE = new DaitchMokotoffSoundex();

    private static final org.apache.commons.codec.language.DaitchMokotoffSoundex ENCODER = new org.apache.commons.codec.language.DaitchMokotoffSoundex();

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
