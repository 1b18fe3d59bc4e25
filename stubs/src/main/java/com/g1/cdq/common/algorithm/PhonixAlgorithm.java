/*
 * Stand-in for the host's matching algorithm library (PhonixAlgorithm), kept in stubs/ because
 * that library is not part of this module. Phonix has no served equivalent and is large: this
 * plain stand-in hands on to the nearest served encoder, commons-codec's RefinedSoundex.
 */
package com.g1.cdq.common.algorithm;

public class PhonixAlgorithm extends CodecHashingAlgorithm {

    public static final PhonixAlgorithm INSTANCE = new PhonixAlgorithm();

    public PhonixAlgorithm() {
        super(org.apache.commons.codec.language.RefinedSoundex.US_ENGLISH);
    }
}
