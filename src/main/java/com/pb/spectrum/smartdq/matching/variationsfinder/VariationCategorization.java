package com.pb.spectrum.smartdq.matching.variationsfinder;

import com.g1.cdq.common.algorithm.CharacterFrequency;
import com.g1.cdq.common.algorithm.MatchAlgorithm;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;
import com.pb.spectrum.smartdq.matching.SmartDQTaskAbruptException;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.common.AlgorithmList;
import com.pb.spectrum.smartdq.matching.common.Prediction;
import com.pb.spectrum.smartdq.matching.matchrule.ModelTrainerConstants;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TaskStatus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class helps in creating different buckets for variations depending upon how each field in corpus pair gets
 * categorized given different algorithms and ranges mentioned in VariationFinderConfig class
 *
 */
public class VariationCategorization {

	private Map<String, List<TaggedDataPair>> variationBuckets = new LinkedHashMap<String, List<TaggedDataPair>>();

	private int DEATH_FACTOR = 20;

	private int LOWER_CHAR_FREQ_SCORE = 60;
	private int UPPER_CHAR_FREQ_SCORE = 85;

	private double LOWER_CARDINALITY_RANGE = 0.2;
	private double UPPER_CARDINALITY_RANGE = 0.99;

	private int MAX_VARIATIONS_SINGLE_BUCKET = 2; // Maximum variation from one particular bucket

	private double SCORE_THRESHOLD = 67;
	
	private List<MatchAlgorithm> algoThresholdsList;

	private Map<String, Double> rangeMap;

	/**
	 * thresholdsList is ascending sorted list of lower and upper limits of all categories
	 */
	private List<Double> thresholdsList = null;

	private Map<Double, String> reverseRangeMap;
	
	private TreeSet<String> uniqueVariations = new TreeSet<String>(); 

	private int variationProgress = 30;

	public final Log LOG = LogFactory.getLog(VariationCategorization.class);

	public VariationCategorization() {
		variationBuckets = new LinkedHashMap<String, List<TaggedDataPair>>();
		uniqueVariations = new TreeSet<String>();
		algoThresholdsList = new ArrayList<MatchAlgorithm>();
		rangeMap = new LinkedHashMap<String, Double>();
		reverseRangeMap = new LinkedHashMap<Double, String>();
	}

	private void initializeAlgoThresholdsMap() {
		algoThresholdsList = new ArrayList<MatchAlgorithm>();
		algoThresholdsList.add(CharacterFrequency.INSTANCE);
	}

	// One key is formed by combining letters sequentially from each range. All the
	// numbers from 0 to (cardinality-1) are represented in n character string
	private void populateVariationBuckets(int numKeys, List<String> possibleValues) {
		// Each bucket key is one letter per column, so there are size^numKeys buckets, e.g. two
		// letters and three columns give 8 keys from AAA to BBB. The indices act as a base-size
		// counter.
		int[] indices = new int[numKeys];
		int carry;
		// In the start, all indices are 0.
		do {
			String key = "";
			for (int index : indices)
				key += possibleValues.get(index);
			variationBuckets.put(key, new ArrayList<TaggedDataPair>());
			// Increase Lowest Digit By One. Detect Carry Over.
			carry = 1;
			// Walk from the last digit leftward, so the keys are generated in lexicographic order
			// of the range letters and the LinkedHashMap keeps that order.
			for (int i = indices.length - 1; i >= 0 && carry != 0; i--) {
				indices[i] += carry;
				carry = 0;
				if (indices[i] == possibleValues.size()) {
					carry = 1;
					indices[i] = 0;
				}
			}
		} while (carry != 1);

	}

