package com.pb.spectrum.smartdq.matching.matchrule;

import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.platform.server.common.data.DefaultDataMapFactory;
import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;
import com.pb.spectrum.smartdq.matching.SmartDQTaskAbruptException;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.common.ModelTrainer;
import com.pb.spectrum.smartdq.matching.common.Prediction;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TaskStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Performs training and generates a match rule model
 * 
 */
public class MatchRuleModelGenerator {
	/**
	 * The three collaborators below are set through setters and must be set before trainModel
	 * runs.
	 */
	private static final Log LOG = LogFactory.getLog(MatchRuleModelGenerator.class);
	private FeatureExtractor featureExtractor;	
	private ModelTrainer modelTrainer;
	private DataImputer dataImputer;

	public void setFeatureExtractor(FeatureExtractor featureExtractor) {
		this.featureExtractor = featureExtractor;
	}

	public void setModelTrainer(ModelTrainer modelTrainer) {
		this.modelTrainer = modelTrainer;
	}

	public void setDataImputer(DataImputer dataImputer) {
		this.dataImputer = dataImputer;
	}

	/**
	 * Performs training. Tagged pairs that are not sure are filtered out,
	 * feature headers are derived from the semantic type configuration, null
	 * values are imputed, and for each tagged pair a feature map is calculated
	 * by invoking distance metrics on all the fields.
	 * Model is trained using the feature map and tagged predictions.
	 * 
	 * @param taggedDataList
	 * @param matchRuleTrainerConfig
	 * @param smartDQTaskListener
	 * @return
	 * @throws MatchRuleException
	 * @throws SmartDQTaskAbruptException
	 */
	public String trainModel(List<TaggedDataPair> taggedDataList, MatchRuleTrainerConfig matchRuleTrainerConfig, SmartDQTaskListener smartDQTaskListener) throws MatchRuleException, SmartDQTaskAbruptException {		
		LOG.debug("Copying and Filtering Records");
		
		List<TaggedDataPair> filteredTaggedDataList = new ArrayList<TaggedDataPair>();
		filteredTaggedDataList.addAll(taggedDataList);
		
		// Sorting uses TaggedDataPair's natural ordering, so it fixes the order of the rows in the
		// feature matrix and the labels.
		Collections.sort(filteredTaggedDataList);
		// The filter creates new record maps, so the imputation step below never changes the
		// caller's pairs.
		filteredTaggedDataList = copyAndFilterRecords(filteredTaggedDataList, smartDQTaskListener);
		try {
			smartDQTaskListener.taskStatus(TaskStatus.InProgress, String.format("Training task in progress - %s completed", "5%"));
		} catch (ProductEventException e) {
			throw new MatchRuleException(e.getMessage());
		}
		assert(filteredTaggedDataList.size() <= taggedDataList.size());
		for(int i = 0; i < filteredTaggedDataList.size(); i++) {
			//cannot be not sure
			assert(filteredTaggedDataList.get(i).getFinalPrediction() != Prediction.NotSure);
		}
			
		LOG.debug("Extracting feature headers");
		if(matchRuleTrainerConfig.getSemanticTypeInformation() == null) {
			// The columns come from the first pair, so with no pairs left (every pair NotSure, or
			// none given) the training data is empty.
			if(filteredTaggedDataList.isEmpty()) {
				throw new MatchRuleException("Empty Training Data");
			}
			initializeNullConfigs(matchRuleTrainerConfig, filteredTaggedDataList.get(0).getTaggedData1());
		}
		Map<String, List<String>> columnNameToAlgoListMap = 
				SemanticTypeHandler.getColumnNameToAlgoMap(matchRuleTrainerConfig);
		
		LOG.debug("Extracting Features corresponding to semantic Type");
		List<String> featureHeaders;
		try {
			featureHeaders = featureExtractor
					.extractFeatureHeaders(filteredTaggedDataList, columnNameToAlgoListMap);
		} catch (MatchRuleException e) {
			// Extraction only throws when there are no pairs, so that case is reported here as
			// empty training data.
			throw new MatchRuleException("Empty Training Data");
		}
		
		LOG.debug("Performing Data Imputation");
		// Imputation must run before feature extraction, so that the algorithms compare imputed
		// values and not null tokens.
		dataImputer.imputeData(filteredTaggedDataList, matchRuleTrainerConfig);
		
		LOG.debug("Extracting Features");
		double[][] featureMap;
		try {
			featureMap = featureExtractor.extractFeatures(filteredTaggedDataList,
					columnNameToAlgoListMap, smartDQTaskListener);
			smartDQTaskListener.taskStatus(TaskStatus.InProgress, String.format("Training task in progress - %s completed", "80%"));
		} catch (IOException | ProductEventException e) {
			LOG.error("Unsupported Encoding Exception while applying algorithms");
			throw new MatchRuleException(e.getMessage(), e);
		}
		
		LOG.debug("Extracting Tags");
		// The labels come from the same sorted, filtered list, so tags[i] matches featureMap[i].
		int[] tags = featureExtractor.extractTags(filteredTaggedDataList, smartDQTaskListener);
		
		String modelDot = modelTrainer.trainModel(featureMap, tags, featureHeaders);
		
		// The trainer returns null when training fails. The caller gets that null back.
		if(modelDot == null) {
			LOG.debug("Model Training Failed");
		} else {
			LOG.debug("Model Trained Successfully");
		}
		
		return modelDot;
	}


