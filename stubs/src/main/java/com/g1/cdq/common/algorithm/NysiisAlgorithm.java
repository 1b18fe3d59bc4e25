/*
 * Stand-in for the host's matching algorithm library (NysiisAlgorithm), kept in stubs/ because
 * that library is not part of this module. Hands on to commons-codec's Nysiis.
 */
package com.g1.cdq.common.algorithm;

public class NysiisAlgorithm extends CodecHashingAlgorithm {

    public static final NysiisAlgorithm INSTANCE = new NysiisAlgorithm();

    public NysiisAlgorithm() {
        super(new org.apache.commons.codec.language.Nysiis());
    }
}