	public void initializeVariationBuckets(List<String> keyList) {
		// The config must be loaded before the fields are read from it. modifyConfiguration runs
		// last so that its override can replace the buckets built here.
		VariationFinderConfig.initializeConfig();
		DEATH_FACTOR = VariationFinderConfig.getDeathFactor();
		MAX_VARIATIONS_SINGLE_BUCKET = VariationFinderConfig.getMaxVariationsSingleBucket();
		rangeMap = VariationFinderConfig.getRangeMap();
		reverseRangeMap = VariationFinderConfig.getReverseRangeMap();
		initializeAlgoThresholdsMap();
		// The thresholds are sorted ascending because getColumnCategory treats consecutive entries
		// as lower and upper range limits.
		thresholdsList = new ArrayList<Double>(rangeMap.values());
		Collections.sort(thresholdsList);
		populateVariationBuckets(keyList.size(), new ArrayList<String>(rangeMap.keySet()));
		modifyConfiguration(keyList);
	}

	// Initialize a random Object to be used in entire program, So that repeatable
	public Random initializeRandomObject(int seed) {
		Random randomNumberGenerator = new Random();
		randomNumberGenerator.setSeed(seed);
		return randomNumberGenerator;
	}

	// To generate Random number between min and max
	private int generateRandomNumberInRange(Random randomNumberGenerator, int min, int max) {
		return randomNumberGenerator.nextInt(max - min + 1) + min;
	}

	private void modifyConfiguration(List<String> keyList) {
		if (VariationFinderConfig.isOverrideDefault()) {
			int numCols = keyList.size();
			int maxVarSingleBucket = VariationFinderConfig.getMaxVariationsSingleBucket();
			// With more than five columns, the override falls back to two ranges, A up to 80 and B
			// up to 100, which keeps the bucket count at 2^numCols.
			if (numCols > 5) {
				rangeMap = new LinkedHashMap<String, Double>();
				reverseRangeMap = new LinkedHashMap<Double, String>();
				rangeMap.put("A", 80.0);
				rangeMap.put("B", 100.0);
				reverseRangeMap.put(80.0, "A");
				reverseRangeMap.put(100.0, "B");
				thresholdsList = new ArrayList<Double>(rangeMap.values());
				Collections.sort(thresholdsList);
				// The buckets are rebuilt from an empty map so that no keys from the configured
				// ranges are left over under the two-letter scheme.
				variationBuckets = new LinkedHashMap<String, List<TaggedDataPair>>();
				populateVariationBuckets(keyList.size(), new ArrayList<String>(rangeMap.keySet()));
				// modify MAX_VARIATIONS_SINGLE_BUCKET
				if (numCols >= 6 && numCols <= 10)
					maxVarSingleBucket = (int) (6000 / Math.pow(2, numCols));
				else if (numCols >= 11 && numCols <= 20)
					maxVarSingleBucket = (int) (8000 / Math.pow(2, numCols));
				else
					maxVarSingleBucket = (int) (20000 / Math.pow(2, numCols));
				// The cap is split across 2^numCols buckets, e.g. 6 columns give 6000/64 = 93 per
				// bucket and 12 columns give 8000/4096 = 1. At 21 columns and above, 20000/2^n can
				// truncate to 0, and the cap is then raised to 1 so that buckets can still be
				// filled.
				MAX_VARIATIONS_SINGLE_BUCKET = maxVarSingleBucket;
				if (maxVarSingleBucket == 0)
					MAX_VARIATIONS_SINGLE_BUCKET = 1;
			}
		}

	}

	// Get a random record id from the selected Clusters(each clusters suspect,
	// candidate)
	private int selectRandomRecordId(List<DataMap> cluster, Random randomNumberGenerator) {
		int selectedRecordIndex = -1;// initializing to -1 and returning that in case the cluster is empty
		if (cluster.size() > 0) {
			int min = 0;
			int max = cluster.size();
			// Passing max-1 keeps the index in range. nextInt(size) gives a value from 0 to size-1
			// inclusive.
			selectedRecordIndex = generateRandomNumberInRange(randomNumberGenerator, min, max - 1);
		}
		return selectedRecordIndex;
	}

