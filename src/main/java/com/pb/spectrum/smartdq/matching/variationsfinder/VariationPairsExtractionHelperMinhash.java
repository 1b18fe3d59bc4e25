package com.pb.spectrum.smartdq.matching.variationsfinder;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.smartdq.matching.SmartDQTaskAbruptException;
import com.pb.spectrum.smartdq.matching.TrainingException;
import com.pb.spectrum.smartdq.matching.common.SmartDqUtil;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TaskStatus;

import info.debatty.java.lsh.MinHash;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VariationPairsExtractionHelperMinhash {
	public static final Log LOG = LogFactory.getLog(VariationPairsExtractionHelperMinhash.class);

	/**
	 * This method computes the MinHash similarity of every cluster with all the other clusters and passes
	 * the resulting similarity rows to the variation categorization, which extracts the variation record pairs
	 * 
	 * @param clusteredData   It contains the data organized into categories (e.g. Customer names, colors etc)
	 * @param keyList  List of column headers supplied by the user
	 * @param randomNumberGenerator random number generator passed on to the variation categorization
	 * @param smartDQTaskListener listener receiving progress updates and signalling cancellation
	 * @param variationCategorization extracts the variation record pairs from the similarity rows
	 */
	
	public static void getVariationPairs(Map<String, List<DataMap>> clusteredData, List<String> keyList, Random randomNumberGenerator, SmartDQTaskListener smartDQTaskListener, VariationCategorization variationCategorization) throws TrainingException, UnsupportedEncodingException, SmartDQTaskAbruptException, ProductEventException {
		//Compute the n-gram based similarity rows for all clusters
		LOG.debug("Generating similarity matrix map");
		// The returned map holds one row per cluster, keyed in the same iteration order as
		// clusteredData, so row positions line up with clusterDataKeyList built below.
		Map<String, double []> similarityMatrixMap = generateSimilarityMatrixMap(clusteredData, keyList, smartDQTaskListener);

		smartDQTaskListener.taskStatus(TaskStatus.InProgress, String.format("Variation task in progress - %s completed", "30%"));
		//extract the variations across the suspect-candidate pairs
		List<String> clusterDataKeyList = new ArrayList<>(clusteredData.keySet());
		// The similarity rows are indexed by the position of each key in clusterDataKeyList, so
		// this list must be built from the same keySet order used to fill the matrix.
		variationCategorization.extractVariationRecordPairs(clusteredData, keyList, randomNumberGenerator, similarityMatrixMap, clusterDataKeyList, smartDQTaskListener);

		smartDQTaskListener.taskStatus(TaskStatus.InProgress, String.format("Variation task in progress - %s completed", "85%"));
	}
	
	/** This method finds the index of the biggest value in an array, given the constraint that
	 * the biggest number can't be 1 (because similarity value of the same cluster is trivially 1).
	 * If no value qualifies, -1 is returned.
	 *
	 * @param inputArray array  whose biggest element has to be found
	 * @return index of the biggest element in the array
	 */
	private static int findLargestIndex(double[] inputArray) {
		int index = -1;
		// Double.MIN_VALUE is the smallest positive double, not the most negative, so entries of
		// exactly 0 never become the largest; an all-zero or all-one row yields -1.
		double largest = Double.MIN_VALUE;
		for (int i = 0; i < inputArray.length; i++) {
			// Every value of 1 is skipped, not just the diagonal, so a different cluster with an
			// identical signature is also never chosen.
			if (inputArray[i] > largest && inputArray[i] < 1) {
				index = i;
				largest = inputArray[i];
			}
		}
		return index;
	}
	
	/** This method finds the index of the smallest value in an array, given a constraint that the smallest value
	 * in the array can't be 0. If no value qualifies, -1 is returned.
	 *
	 * @param inputArray array whose smallest element has to be found
	 * @return index of the smallest value in the array
	 */
	private static int findSmallestIndex(double[] inputArray) {
		int index = -1;
		double smallest = Double.MAX_VALUE;
		for (int i = 0; i < inputArray.length; i++) {
			// Zero is excluded, so a row whose other entries are all 0 yields -1 unless some entry
			// is positive.
			if (inputArray[i] < smallest && inputArray[i] > 0) {
				index = i;
				smallest = inputArray[i];
			}
		}
		return index;
	}

	/**
	 * This method calculates the similarity (or jaccard index) of cluster vectors by converting these into
	 * signatures using the minhash algorithm
	 *
	 * @param firstVector first cluster vector
	 * @param secondVector  second cluster vector
	 * @param minHash MinHash instance used to compute the signatures
	 * @return estimated similarity of the two cluster vectors
	 */
	private static double getClusterSimilarity(boolean[] firstVector, boolean[] secondVector, MinHash minHash) {
		// Both signatures come from the same MinHash instance, so they share hash functions and
		// their element-wise agreement estimates the Jaccard index.
		int [] sig1 = minHash.signature(firstVector);
		int [] sig2 = minHash.signature(secondVector);
		return minHash.similarity(sig1, sig2);
	}
	
	
	/**
	 *This method generates a double dimensional map. For each suspect cluster, the key is the cluster name from
	 * the cluster data and the column is an array of double values. Each value is the similarity of the
	 * suspect cluster with all the other clusters in the data.
	 *
	 * @param clusteredData contains the data categorized into clusters
	 * @param keyList List of column headers supplied by the user
	 * @param smartDQTaskListener listener receiving progress updates and signalling cancellation
	 * @return Map<String, double [] > containing all maps for the suspect clusters.
	 */
	
	
	private static Map<String, double[]> generateSimilarityMatrixMap(Map<String, List<DataMap>> clusteredData, List<String> keyList, SmartDQTaskListener smartDQTaskListener) throws TrainingException, SmartDQTaskAbruptException, ProductEventException {
		Map<String, boolean [] > groupVectorMap = generateVectorsForAllClusters(clusteredData, keyList, smartDQTaskListener);
		smartDQTaskListener.taskStatus(TaskStatus.InProgress, String.format("Variation task in progress - %s completed", "10%"));
		Set<String> groupVectorKeySet = groupVectorMap.keySet();
		// The matrix is sized from clusteredData but filled in groupVectorMap order; both hold one
		// entry per cluster key in the same order.
		double similarityMatrix [][] = new double[clusteredData.size()][clusteredData.size()];
		if (groupVectorKeySet.isEmpty()) {
			throw new VariationsException("No clusters created");
		}
		Map<String, double []> clusterVectorMap = new LinkedHashMap<>();
		// All vectors have the same length (the number of distinct n-grams), so the first one
		// gives the dictionary size for MinHash.
		int vectorizerSize = groupVectorMap.get(new ArrayList<>(groupVectorKeySet).get(0)).length;
		double threshold = VariationsConstants.MINHASH_DEFAULT_THRESHOLD;
		MinHash minHash = new MinHash(threshold, vectorizerSize);
		int i = 0;
		for (Map.Entry<String, boolean []> suspectCluster : groupVectorMap.entrySet()) {
			if (!smartDQTaskListener.isCancelled()) {
				String suspectClusterId = suspectCluster.getKey();
				boolean [] suspectClusterVector = suspectCluster.getValue();
				int j =0;
				//cluster vector for candidate clique
				for (Map.Entry<String, boolean []> candidateCluster : groupVectorMap.entrySet()) {
					boolean [] candidateClusterVector = candidateCluster.getValue();
					// A 0 cell means not yet computed; the mirror write below fills [j][i], so
					// each unordered pair is normally computed once. A genuine similarity of 0 is
					// recomputed.
					if (similarityMatrix[i][j] == 0) {
						similarityMatrix[i][j] = getClusterSimilarity(suspectClusterVector, candidateClusterVector, minHash);
						similarityMatrix[j][i] = similarityMatrix[i][j];
					}
					++j;
				}
				
				//Store the row of minhash similarity values for current index
				clusterVectorMap.put(suspectClusterId, similarityMatrix[i]);
				++i;
			} else {
					throw new SmartDQTaskAbruptException("Variation task cancelled");
				}	
		}
		//return the mapping of similarity index for all suspect clusters with their candidates
		return clusterVectorMap;
	}
	
	/**
	 * This method first computes the n- gram mappings for all the clusters present in the clustered data passed to it
	 * Then, it converts each cluster into a vector and returns the individual cluster
	 * vectors as a map where the key is the cluster and the value is the cluster vector
	 *
	 * @param clusteredData : contains the data categorized into clusters
	 * @param keyList List of column headers supplied by the user
	 * @param smartDQTaskListener listener signalling cancellation
	 * @return a map containing all cluster vectors
	 */
	private static Map<String, boolean []> generateVectorsForAllClusters(Map<String, List<DataMap>> clusteredData, List<String> keyList, SmartDQTaskListener smartDQTaskListener) throws TrainingException, SmartDQTaskAbruptException {
		LOG.debug("Generating vectors for all clusters");
		Map<String, Integer> ngramMap = new HashMap<>();
		for (String clusterKey : clusteredData.keySet()) {
			if (!smartDQTaskListener.isCancelled()) {
				Map<String, Integer> currentClusterNgramMap = SmartDqUtil.generateNgramMap(clusteredData.get(clusterKey), keyList, VariationsConstants.SPACE_DELIMETER, VariationsConstants.NGRAM_SIZE);
				ngramMap.putAll(currentClusterNgramMap);
			} else {
				throw new SmartDQTaskAbruptException("Variation task cancelled");
			}
		
		}
		
		//Assigning index to n-gram map values starting 0
		int keyIndex = 0;
		// Only values are replaced while iterating keys, so the map's structure does not change
		// and this iteration is allowed; each distinct n-gram gets a dense index from 0 to size-1.
		for (String ngramValue : ngramMap.keySet()) {
			ngramMap.put(ngramValue, keyIndex);
			++keyIndex;
		}
		
		Map<String, boolean []> groupVectorsMap = new LinkedHashMap<>();
		int mapSize = ngramMap.size();
		for (String clusterKey : clusteredData.keySet()) {
			if (!smartDQTaskListener.isCancelled()) {
				List<DataMap> singleCluster = clusteredData.get(clusterKey);
				boolean [] clusterVector = new boolean[mapSize];
				generateVectorForSingleCluster(ngramMap, singleCluster, keyList, clusterVector);
				groupVectorsMap.put(clusterKey, clusterVector);
			} else {
				throw new SmartDQTaskAbruptException("Variation task cancelled");
			}

		}
		return groupVectorsMap;
		
	}

	private static void generateVectorForSingleCluster(Map<String, Integer> ngramKeys, List<DataMap> singleCluster, List<String> keyList, boolean [] clusterVector) throws TrainingException {
		String stringRecord;
		for (DataMap record : singleCluster) {
			stringRecord = SmartDqUtil.getStringRecordFromMap(record, keyList, VariationsConstants.SPACE_DELIMETER);
			// The bound is length minus NGRAM_SIZE, so the final n-gram of each record is not
			// taken; a record shorter than NGRAM_SIZE + 1 characters adds nothing.
			for (int j = 0; j < stringRecord.length() - VariationsConstants.NGRAM_SIZE; ++j) {
				String ngram = stringRecord.substring(j, j + VariationsConstants.NGRAM_SIZE);
				// Every n-gram here must already be in ngramKeys from the first pass, otherwise
				// get returns null and unboxing throws.
				clusterVector[ngramKeys.get(ngram)] = true;
			}
		}

	}
}
