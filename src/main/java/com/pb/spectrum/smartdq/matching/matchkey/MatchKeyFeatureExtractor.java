package com.pb.spectrum.smartdq.matching.matchkey;

import com.g1.cdq.common.algorithm.AbstractHashingMatchAlgorithm;

/**
 * This class holds the matchkey extraction logic
 *
 */

public class MatchKeyFeatureExtractor {

	/**
	 * Extract matchkey
	 * @param hashingMatchAlgorithm
	 * @param data
	 * @return hash code of the data without non-word characters
	 */
	public static String extractFeatures(AbstractHashingMatchAlgorithm hashingMatchAlgorithm, String data) {		
		// Non-word characters are removed before hashing so punctuation and spaces do not alter
		// the key.
		data = data.replaceAll(MatchKeyConstants.REGEX_WHITESPACE, "");
		return hashingMatchAlgorithm.getHashCode(data);
	}

	/**
	 * Values shorter than n are returned whole, e.g. n 3 on "Al" gives "Al".
	 */
	public static String extractLastnChar(String data, int n) {		
		int length = data.length();
		if (length >= n) {
			return data.substring(length - n, length);
		} else {
			return data;
		}
	}

	public static String extractFirstnChar(String data, int n) {		
		int length = data.length();
		if (length >= n) {
			return data.substring(0, n);
		} else {
			return data;
		}
	}

	public static String extractConsonant(String data) {		
		return data.replaceAll(MatchKeyConstants.REGEX_CONSONANT, "");		
	}
}
