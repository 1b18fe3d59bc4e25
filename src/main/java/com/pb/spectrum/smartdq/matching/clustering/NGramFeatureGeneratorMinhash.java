/*
 * Builds boolean n-gram presence vectors for records without any cancellation hook.
 * populateNGramList indexes each distinct n-gram of the joined key values in order of first
 * appearance. extractFeatures and extractFeaturesMinhash, whose bodies are identical, then mark
 * those indexes per record under a running id. The map they receive must come from the same
 * records, keys and nGram.
 */
package com.pb.spectrum.smartdq.matching.clustering;

import com.g1.dcg.stage.DataMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NGramFeatureGeneratorMinhash {

	private static final Log LOG = LogFactory.getLog(NGramFeatureGeneratorMinhash.class);
	/**
	 * Sets how often a progress line is logged during extraction.
	 */
	public static final int RECORD_COUNTER = 1000;

	public Map<Integer, boolean[]> extractFeatures(List<DataMap> recordsMap, List<String> keysList,
			Map<String, Integer> nGramList, int nGram) {
		LOG.debug("Extracting features");
		Map<Integer, boolean[]> pointHashMap = new HashMap<>();
		// The id advances only for non-null records, so a skipped null shifts every later id down
		// by one from its list position.
		int recordId = 0;
		if (nGramList != null && !nGramList.isEmpty() && recordsMap!=null && !recordsMap.isEmpty() ) {
			for (Map<String, Object> record : recordsMap) {
				if (record != null) {
					boolean[] vector = new boolean[nGramList.size()];
					Arrays.fill(vector, Boolean.FALSE);
	
					String data = getRecord(keysList, record);
					// Windows start below length minus nGram: "abcd" with nGram 2 gives "ab" and
					// "bc", and a string of nGram characters or fewer adds nothing.
					for (int start = 0; start < data.length() - nGram; start++) {
						String ngramVal = data.substring(start, start + nGram);
						// An n-gram absent from nGramList makes this unboxing throw
						// NullPointerException.
						int ind = nGramList.get(ngramVal);
						vector[ind] = true;
					}
					pointHashMap.put(recordId, vector);
					recordId++;
					if (recordId % RECORD_COUNTER == 0)
						LOG.debug("Records Processed : " + recordId);
				}
			}
			LOG.debug("Feature Extraction process completed");
		}
		return pointHashMap;
	}

	/**
	 * Produces exactly the same map as extractFeatures for the same arguments.
	 */
	public Map<Integer, boolean[]> extractFeaturesMinhash(List<DataMap> recordsMap, List<String> keysList,
			Map<String, Integer> nGramList, int nGram) {
		LOG.debug("Extracting features");
		Map<Integer, boolean[]> pointHashMap = new HashMap<>();
		int recordId = 0;
		if (nGramList != null && !nGramList.isEmpty() && recordsMap!=null && !recordsMap.isEmpty() ) {
			for (Map<String, Object> record : recordsMap) {
				if (record != null) {
					boolean[] vector = new boolean[nGramList.size()];
					Arrays.fill(vector, Boolean.FALSE);
	
					String data = getRecord(keysList, record);
					for (int start = 0; start < data.length() - nGram; start++) {
						String ngramVal = data.substring(start, start + nGram);
						int ind = nGramList.get(ngramVal);
						vector[ind] = true;
					}
					pointHashMap.put(recordId, vector);
					recordId++;
					if (recordId % RECORD_COUNTER == 0)
						LOG.debug("Records Processed : " + recordId);
				}
			}
			LOG.debug("Feature Extraction process completed");
		}
		return pointHashMap;
	}

	public HashMap<String, Integer> populateNGramList(List<DataMap> recordsMap, List<String> keysList, int nGram) {
		LOG.debug("Finding Ngrams for dataset");
		HashMap<String, Integer> nGramList = new HashMap<>();
		int index = 0;
		if(recordsMap!=null && !recordsMap.isEmpty()) {
			for (Map<String, Object> record : recordsMap) {
				if (record != null) {
					String data = getRecord(keysList, record);
					for (int start = 0; start < data.length() - nGram; start++) {
						String ngramVal = data.substring(start, start + nGram);
						// Repeated n-grams keep their first index, so indexes stay contiguous from
						// 0 and the map size equals the vector length.
						if (!nGramList.containsKey(ngramVal)) {
							nGramList.put(ngramVal, index);
							index++;
						}
					}
				}
			}
			LOG.debug("Length of vector : " + nGramList.size());
		}
		return nGramList;
	}

	/**
	 * Joins key values with single spaces and trims the final one; a null value becomes "null",
	 * and an empty keysList makes substring throw.
	 */
	private String getRecord(List<String> keysList, Map<String, Object> record) {
		StringBuilder dataValue = new StringBuilder();
		for (String key : keysList) {
			dataValue.append(record.get(key)).append(" ");
		}
		return dataValue.substring(0, dataValue.length() - 1);
	}
}