	/**
	 * 
	 * This method loops through the entries in thresholdsList and returns the category of the first range into which
	 * the score of the two column values, compared using one matchAlgorithm, falls.
	 * 
	 * @param candidateColumnValue Column value for one particular row
	 * @param suspectColumnValue
	 * @param matchAlgorithm
	 * @return String value of category, e.g. 'A' or 'B', or empty if no range fits
	 * @throws UnsupportedEncodingException
	 */
	private String getColumnCategory(String candidateColumnValue, String suspectColumnValue,
			MatchAlgorithm matchAlgorithm) throws UnsupportedEncodingException {
		String category = "";
		double score = matchAlgorithm.compare(candidateColumnValue, suspectColumnValue);
		for (int i = 0; i < thresholdsList.size(); i++) {
			// The first threshold is open below, so any score up to it falls in the lowest
			// category. Every later range is inclusive at both ends, so a score equal to a shared
			// limit lands in the lower category because the loop breaks on the first match.
			if (i == 0) {
				if (score <= thresholdsList.get(i)) {
					category = reverseRangeMap.get(thresholdsList.get(i));
					break;
				}
			} else if (i == thresholdsList.size() - 1) {
				if (score >= thresholdsList.get(i - 1) && score <= thresholdsList.get(i)) {
					category = reverseRangeMap.get(thresholdsList.get(i));
					break;
				}
			} else {
				if (score >= thresholdsList.get(i - 1) && score <= thresholdsList.get(i)) {
					category = reverseRangeMap.get(thresholdsList.get(i));
					break;
				}
			}
		}
		// A score above the largest threshold leaves the category empty. The combined bucket key
		// is then shorter than expected and may not be one of the populated keys.
		return category;
	}

	// Scans Each Field For Each Algo.
	// For one algo, AAA for three keys
	/**
	 * 
	 * @param suspectRecord
	 * @param candidateRecord
	 * @return category formed by joining all 'A'/'B' determined by each algorithm
	 * @throws UnsupportedEncodingException
	 */
	private String returnFinalCategory(DataMap suspectRecord, DataMap candidateRecord, List<String> keyList)
			throws UnsupportedEncodingException {
		String bucket = "";
		// Keys are built column by column in keyList order, so the key letters line up with the
		// columns used in populateVariationBuckets.
		for (MatchAlgorithm algorithm : algoThresholdsList) {
			for (String columnName : keyList) {
				String suspectColumnValue = suspectRecord.get(columnName).toString();
				String candidateColumnValue = candidateRecord.get(columnName).toString();
				String category = getColumnCategory(candidateColumnValue, suspectColumnValue, algorithm);
				bucket += category;
			}
		}
		return bucket;
	}

