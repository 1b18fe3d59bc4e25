/*
 * Part of the stand-in for the host's matching algorithm library, kept in stubs/ because that
 * library is not part of this module: a hashing algorithm whose key is a commons-codec encoding.
 */
package com.g1.cdq.common.algorithm;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.StringEncoder;

abstract class CodecHashingAlgorithm extends AbstractHashingMatchAlgorithm {

    private final StringEncoder encoder;

    CodecHashingAlgorithm(StringEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public String getHashCode(String value) {
        try {
            return encoder.encode(value);
        } catch (EncoderException | IllegalArgumentException e) {
            // characters the encoder has no code for: the value stands for itself
            return value.toUpperCase();
        }
    }
}
