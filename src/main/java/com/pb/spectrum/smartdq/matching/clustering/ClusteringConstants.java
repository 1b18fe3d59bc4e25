package com.pb.spectrum.smartdq.matching.clustering;

/**
 * Contains all the constants used by the clustering algorithms.
 * */
public class ClusteringConstants {

	/** Size of the n-grams used to build the feature vectors. */
	public static final int N_GRAM=2;

	/**
	 * Default similarity threshold on the 0 to 1 scale.
	 */
	public static final double THRESHOLD = 0.5d;

	/**
	 * Jaccard similarity threshold on the 0 to 1 scale.
	 */
	public static final double JACCARD_THRESHOLD = 0.94d;

}
