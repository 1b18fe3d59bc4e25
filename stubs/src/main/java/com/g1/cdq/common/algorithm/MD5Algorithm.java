/*
 * Stand-in for the host's matching algorithm library (MD5Algorithm), kept in stubs/ because that
 * library is not part of this module. The key is the MD5 digest, from commons-codec's DigestUtils.
 */
package com.g1.cdq.common.algorithm;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Algorithm extends AbstractHashingMatchAlgorithm {

    public static final MD5Algorithm INSTANCE = new MD5Algorithm();

    @Override
    public String getHashCode(String value) {
        return DigestUtils.md5Hex(value.getBytes(StandardCharsets.UTF_8));
    }
}
