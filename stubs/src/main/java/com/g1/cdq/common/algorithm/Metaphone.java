/*
 * Stand-in for the host's matching algorithm library (Metaphone), kept in stubs/ because that
 * library is not part of this module. Hands on to commons-codec's Metaphone.
 */
package com.g1.cdq.common.algorithm;

public class Metaphone extends CodecHashingAlgorithm {

    public static final Metaphone INSTANCE = new Metaphone();

    public Metaphone() {
        super(new org.apache.commons.codec.language.Metaphone());
    }
}
