/*
 * Stand-in for the host's matching algorithm library (KoelnAlgorithm), kept in stubs/ because that
 * library is not part of this module. Hands on to commons-codec's ColognePhonetic (Koelner
 * Phonetik).
 */
package com.g1.cdq.common.algorithm;

public class KoelnAlgorithm extends CodecHashingAlgorithm {

    public static final KoelnAlgorithm INSTANCE = new KoelnAlgorithm();

    public KoelnAlgorithm() {
        super(new org.apache.commons.codec.language.ColognePhonetic());
    }
}