	/**
	 * Copies the tagged pairs, skipping those with not sure predictions
	 * @param taggedDataList
	 * @return
	 * @throws SmartDQTaskAbruptException 
	 */
	private List<TaggedDataPair> copyAndFilterRecords(
			List<TaggedDataPair> taggedDataList, SmartDQTaskListener smartDQTaskListener) throws SmartDQTaskAbruptException {
		List<TaggedDataPair> filteredTaggedDataList = new ArrayList<TaggedDataPair>();
		for(int i = 0; i < taggedDataList.size(); i++) {
			if(smartDQTaskListener.isCancelled()) {
        		throw new SmartDQTaskAbruptException("Training task cancelled");
        	}
			TaggedDataPair originalDataPair = taggedDataList.get(i);
			if(originalDataPair.getFinalPrediction().equals(Prediction.NotSure)) {
				continue;
			}
			// Each copy is rebuilt from the system and user predictions, so its final prediction
			// is worked out again from those two.
			TaggedDataPair taggedDataPair = new TaggedDataPair(new DefaultDataMapFactory().create(originalDataPair.getTaggedData1()), 
					new DefaultDataMapFactory().create(originalDataPair.getTaggedData2()), 
					originalDataPair.getSystemPrediction(), originalDataPair.getUserPrediction());
			filteredTaggedDataList.add(taggedDataPair);
		}
		return filteredTaggedDataList;
	}
	
	/**
	 * This method is called when semantic configuration information is absent.
	 * To avoid any null pointer exceptions, this method will put 'NONE' for all the columns
	 * in the current data set.
	 * 
	 * @param matchRuleTrainerConfig
	 * @param firstRecord
	 */
	private void initializeNullConfigs(
			MatchRuleTrainerConfig matchRuleTrainerConfig, Map<String, Object> firstRecord) {
		// Every field of the first record gets the NONE semantic type, so later semantic-type
		// lookups find an entry for each column.
		Iterator<Map.Entry<String, Object>> keySetIterator = firstRecord.entrySet().iterator();
		Map<String, String> dummySemanticType = new HashMap<String, String>();
		while(keySetIterator.hasNext()){
			Map.Entry<String, Object> pair = keySetIterator.next();
			String key = pair.getKey();
			dummySemanticType.put(key, ModelTrainerConstants.NONE_SEMANTIC_TYPE);
	    }
		matchRuleTrainerConfig.setSemanticTypeInformation(dummySemanticType);
	}
	
}
