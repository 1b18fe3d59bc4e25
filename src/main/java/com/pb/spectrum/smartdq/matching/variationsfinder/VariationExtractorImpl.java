package com.pb.spectrum.smartdq.matching.variationsfinder;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;
import com.pb.spectrum.smartdq.matching.SmartDQTaskAbruptException;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.TrainingException;
import com.pb.spectrum.smartdq.matching.clustering.ClusterVariationAlgorithmConfiguration;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TaskStatus;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class has implementation for creating variation buckets based on user input and similraity algorithm choosen as part
 * of app cfg cluster variation
 * 
 */

public class VariationExtractorImpl implements VariationExtractor{
	private static final Log LOG = LogFactory.getLog(VariationExtractorImpl.class);

	private static final String VARIATION_ALGORITHM_MINHASH = "Minhash";
	/**
	 * A fixed seed makes record sampling, and so the extracted variation pairs, the same from run
	 * to run on the same input.
	 */
	private static final int SEED_FOR_RAND_INIT = 123; //seed for initializing random generator

	/**
	 * This method is used to generate the variations list based on the clustered data
	 */
	@Override
	public List<TaggedDataPair> createVariations(Map<String, List<DataMap>> clusteredCorpus, List<String> keyList,
			SmartDQTaskListener smartDQTaskListener, MatchRuleTrainerConfig matchRuleTrainerConfig)
					throws TrainingException, IOException, SmartDQTaskAbruptException, ProductEventException {
		// Initializing all Buckets with valid key val
		VariationCategorization variationCategorization = new VariationCategorization();
		// The buckets and thresholds must be set up before extraction, because the helpers fill
		// the buckets that this call creates.
		variationCategorization.initializeVariationBuckets(keyList);

		// Initialize Random Object
		Random randomNumberGenerator = variationCategorization.initializeRandomObject(SEED_FOR_RAND_INIT);
		// Populate Variation Buckets using Cluster Data
		LOG.debug("Generating Variation Pairs");
		long startTime = System.currentTimeMillis();

		// Any value other than the Minhash name, including an unrecognised one, uses the Jaccard
		// helper.
		if (ClusterVariationAlgorithmConfiguration.variationAlgorithm.equals(VARIATION_ALGORITHM_MINHASH))
			VariationPairsExtractionHelperMinhash.getVariationPairs(clusteredCorpus, keyList, randomNumberGenerator,
					smartDQTaskListener,variationCategorization);

		else
			VariationPairsExtractionHelperJaccard.getVariationPairs(clusteredCorpus, keyList, randomNumberGenerator,
					smartDQTaskListener,variationCategorization);

		long endTime = System.currentTimeMillis();
		LOG.debug(((endTime - startTime) * 1.0) / 1000 + " Time taken by inter cluster");
		// Check Overlap of keys and creating List of Object of TaggedDataPair
		List<TaggedDataPair> variationsList = variationCategorization.getFinalVariationsList(clusteredCorpus, keyList,matchRuleTrainerConfig);

		//To remove duplicate variation pairs extracted
		Set<TaggedDataPair> uniqueVariationsList = variationsList.stream()
				.collect(Collectors.toSet());
		// Deduplication goes through a set, so equal pairs collapse to one according to
		// TaggedDataPair equality. The resulting list order follows the set and not the bucket
		// order.
		variationsList = uniqueVariationsList.stream().collect(Collectors.toList());
		smartDQTaskListener.taskStatus(TaskStatus.InProgress,
				String.format("Variation task in progress - %s completed", "95%"));

		LOG.debug("Total variatiions : " + variationsList.size());
		LOG.debug("Variations generation completed");
		return variationsList;
	}

}
