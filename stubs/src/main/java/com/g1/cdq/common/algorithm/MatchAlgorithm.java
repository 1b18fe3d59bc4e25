/*
 * Stand-in for the host's matching algorithm library (MatchAlgorithm), kept in stubs/ because that
 * library is not part of this module. A similarity from 0 (unrelated) to 100 (the same);
 * implementations are stateless.
 */
package com.g1.cdq.common.algorithm;

import java.io.UnsupportedEncodingException;

public interface MatchAlgorithm {
    double compare(String first, String second) throws UnsupportedEncodingException;
}