	/**
	 * 
	 * This method extracts variation pairs
	 * 
	 * @param clusteredData
	 *            Clusters from clustering stage
	 * @param keyList
	 *            List of columns on which variation pair extraction has to be performed
	 * @param randomNumberGenerator
	 *            Seeded Random object. Helps in generating repeatable results everytime
	 * @param similarityMatrixMap
	 *            Map of cLusterId and similarity matrix
	 * @param clusterDataKeyList
	 *            List of clusterIds
	 * @throws UnsupportedEncodingException
	 */
	public void extractVariationRecordPairs(Map<String, List<DataMap>> clusteredData, List<String> keyList,
			Random randomNumberGenerator, Map<String, double[]> similarityMatrixMap, List<String> clusterDataKeyList,
			SmartDQTaskListener smartDQTaskListener)
			throws UnsupportedEncodingException, SmartDQTaskAbruptException, ProductEventException {
		// Breaking On Scenario One - if the repeated variation runs reach the death factor
		// multiplied by the number of clusters
		// Breaking On Scenario Two - if none of the variation buckets are free(i.e none
		// of them having less variations than max variations single bucket)
		int repeatedVariationRuns = 0;
		// The loop stops when the count of repeated runs reaches DEATH_FACTOR times the cluster
		// count, or when every bucket has reached its cap. With no clusters the body never runs.
		while (repeatedVariationRuns < DEATH_FACTOR * clusteredData.size() && isAnyVariationBucketFree()) {
			if (smartDQTaskListener.isCancelled()) {
				throw new SmartDQTaskAbruptException("Variation task cancelled");
			}
			for (Map.Entry<String, double[]> entry : similarityMatrixMap.entrySet()) {
				if (!smartDQTaskListener.isCancelled()) {
					// read the records inside the cluster
					List<DataMap> suspectCluster = clusteredData.get(entry.getKey());
					// calculate farthestCluster and nearestCluster from similarity matrix
					int findNearestCluster = VariationPairsExtractionHelperJaccard.findLargestIndex(entry.getValue());
					int findFarthestCluster = VariationPairsExtractionHelperJaccard
							.findSmallestIndex(entry.getValue());

					// Same-cluster pairs are sampled only when there are at least two records,
					// because a single record would always pair with itself.
					if (suspectCluster.size() > 1) {
						repeatedVariationRuns = populateVariationBucketsForSingleEntry(suspectCluster, suspectCluster,
								randomNumberGenerator, keyList, Prediction.Match, repeatedVariationRuns,
								smartDQTaskListener);
					}
					// Index 0 is never used as a nearest or farthest cluster, so a largest or
					// smallest index of 0 produces no cross-cluster pair.
					if (findNearestCluster >= 1) {
						List<DataMap> nearestCandidateCluster = clusteredData
								.get(clusterDataKeyList.get(findNearestCluster));
						repeatedVariationRuns = populateVariationBucketsForSingleEntry(suspectCluster,
								nearestCandidateCluster, randomNumberGenerator, keyList, Prediction.NotSure,
								repeatedVariationRuns, smartDQTaskListener);
					}
					if (findFarthestCluster > 0) {
						List<DataMap> farthestCandidateCluster = clusteredData
								.get(clusterDataKeyList.get(findFarthestCluster));
						repeatedVariationRuns = populateVariationBucketsForSingleEntry(suspectCluster,
								farthestCandidateCluster, randomNumberGenerator, keyList, Prediction.NonMatch,
								repeatedVariationRuns, smartDQTaskListener);
					}
				} else {
					throw new SmartDQTaskAbruptException("Variation task cancelled");
				}
			}
		}
	}

	/**
	 * This method returns false if all the variations buckets are full
	 * 
	 * @return true when at least one bucket has fewer variations than max variations single bucket, otherwise false
	 */
	private boolean isAnyVariationBucketFree() {
		// True while any bucket is still below MAX_VARIATIONS_SINGLE_BUCKET, which is the
		// condition for continuing to sample.
		int numBuckets = (int) variationBuckets.entrySet().stream().parallel().filter(
				e -> e.getValue().size() < MAX_VARIATIONS_SINGLE_BUCKET).map(Map.Entry::getKey).count();
		// If we get 0 from above function, that means all variation buckets
		// have their empty spaces filled
		return numBuckets > 0;
	}

	// Field Cardinality = Unique Values / Number Of Records.
	public Map<String, Float> getCardinality(Map<String, List<DataMap>> clusteredData, List<String> keysList) {
		int numRecords = 0;
		Map<String, Set<String>> columnData = new HashMap<String, Set<String>>();
		for (List<DataMap> cluster : clusteredData.values()) {
			for (DataMap row : cluster) {
				numRecords += 1;
				for (String column : keysList) {// To iterate through each column in the data row
					String value = row.get(column).toString();
					if (value != null) {
						if (columnData.containsKey(column))
							columnData.get(column).add(value);
						else {
							Set<String> columnList = new HashSet<String>();
							columnList.add(value);
							columnData.put(column, columnList);
						}
					}
				}
			}
		}
		Map<String, Float> fieldCardinality = new HashMap<String, Float>();
		for (Map.Entry<String, Set<String>> column : columnData.entrySet()) {
			// For example, 50 distinct values across 200 records give 0.25. Every row counts
			// toward the total, including rows in clusters with other values.
			float cardinality = (float) column.getValue().size() / numRecords;
			fieldCardinality.put(column.getKey(), cardinality);
		}
		return fieldCardinality;
	}

