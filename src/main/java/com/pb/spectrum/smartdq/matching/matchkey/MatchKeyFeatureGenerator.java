/*
 * Turns a pair of column values into a 0/1 feature telling whether both values give the same match
 * key under the column's algorithm. SUBSTRING, LASTNCHAR and CONSONANT keys are computed directly.
 * Every other algorithm name is looked up in a static table of hashing algorithms that initialize
 * fills on its first call, so initialize must run before extraction with those algorithms.
 */
package com.pb.spectrum.smartdq.matching.matchkey;

import com.g1.cdq.common.algorithm.AbstractHashingMatchAlgorithm;
import com.g1.cdq.common.algorithm.DoubleMetaphoneAlgorithm;
import com.g1.cdq.common.algorithm.MD5Algorithm;
import com.g1.cdq.common.algorithm.Metaphone;
import com.g1.cdq.common.algorithm.NysiisAlgorithm;
import com.g1.cdq.common.algorithm.Soundex;
import com.pb.spectrum.smartdq.matching.matchkey.columnselector.ShortlistedColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class generates initial features based on input columns
 *
 */

public class MatchKeyFeatureGenerator{
	
	private static final Log LOG = LogFactory.getLog(MatchKeyFeatureGenerator.class);
	
	/**
	 * Shared by all instances and keyed by enum name; it has entries only for MD5, SOUNDEX,
	 * NYSIIS, DOUBLEMETAPHONE and METAPHONE.
	 */
	private static Map<String, AbstractHashingMatchAlgorithm> keyAlgoMap = new HashMap<String, AbstractHashingMatchAlgorithm>(); 

	/**
	 * Initialize feature generator with data
	 * @param columns
	 * @return Map of column names and associated algorithm
	 */
	public Map<String, List<MatchKeyAlgorithms>> initialize(List<ShortlistedColumn> columns) {
		Map<String,List<MatchKeyAlgorithms>> featureMap = new HashMap<String,List<MatchKeyAlgorithms>>();
		for (ShortlistedColumn column : columns) {
			// A column listed with several algorithms collects all of them in one list, duplicates
			// included.
			if (featureMap.get(column.getColumnName())==null) {
				List<MatchKeyAlgorithms> algoList = new ArrayList<>();
				algoList.add(getAlgorithm(column.getAlgorithm()));
				featureMap.put(column.getColumnName(), algoList);
			}
			else {

				List<MatchKeyAlgorithms> algoList = featureMap.get(column.getColumnName());
				algoList.add(getAlgorithm(column.getAlgorithm()));
				featureMap.put(column.getColumnName(),algoList);

			}
		}

		// Filled once, so later calls reuse the same algorithm instances.
		if (keyAlgoMap.size() == 0) {
			keyAlgoMap.put(MatchKeyAlgorithms.MD5.name(), MD5Algorithm.INSTANCE);
			keyAlgoMap.put(MatchKeyAlgorithms.SOUNDEX.name(), Soundex.INSTANCE);
			keyAlgoMap.put(MatchKeyAlgorithms.NYSIIS.name(), NysiisAlgorithm.INSTANCE);
			keyAlgoMap.put(MatchKeyAlgorithms.DOUBLEMETAPHONE.name(), DoubleMetaphoneAlgorithm.INSTANCE);
			keyAlgoMap.put(MatchKeyAlgorithms.METAPHONE.name(), Metaphone.INSTANCE);
		}

		return featureMap;
	}

	/**
	 * Returns algorithm enum based on name
	 * @param algoName
	 * @return the matching algorithm enum constant
	 */
	private MatchKeyAlgorithms getAlgorithm(String algoName) {
		// valueOf is exact and case-sensitive, so an algorithm name that is not an enum constant
		// makes initialize throw IllegalArgumentException.
		return MatchKeyAlgorithms.valueOf(algoName);
	}	

	public List<String> extractEntitySpecificFeatures(String val1, String val2, ShortlistedColumn column) {		
		LOG.debug("Extract entity specific features");
		List<String> extractedFeatures = new LinkedList<String>();

		if (column == null) {
			return extractedFeatures;
		}
		if (column.getAlgorithm().equals(MatchKeyAlgorithms.SUBSTRING.name())) {
			// The prefix length is the column's cardinality cut to int: with cardinality 3,
			// Jonathan and JONES both give a three-letter prefix, and the two prefixes compare
			// equal.
			String featureVal1 = MatchKeyFeatureExtractor.extractFirstnChar(val1, (int) column.getCardinality());
			String featureVal2 = MatchKeyFeatureExtractor.extractFirstnChar(val2, (int)column.getCardinality());
			addFeature(extractedFeatures, featureVal1, featureVal2);
		} else if(column.getAlgorithm().equals(MatchKeyAlgorithms.LASTNCHAR.name())) {
			// Uses a fixed three-character suffix: Smith gives ith, and values shorter than three
			// characters are kept whole.
			String featureVal1 = MatchKeyFeatureExtractor.extractLastnChar(val1, MatchKeyConstants.N_CHAR);
			String featureVal2 = MatchKeyFeatureExtractor.extractLastnChar(val2, MatchKeyConstants.N_CHAR);
			addFeature(extractedFeatures, featureVal1, featureVal2);
		} else if(column.getAlgorithm().equals(MatchKeyAlgorithms.CONSONANT.name())) {
			String featureVal1 = MatchKeyFeatureExtractor.extractConsonant(val1);
			String featureVal2 = MatchKeyFeatureExtractor.extractConsonant(val2);
			addFeature(extractedFeatures, featureVal1, featureVal2);
		} else {
			// Both values have non-word characters stripped before hashing, so punctuation and
			// spaces do not affect the key.
			AbstractHashingMatchAlgorithm algo = keyAlgoMap.get(column.getAlgorithm());
			String featureVal1 = MatchKeyFeatureExtractor.extractFeatures(algo, val1);
			String featureVal2 = MatchKeyFeatureExtractor.extractFeatures(algo, val2);
			addFeature(extractedFeatures, featureVal1, featureVal2);
		}
		LOG.debug("Extraction of entity specific features completed");
		return extractedFeatures;
	}

	private void addFeature(List<String> extractedFeatures, String featureVal1, String featureVal2) {
		// The comparison ignores case, so Jon and JON score 1.
		if (featureVal1.equalsIgnoreCase(featureVal2)) {
			extractedFeatures.add("1");
		} else {
			extractedFeatures.add("0");
		}		
	}
}
