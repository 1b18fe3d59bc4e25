package com.pb.spectrum.smartdq.matching.clustering;

/**
 * Responsible for calculating Similarity based on Jaccard Similarity.
 * @see <a href="http://en.wikipedia.org/">http://en.wikipedia.org/wiki/Jaccard_index</a>
 * */
public class JaccardSimilarity {

	/**
	 * Calculates Jaccard Similarity.
	 * @param sig1 Integer array representing binary vector of features of entity
	 * @param sig2 Integer array representing binary vector of features of entity
	 * @return Similarity based on Jaccard Index
	 */
	public static final double similarity(int[] sig1, int[] sig2) {

		// A null vector gives a similarity of 0 instead of an exception.
		double sim = 0.0;
		if (sig1 == null || sig2 == null) {
			return sim;
		}
		if (sig1.length != sig2.length) {
			throw new IllegalArgumentException(
					"Size of signatures should be the same");
		}
		for (int i = 0; i < sig1.length; i++) {
			// Equal positions count whether they are both 1 or both 0, so this is the fraction of
			// matching positions: [1,0,0,0] against [1,0,1,0] gives 3/4.
			if (sig1[i] == sig2[i]) {
				sim++;
			}
		}
		return sim / ((double) sig1.length);
	}


	/**
	 * Calculates Jaccard Similarity with bucketing.
	 *
	 * @param sig1 Integer array representing binary vector of features of entity
	 * @param sig2 Integer array representing binary vector of features of entity
	 * @return Similarity based on Jaccard Index
	 */
	public static final double similarityWithBucketing(int[] sig1, int[] sig2) {
		// Vectors are compared in pairs of positions, and a pair counts only if both of its
		// positions match.
		int bucketLength = 2;
		double sim = 0.0;
		if (sig1 == null || sig2 == null) {
			return sim;
		}
		// Rounded up, so a trailing odd position is a bucket of its own, as the loop scores it.
		// Zero-length vectors have no bucket and a similarity of 0.
		int numBuckets = (sig1.length + bucketLength - 1)/bucketLength;
		if (sig1.length != sig2.length) {
			throw new IllegalArgumentException(
					"Size of signatures should be the same");
		}

		for (int i = 0; i < sig1.length; i = i + bucketLength) {
			boolean isBucketMatched = true;
			// A pair that is zero in both vectors counts as a match, so shared absent n-grams
			// raise the score: [1,1,0,0] against [1,0,0,0] gives 1/2.
			boolean batchAllZero = isBatchAllZero(sig1, sig2, bucketLength, i);
			if (!batchAllZero) {
				for (int j = i; j < i + bucketLength; j++) {
					if (j < sig1.length && sig1[j] != sig2[j]) {
						isBucketMatched = false;
						break;
					}
				}

			}
			if (isBucketMatched) {
				sim++;
			}

		}
		return numBuckets == 0 ? sim : sim / ((double) numBuckets);
	}


	private static boolean isBatchAllZero(int[] sig1, int[] sig2,
			int bucketLength, int i) {
		boolean batchAllZero = true;
		int start = i;
		int end = i + bucketLength;
		// The last bucket is clipped when the length is odd.
		if (end > sig1.length) {
			end = sig1.length;
		}
		for (int k = start; k < end; k++) {
			if (sig1[k] != 0 || sig2[k] != 0) {
				batchAllZero = false;
				break;
			}
		}
		return batchAllZero;
	}

}