	// check eligibility with Field cardinality
	/**
	 * 
	 * This method helps in filtering out columns having cardinality less than 0.2 and more than 0.99.
	 * 
	 * @param clusteredData
	 * @param keyList
	 * @return filtered out columns list based on column cardinality, i.e columns with cardinality between 0.2 to 0.99
	 *         only will be sent
	 */
	List<String> getEligibleKeys(Map<String, List<DataMap>> clusteredData, List<String> keyList) {
		List<String> list = new ArrayList<String>();
		Map<String, Float> fieldCardinality = getCardinality(clusteredData, keyList);
		for (String key : keyList) {
			float cardinality = fieldCardinality.get(key);
			// This unboxes the Float. A key with no entry in fieldCardinality would throw here.
			if (cardinality >= LOWER_CARDINALITY_RANGE && cardinality <= UPPER_CARDINALITY_RANGE)
				list.add(key);
		}
		return list;
	}

	// Way To Judge Predicted Value

	private Prediction checkPrediction(DataMap suspectRecord, DataMap candidateRecord, List<String> keyList,MatchRuleTrainerConfig matchRuleTrainerConfig)
			throws UnsupportedEncodingException { // check using Character Frequency
		int countMatchFields = 0;
		int countNonMatchFields = 0;
		List<String> nullValues = Arrays.asList(ModelTrainerConstants.NULL_VALUES);

		int keyListSize = keyList.size();
		for (String keyname : keyList) {
			String suspectColumnValue = suspectRecord.get(keyname).toString();
			String candidateColumnValue = candidateRecord.get(keyname).toString();
			double score = AlgorithmList.algoNameToAlgoInstanceMap.get("CharacterFrequency")
					.compare(suspectColumnValue, candidateColumnValue);
			// A null-marker value on either side forces the score midway between the lower and
			// upper limits, so the field counts toward neither Match nor NonMatch.
			if (nullValues.contains(suspectColumnValue) || nullValues.contains(candidateColumnValue)) {
				score = (LOWER_CHAR_FREQ_SCORE + UPPER_CHAR_FREQ_SCORE) / 2.0;
				keyListSize--;
			}
			if (score >= UPPER_CHAR_FREQ_SCORE)
				countMatchFields++;
			else if (score <= LOWER_CHAR_FREQ_SCORE)
				countNonMatchFields++;

		}
		// The majority is measured against the full key count, not against the decremented
		// keyListSize. With 4 keys, 3 matching fields are needed, because 3 > 4/2.
		if (countMatchFields > keyList.size() / 2)  // Majority of fields => match
				return Prediction.Match;
		else if (countNonMatchFields > keyList.size() / 2)
			return Prediction.NonMatch;
		else	
				return Prediction.NotSure;
	}

