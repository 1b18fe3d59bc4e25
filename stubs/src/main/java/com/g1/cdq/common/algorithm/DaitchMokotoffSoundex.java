/*
 * Stand-in for the host's matching algorithm library (DaitchMokotoffSoundex), kept in stubs/
 * because that library is not part of this module. Hands on to commons-codec's
 * DaitchMokotoffSoundex.
 */
package com.g1.cdq.common.algorithm;

public class DaitchMokotoffSoundex extends CodecHashingAlgorithm {

    public static final DaitchMokotoffSoundex INSTANCE = new DaitchMokotoffSoundex();

    public DaitchMokotoffSoundex() {
        super(new org.apache.commons.codec.language.DaitchMokotoffSoundex());
    }
}
