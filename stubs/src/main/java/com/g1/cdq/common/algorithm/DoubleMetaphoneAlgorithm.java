/*
 * Stand-in for the host's matching algorithm library (DoubleMetaphoneAlgorithm), kept in stubs/
 * because that library is not part of this module. Hands on to commons-codec's DoubleMetaphone.
 */
package com.g1.cdq.common.algorithm;

public class DoubleMetaphoneAlgorithm extends CodecHashingAlgorithm {

    public static final DoubleMetaphoneAlgorithm INSTANCE = new DoubleMetaphoneAlgorithm();

    public DoubleMetaphoneAlgorithm() {
        super(new org.apache.commons.codec.language.DoubleMetaphone());
    }
}