	// Updates one of the variation Buckets
	/**
	 * Fetches a suspectRecord and a candidateRecord by generating random number from 0 to maxnumber of records.
	 * 
	 * @param suspectCluster
	 * @param candidateCluster
	 * @param randomNumberGenerator
	 * @param keyList
	 * @return the updated count of repeated variation runs
	 * @throws UnsupportedEncodingException
	 */
	private int populateVariationBucketsForSingleEntry(List<DataMap> suspectCluster, List<DataMap> candidateCluster,
			Random randomNumberGenerator, List<String> keyList, Prediction prediction,int repeatedVariationRuns,
			SmartDQTaskListener smartDQTaskListener)
			throws UnsupportedEncodingException, ProductEventException {
		int suspectRecordId = selectRandomRecordId(suspectCluster, randomNumberGenerator);
		int candidateRecordId = selectRandomRecordId(candidateCluster, randomNumberGenerator);
		// if both the record ids are same within the same cluster, the pair is skipped
		if (suspectCluster == candidateCluster && suspectRecordId == candidateRecordId) {
			repeatedVariationRuns++;
			return repeatedVariationRuns;
		} else {
			DataMap suspectRecord = suspectCluster.get(suspectRecordId);
			DataMap candidateRecord = candidateCluster.get(candidateRecordId);
			String finalCategory = returnFinalCategory(suspectRecord, candidateRecord, keyList);

			// Landing in a bucket that is already non-empty counts as a repeated run, even if the
			// pair is then added. This lets the death-factor limit end the loop.
			if(variationBuckets.get(finalCategory).size() > 0)
				repeatedVariationRuns++;

			// Add Only If (
			// 1) Variation Bucket Has Less Than MAX_VARIATIONS_SINGLE_BUCKET Variations
			// And 2) It Is Not A Repeated Variation Pair.
			if (variationBuckets.get(finalCategory).size() < MAX_VARIATIONS_SINGLE_BUCKET) {
				// Both concatenation orders are stored and checked, so a pair and its reverse are
				// treated as the same variation.
				if (!uniqueVariations.contains(suspectRecord.toString() + candidateRecord.toString())) {
					if (!uniqueVariations.contains(candidateRecord.toString() + suspectRecord.toString())) {
						List<TaggedDataPair> categoryVariationPairList = variationBuckets.get(finalCategory);

						TaggedDataPair taggedDataPair = new TaggedDataPair(suspectRecord, candidateRecord, prediction,
								prediction);
						categoryVariationPairList.add(taggedDataPair);
						uniqueVariations.add(suspectRecord.toString() + candidateRecord.toString());
						uniqueVariations.add(candidateRecord.toString() + suspectRecord.toString());

						variationBuckets.put(finalCategory, categoryVariationPairList);
						// Progress advances once per 100 entries in uniqueVariations, which gains
						// 2 entries per added pair. The percentage is reported only while it stays
						// at or below 80.
						if(uniqueVariations.size() % 100 == 0) {
							if(keyList.size() <=3 )
								variationProgress +=15;
							else if(keyList.size() > 3 && keyList.size() <= 7)
								variationProgress +=2;
							else
								variationProgress++;
							if(variationProgress <= 80)
							smartDQTaskListener.taskStatus(TaskStatus.InProgress,
									String.format("Variation task in progress - %s completed", variationProgress + "%"));
							}
							
						}
					}
				}
			}
		return repeatedVariationRuns;
	}

	private void cleanUp() {
		variationBuckets = new LinkedHashMap<String, List<TaggedDataPair>>();
		uniqueVariations = new TreeSet<String>();
		algoThresholdsList = new ArrayList<MatchAlgorithm>();
		rangeMap = new LinkedHashMap<String, Double>();
		thresholdsList = null;
		reverseRangeMap = new LinkedHashMap<Double, String>();
		VariationFinderConfig.cleanUpConfig();
	}

	/**
	 * Prints the extracted variation pairs into log for debugging perspective
	 * 
	 * @param tp
	 * @param keyList
	 */
	private void logExtractedVariationPairs(TaggedDataPair tp, List<String> keyList) {
		LOG.debug(tp.getFinalPrediction().toString());
		String taggedData1String = "";
		String taggedData2String = "";
		for (String columnName : keyList) {
			taggedData1String += tp.getTaggedData1().get(columnName) + ",";
			taggedData2String += tp.getTaggedData2().get(columnName) + ",";
		}
		LOG.debug("Record A :" + taggedData1String.substring(0, taggedData1String.length()));
		LOG.debug("Record B :" + taggedData2String.substring(0, taggedData2String.length()));

	}

	/**
	 *
	 * This method is written for grey area related restrictions 
	 * This method returns the score of the given algorithm for one column
	 * 
	 * @param suspectRecord
	 * @param candidateRecord
	 * @param key
	 * @param algo
	 * @return score of the two column values
	 * @throws UnsupportedEncodingException
	 */
	private double calculateScore(DataMap suspectRecord, DataMap candidateRecord, String key, String algo)
			throws UnsupportedEncodingException {
		String suspectColumnValue = suspectRecord.get(key).toString();
		String candidateColumnValue = candidateRecord.get(key).toString();
		return AlgorithmList.algoNameToAlgoInstanceMap.get(algo).compare(suspectColumnValue, candidateColumnValue);
	}

