/*
 * Stand-in for the host's matching algorithm library (MD5Algorithm), kept in stubs/ because that library
 * is not part of this module. The key is the MD5 digest, from commons-codec's DigestUtils.
 */
package com.g1.cdq.common.algorithm;

public class MD5Algorithm extends AbstractHashingMatchAlgorithm {

    public static final MD5Algorithm INSTANCE = new MD5Algorithm();

    private static final java.nio.charset.Charset UTF_8 = java.nio.charset.StandardCharsets.UTF_8;

    @Override
    public String getHashCode(String value) {
        try {
            return org.apache.commons.codec.digest.DigestUtils.md5Hex(value.getBytes(UTF_8));
        } catch (IllegalArgumentException e) {
            // characters the encoder has no code for: the value stands for itself
            return value.toUpperCase();
        }
    }
}
