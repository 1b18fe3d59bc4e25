/*
 * Settings for variation finding: the MinHash threshold, the text delimiter and the n-gram length.
 */
package com.pb.spectrum.smartdq.matching.variationsfinder;

public class VariationsConstants {
    public static final double MINHASH_DEFAULT_THRESHOLD = 0.1;
    public static final String SPACE_DELIMETER = " ";
    public static final int NGRAM_SIZE = 2;

}
