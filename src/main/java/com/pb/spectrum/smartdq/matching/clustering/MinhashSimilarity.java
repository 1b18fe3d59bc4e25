package com.pb.spectrum.smartdq.matching.clustering;

import info.debatty.java.lsh.MinHash;

/**
 * Responsible for calculating Similarity based on MinHash Similarity.
 *
 * @see <a href="http://en.wikipedia.org/wiki/MinHash">http://en.wikipedia.org/wiki/MinHash</a>
 * */
public class MinhashSimilarity {

    /**
     * Calculates MinHash Similarity.
     * @param firstVector Boolean array representing binary vector of features of entity
     * @param secondVector Boolean array representing binary vector of features of entity
     * @return Similarity based on MinHash Jaccard Index
     */
    public static final double similarity(boolean[] firstVector, boolean[] secondVector, MinHash minHash) {

        // The same MinHash instance has to produce both signatures for the comparison to mean
        // anything.
        int[] sig1 = minHash.signature(firstVector);
        int[] sig2 = minHash.signature(secondVector);
        return minHash.similarity(sig1, sig2);
    }

}
