/*
 * Stand-in for the host's matching algorithm library (Metaphone3Algorithm), kept in stubs/ because
 * that library is not part of this module. Metaphone 3 has no served equivalent and is large: this
 * plain stand-in hands on to the nearest served encoder, commons-codec's DoubleMetaphone.
 */
package com.g1.cdq.common.algorithm;

public class Metaphone3Algorithm extends CodecHashingAlgorithm {

    public Metaphone3Algorithm() {
        super(new org.apache.commons.codec.language.DoubleMetaphone());
    }
}
