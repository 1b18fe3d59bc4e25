/*
 * Turns records into fixed-length n-gram presence vectors. populateNGramList joins each record's
 * key values and gives every distinct n-gram an index. extractFeatures or extractFeaturesMinhash
 * then repeats the same scan and marks those indexes for each record. The index map must come from
 * the same records, keys and nGram, because a lookup for an unindexed n-gram throws.
 */
package com.pb.spectrum.smartdq.matching.clustering;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.smartdq.matching.SmartDQTaskAbruptException;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NGramFeatureGeneratorJaccard {

	private static final Log LOG = LogFactory.getLog(NGramFeatureGeneratorJaccard.class);
	/**
	 * A progress line is logged each time this many records have been turned into vectors.
	 */
	public static final int RECORD_COUNTER = 1000;

	public Map<Integer, int[]> extractFeatures(List<DataMap> recordsMap, List<String> keysList,
			Map<String, Integer> nGramList, int nGram, SmartDQTaskListener smartDQTaskListener) throws SmartDQTaskAbruptException {
		LOG.debug("Extracting features");
		Map<Integer, int[]> pointHashMap = new HashMap<>();
		// Counts only non-null records, so ids run densely from 0 but drift from list positions
		// once a null record is skipped.
		int recordId = 0;
		if (nGramList != null && !nGramList.isEmpty() && recordsMap!=null && !recordsMap.isEmpty() ) {
			for (Map<String, Object> record : recordsMap) {
				if(!smartDQTaskListener.isCancelled()) {
					if (record != null) {
						int[] vector = new int[nGramList.size()];
						Arrays.fill(vector, 0);
	
						String data = getRecord(keysList, record);
						// start stays below length minus nGram, so "abcd" with nGram 2 yields only
						// "ab" and "bc", and a string no longer than nGram yields nothing.
						for (int start = 0; start < data.length() - nGram; start++) {
							String ngramVal = data.substring(start, start + nGram);
							// Unboxing the lookup throws NullPointerException if populateNGramList
							// never indexed this n-gram.
							int ind = nGramList.get(ngramVal);
							vector[ind] = 1;
						}
						pointHashMap.put(recordId, vector);
						recordId++;
						if (recordId % RECORD_COUNTER == 0)
							LOG.debug("Records Processed : " + recordId);
					}
				} else {
					// Cancellation is checked before each record; the exception abandons the
					// partly filled map.
					throw new SmartDQTaskAbruptException("Clustering task cancelled");
				}
			}
			LOG.debug("Feature Extraction process completed");
		}
		return pointHashMap;
	}

	/**
	 * Same scan as extractFeatures, but it stores booleans and never checks for cancellation.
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

	public HashMap<String, Integer> populateNGramList(List<DataMap> recordsMap, List<String> keysList, int nGram, SmartDQTaskListener smartDQTaskListener) throws SmartDQTaskAbruptException {
		LOG.debug("Finding Ngrams for dataset");
		HashMap<String, Integer> nGramList = new HashMap<>();
		int index = 0;
		if(recordsMap!=null && !recordsMap.isEmpty()) {
			for (Map<String, Object> record : recordsMap) {
				if(!smartDQTaskListener.isCancelled()) {
					if (record != null) {
						String data = getRecord(keysList, record);
						for (int start = 0; start < data.length() - nGram; start++) {
							String ngramVal = data.substring(start, start + nGram);
							// Only the first sighting takes an index, so indexes run from 0 to
							// size minus 1 without gaps and match the vector length used during
							// extraction.
							if (!nGramList.containsKey(ngramVal)) {
								nGramList.put(ngramVal, index);
								index++;
							}
						}
					}
				}else {
					throw new SmartDQTaskAbruptException("Clustering task cancelled");
				}
			}
			LOG.debug("Length of vector : " + nGramList.size());
		}
		return nGramList;
	}

	/**
	 * Joins the key values in list order with single spaces; an absent or null value is appended
	 * as "null", and an empty keysList makes the end index -1, so substring throws.
	 */
	private String getRecord(List<String> keysList, Map<String, Object> record) {
		StringBuilder dataValue = new StringBuilder();
		for (String key : keysList) {
			dataValue.append(record.get(key)).append(" ");
		}
		return dataValue.substring(0, dataValue.length() - 1);
	}
}
