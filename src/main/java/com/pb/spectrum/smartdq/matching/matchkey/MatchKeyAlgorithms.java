package com.pb.spectrum.smartdq.matching.matchkey;

/**
 * This class holds the enum of matchkey algorithm
 *
 */

public enum MatchKeyAlgorithms {
	/**
	 * Each name is matched against ShortlistedColumn.getAlgorithm() by valueOf or equals, so
	 * renaming a constant changes which columns resolve.
	 */
	SUBSTRING, LASTNCHAR, SOUNDEX, METAPHONE, NYSIIS, DOUBLEMETAPHONE, MD5, CONSONANT
}
