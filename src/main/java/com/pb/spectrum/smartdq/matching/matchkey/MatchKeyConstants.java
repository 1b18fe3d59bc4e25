/*
 * Shared settings for match-key extraction: a fixed suffix length, match tags, cleanup regexes and
 * the cap of five keys returned.
 */
package com.pb.spectrum.smartdq.matching.matchkey;

public class MatchKeyConstants {
	
	public static final int N_CHAR = 3;
	
	public static final String MODEL_NAME = "test";
	
	public static final String TAG = "Tag";
	
	/**
	 * Matches vowels, so removing its matches leaves the consonants and other characters.
	 */
	public static final String REGEX_CONSONANT = "[AEIOUaeiou]";
	
	public static final String REGEX_WHITESPACE = "[\\W+]";
	
	public static final int MATCH = 1;
	
	public static final int NONMATCH= 0;
	
	public static final int TOP_N_KEYS = 5;	
	
}
