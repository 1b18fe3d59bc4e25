/*
 * Stand-in for the host's matching algorithm library (Soundex), kept in stubs/ because that
 * library is not part of this module. Hands on to commons-codec's Soundex.
 */
package com.g1.cdq.common.algorithm;

public class Soundex extends CodecHashingAlgorithm {

    public static final Soundex INSTANCE = new Soundex();

    public Soundex() {
        super(org.apache.commons.codec.language.Soundex.US_ENGLISH);
    }
}
