package com.pb.spectrum.smartdq.matching.variationsfinder;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;
import com.pb.spectrum.smartdq.matching.SmartDQTaskAbruptException;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.TrainingException;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * This Class used to generate variations based on user clusterd data.This variation consists of suspect and candidate
 * records and its categorization, which in order used for modelling.
 * 
 */
public interface VariationExtractor {

	/**
	 * This methods creates the variations list based on the clustered data and the training config which consists of
	 * other details
	 * 
	 * @param clusteredCorpus
	 * @param keyList
	 * @param smartDQTaskListener
	 * @param matchRuleTrainerConfig
	 * @return List<TaggedDataPair>
	 * @throws TrainingException
	 * @throws IOException
	 * @throws SmartDQTaskAbruptException
	 * @throws ProductEventException 
	 */
	List<TaggedDataPair> createVariations(Map<String, List<DataMap>> clusteredCorpus,
			List<String> keyList, SmartDQTaskListener smartDQTaskListener, MatchRuleTrainerConfig matchRuleTrainerConfig)
					throws TrainingException, IOException, SmartDQTaskAbruptException, ProductEventException;
}
