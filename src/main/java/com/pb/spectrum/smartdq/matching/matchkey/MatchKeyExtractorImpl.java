/*
 * Ranks candidate match keys by training a model on labelled record pairs. For each pair, every
 * shortlisted column yields a 1 or 0 telling whether both records produce the same key under that
 * column's algorithm, and the pair's final prediction becomes the tag. The trainer returns one
 * importance per column header. Headers are parsed back into column, algorithm and settings,
 * sorted by descending importance, and at most five are returned. The feature generator must be
 * initialized before features are extracted.
 */
package com.pb.spectrum.smartdq.matching.matchkey;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.common.Prediction;
import com.pb.spectrum.smartdq.matching.matchkey.columnselector.ShortlistedColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class extracts matchings based algorithm
 *
 */

public class MatchKeyExtractorImpl implements MatchKeyExtractor{
	private static final Log LOG = LogFactory.getLog(MatchKeyExtractorImpl.class);

	private MatchKeyFeatureGenerator matchKeyFeatureGenerator;

	private MatchKeyModelTrainer matchKeyModelTrainer;

	public void setMatchKeyFeatureGenerator(MatchKeyFeatureGenerator matchKeyFeatureGenerator) {

		this.matchKeyFeatureGenerator = matchKeyFeatureGenerator;
	}

	public void setMatchKeyModelTrainer(MatchKeyModelTrainer matchKeyModelTrainer) {
		this.matchKeyModelTrainer = matchKeyModelTrainer;
	}

	/**
	 * Extracts top n keys based on the input comparisons (taggedDataPairs)
	 * @param taggedDataPairs
	 * @param columnList
	 * @return important match keys
	 */
	@Override
	public List<MatchKeyColumnInfo> extractTopNkeys(List<TaggedDataPair> taggedDataPairs, List<ShortlistedColumn> columnList) throws MatchKeyException {
		if (taggedDataPairs == null || taggedDataPairs.isEmpty() || columnList.isEmpty()) {
			throw new MatchKeyException("Training for empty data set of tagpairs or columnList");
		}
		LOG.debug("Extracting top N features for Match key");
		// Maps each column name to its match key algorithms
		Map<String, List<MatchKeyAlgorithms>> featureMap = matchKeyFeatureGenerator.initialize(columnList);
		// Shadows the injected generator for feature extraction; this works because the hashing
		// algorithms it looks up sit in a static map that the initialize call above has filled.
		MatchKeyFeatureGenerator matchKeyFeatureGenerator = new MatchKeyFeatureGenerator();
		// Row i holds the 0/1 features of pair i in columnList order, and tags holds that pair's
		// label at the same position.
		HashMap<Integer, List<String>> allFeatures = new HashMap<Integer, List<String>>();
		List<String> tags = new ArrayList<String>();  
		int i = 0;
		for(TaggedDataPair taggedDataPair : taggedDataPairs) {
			DataMap taggedData1 =  taggedDataPair.getTaggedData1();
			DataMap taggedData2 =  taggedDataPair.getTaggedData2();
			List<String> features = new ArrayList<String>();						
			// traverse one by one entities and generate the feature values based on columnlist
			for(ShortlistedColumn column : columnList) {
				// Column values are cast to String; a missing value counts as empty, since the
				// extractors call methods on them.
				features.addAll(matchKeyFeatureGenerator.extractEntitySpecificFeatures(
						Objects.toString(taggedData1.get(column.getColumnName()), ""), Objects.toString(taggedData2.get(column.getColumnName()), ""), column));
			}			
			Prediction prediction = taggedDataPair.getFinalPrediction();
			// Only Match is tagged "1"; any other prediction, null included, counts as a nonmatch.
			if (prediction == Prediction.Match) {
				tags.add(String.valueOf(MatchKeyConstants.MATCH));
			} else {
				tags.add(String.valueOf(MatchKeyConstants.NONMATCH));
			}
			allFeatures.put(i, features);
			i++;
		}

		LOG.debug("Create Header for features");
		// create header for features 
		List<String> features = createHeaders(featureMap, columnList);
		LOG.debug("Creating Decision tree model");
		// creates the model and get the important featuesof datatype matchkey along with score 
		List<MatchKeyColumnInfo> impMatchKeys = new ArrayList<MatchKeyColumnInfo>();
		try {
			// Importances are read by header position, so entry k must belong to the k-th column
			// of columnList.
			double[] importance = matchKeyModelTrainer.trainModel(allFeatures, tags, features);
			LOG.debug("Get important features from learned Decision tree model");
			if (importance == null || importance.length == 0) {
				LOG.error("Returned important features are empty or null");
				throw new MatchKeyException("Returned important features are empty or null");
			}
			int ind = 0;
			for(String matchKey : features) {
				// A header such as first_name_SUBSTRING_4 splits into first, name, SUBSTRING, 4:
				// the second-to-last part is the algorithm, the last is the cardinality, and the
				// rest rejoins as first_name.
				String keyComponents[] = matchKey.split("_");				
				Map<String , String> algorithmMetadata = new HashMap<String, String>();				
				if (keyComponents[keyComponents.length - 2].equalsIgnoreCase(MatchKeyAlgorithms.SUBSTRING.name())) {
					// Substring keys span from character 1 to the cardinality, matching the prefix
					// length used during feature extraction.
					algorithmMetadata.put("startIndex", "1");
					algorithmMetadata.put("endIndex", keyComponents[keyComponents.length - 1]);
				}					
				String colName = "";
				for(int j = 0; j < keyComponents.length - 2; j++) {
					colName = colName + keyComponents[j] + "_";				
				}
				// Drops the trailing underscore added by the loop.
				colName = colName.substring(0, colName.length()-1);
				impMatchKeys.add(new MatchKeyColumnInfo(colName, keyComponents[keyComponents.length - 2], algorithmMetadata, importance[ind]));
				ind++;
			}
			Collections.sort(impMatchKeys);			
		} catch(Exception e) {
			LOG.error(e);
			// Every failure here, including the empty-importance case above, is rethrown under the
			// same message with the cause kept.
			throw new MatchKeyException("Returned important features are empty or null", e);
		}
		LOG.debug("Extracted top N features for Match key");
		if (impMatchKeys.size() < MatchKeyConstants.TOP_N_KEYS){
			return impMatchKeys;
		}
		// subList returns a view of the sorted list, holding its five highest-scoring keys.
		return impMatchKeys.subList(0, MatchKeyConstants.TOP_N_KEYS);
	}

	/**
	 * Creates feature header
	 * @param featureMap
	 * @param columnList
	 * @return List of features
	 */
	private List<String> createHeaders(Map<String, List<MatchKeyAlgorithms>> featureMap, List<ShortlistedColumn> columnList) {		
		List<String> features = new ArrayList<String>();
		for (ShortlistedColumn column : columnList) {
			// Cardinality is truncated to int, giving the same prefix length that SUBSTRING
			// features use.
			features.add(column.getColumnName() + "_" + column.getAlgorithm() +"_" + (int)column.getCardinality());
		}
		return features;

	}
}