	/**
	 * This method returns finalVariationsList
	 * It also categorizes the variation pairs based on its category IDs and prediction value
	 * The prediction value has been restricted to not sure category based on grey area and the grey area has been decided based on category of column i.e FirstName/Organization etc and first name and last names have additional rules 
	 * @param clusteredCorpus
	 * @param keyList
	 * @return finalVariationsList
	 * @throws IOException
	 */
	public List<TaggedDataPair> getFinalVariationsList(Map<String, List<DataMap>> clusteredCorpus, List<String> keyList,MatchRuleTrainerConfig matchRuleTrainerConfig)
			throws IOException {
		List<TaggedDataPair> finalVariationsList = new ArrayList<TaggedDataPair>();
		List<String> finalKeyList = getEligibleKeys(clusteredCorpus, keyList);
		int id = 0;
		for (Map.Entry<String, List<TaggedDataPair>> entry : variationBuckets.entrySet()) {
			List<TaggedDataPair> taggedDataPairSingleCategory = variationBuckets.get(entry.getKey());
			int categorySize = 0;
			for (TaggedDataPair pair : taggedDataPairSingleCategory) {
				DataMap suspectRecord = pair.getTaggedData1();
				DataMap candidateRecord = pair.getTaggedData2();
				
				Prediction predict = checkPrediction(suspectRecord, candidateRecord, finalKeyList,matchRuleTrainerConfig);
				
				if (predict == Prediction.Match) {
					// Only a Match prediction can be downgraded. A first-name column ends the scan
					// right after its check, so columns after it in keyList are not examined.
					for (String key : keyList) {
						// First Name
						if (matchRuleTrainerConfig.getSemanticTypeInformation().get(key).equals("FirstName")) {
							double charFrequencyScore = calculateScore(suspectRecord, candidateRecord, key,
									"CharacterFrequency");
							double metaphoneScore = calculateScore(suspectRecord, candidateRecord, key, "Metaphone3");

							// Downgrading to NotSure needs both scores below SCORE_THRESHOLD. A
							// single similar score keeps the Match.
							if (charFrequencyScore < SCORE_THRESHOLD && metaphoneScore < SCORE_THRESHOLD) {
								predict = Prediction.NotSure;
							}
							break;
						} 
							// If it is Last Name
						else if (matchRuleTrainerConfig.getSemanticTypeInformation().get(key).equals("LastName")) {
							double charFrequencyScore = calculateScore(suspectRecord, candidateRecord, key, "CharacterFrequency");
							double metaphoneScore = calculateScore(suspectRecord, candidateRecord, key, "Metaphone3");
							
							if (charFrequencyScore < SCORE_THRESHOLD && metaphoneScore < SCORE_THRESHOLD) {
								predict = Prediction.NotSure;
							}
						}
						else if (matchRuleTrainerConfig.getSemanticTypeInformation().get(key).equals("OrganizationName")) {
							double charFrequencyScore = calculateScore(suspectRecord, candidateRecord, key, "CharacterFrequency");
							double editDistanceScore = calculateScore(suspectRecord, candidateRecord, key, "EditDistance");

							if (charFrequencyScore < SCORE_THRESHOLD && editDistanceScore < SCORE_THRESHOLD) {
								predict = Prediction.NotSure;
							}
						}
					}
				}
				TaggedDataPair tp = new TaggedDataPair(suspectRecord, candidateRecord, predict, predict);
				tp.setCategory(entry.getKey());

				tp.setId(id);
				categorySize++;
				id++;
				finalVariationsList.add(tp);
			}
			LOG.debug("Number of variations in Category: " + entry.getKey() + " are " + categorySize);
		}
		// Clearing resets the instance and the shared config, so the buckets are gone after this
		// call and the method cannot be repeated without initializing again.
		cleanUp();
		return finalVariationsList;
	}

}
