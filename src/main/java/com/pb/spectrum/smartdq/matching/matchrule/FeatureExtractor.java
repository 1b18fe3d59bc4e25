/*
 * Turns tagged record pairs into the numeric training inputs for the model: one header per
 * field-and-algorithm pair, one row of rounded similarity scores per pair, and one 0/1 label per
 * pair. Headers follow the key order of the first pair's record1. Each row walks its own record1
 * in key order and appends the scores of that field's algorithms from columnNameToAlgoListMap.
 * Column j of every row therefore lines up with header j only when all records iterate their
 * fields in the same order.
 */
package com.pb.spectrum.smartdq.matching.matchrule;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.smartdq.matching.SmartDQTaskAbruptException;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.common.AlgorithmList;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TaskStatus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FeatureExtractor {
	private static final Log LOG = LogFactory.getLog(FeatureExtractor.class);
	

	/**
	 * Extracts feature header depending upon the algorithms selected for the
	 * field, one header per field and algorithm, e.g. FirstName_Levenshtein.
	 * 
	 * @param taggedPairs
	 * @param columnNameToAlgoListMap
	 * @return
	 * @throws MatchRuleException 
	 */
	public List<String> extractFeatureHeaders(List<TaggedDataPair> taggedPairs,
			Map<String, List<String>> columnNameToAlgoListMap) throws MatchRuleException {	
		List<String> featureHeaders = new ArrayList<String>();
		// An empty or null list is rejected here, before get(0) below can fail;
		// MatchRuleModelGenerator replaces this exception with its own "Empty Training Data" one.
		if(taggedPairs==null || taggedPairs.size()==0) {
			throw new MatchRuleException("No records found to train");
		}
		
        TaggedDataPair taggedDataPair = taggedPairs.get(0);
        List<String> fieldNames = new ArrayList<String>(taggedDataPair.getTaggedData1().keySet());
        for (int i = 0; i < fieldNames.size(); i++) {
            // A field of the first record with no map entry gives null here, and size() below
            // throws NullPointerException. For FirstName with [Levenshtein, Jaro] the headers are
            // FirstName_Levenshtein, then FirstName_Jaro.
            List<String> selectedAlgoForColumn = columnNameToAlgoListMap.get(fieldNames.get(i));
            for (int j = 0; j < selectedAlgoForColumn.size(); j++) {
                featureHeaders.add(fieldNames.get(i) + "_" + selectedAlgoForColumn.get(j));
            }
        }

        return featureHeaders;
    }
	
	
	/**
	 * Sums the algorithm-list sizes over every map entry, so two fields with three and two
	 * algorithms give 5. It counts map entries, not the fields of any record.
	 */
	private int getNumberOfFeatures(Map<String, List<String>> columnNameToAlgoListMap) {
		int numFeatures = 0;
		Iterator<Map.Entry<String, List<String>>> it = columnNameToAlgoListMap.entrySet().iterator();
    	while(it.hasNext()) {
    		Map.Entry<String, List<String>> pair = it.next();
    		numFeatures += columnNameToAlgoListMap.get(pair.getKey()).size();
    	}
		return numFeatures;
	}
	
	
	/**
	 * Extracts feature map
	 * 
	 * @param taggedPairs
	 * @param columnNameToAlgoListMap
	 * @return
	 * @throws IOException 
	 * @throws MatchRuleException 
	 * @throws ProductEventException 
	 * @throws SmartDQTaskAbruptException 
	 */
	public double[][] extractFeatures(List<TaggedDataPair> taggedPairs,
			Map<String, List<String>> columnNameToAlgoListMap, SmartDQTaskListener smartDQTaskListener) throws IOException, MatchRuleException, SmartDQTaskAbruptException, ProductEventException {
		TaggedDataPair tagPair;
		double[] features;
		LOG.debug("Extracting pairs to obtain features");
		if(taggedPairs==null || taggedPairs.size()==0) {
			throw new MatchRuleException("No records found to train");
		}
		
		int numFeatures = getNumberOfFeatures(columnNameToAlgoListMap);
		// Each row allocated here is replaced in the loop by the array getFeatures returns, so a
		// row's real length is set by the record's fields.
		double[][] featureMap = 
        		new double[taggedPairs.size()][numFeatures];
		boolean statusUpdated = false;
        for (int i = 0; i < taggedPairs.size(); i++) {
        	// Reports 40% once, at the first index past half the list by integer division. With 10
        	// pairs that is i = 6; with one pair no report is sent.
        	if(!statusUpdated && i > (taggedPairs.size()/2)) {
    			smartDQTaskListener.taskStatus(TaskStatus.InProgress, String.format("Training task in progress - %s completed", "40%"));
    			statusUpdated = true;
    		}
        	// Cancellation is polled before each pair, so a cancelled task stops with
        	// SmartDQTaskAbruptException instead of returning a partial matrix.
        	if(smartDQTaskListener.isCancelled()) {
        		throw new SmartDQTaskAbruptException("Training task cancelled");
        	}
        	tagPair = taggedPairs.get(i);
            features = getFeatures(tagPair, columnNameToAlgoListMap);
            featureMap[i] = features;
        }
        
        
        if (featureMap == null || featureMap.length == 0) {
            LOG.debug("No Tagged records found");
            throw new MatchRuleException("No Tag Records Found");
        }

        return featureMap;
    }
	
	/**
	 * Extract tagged predictions to train model
	 * 
	 * @param taggedPairs
	 * @return
	 * @throws SmartDQTaskAbruptException 
	 */
    public int[] extractTags(List<TaggedDataPair> taggedPairs, SmartDQTaskListener smartDQTaskListener) throws SmartDQTaskAbruptException {
    	TaggedDataPair tagPair;
    	String prediction;
    	LOG.debug("Extracting Tags");
        // Labels follow list order, so tags[i] belongs to the same pair as featureMap[i]; an empty
        // list gives an empty array.
        int[] tags = new int[taggedPairs.size()];
        for (int i = 0; i < taggedPairs.size(); i++) {
        	if(smartDQTaskListener.isCancelled()) {
        		throw new SmartDQTaskAbruptException("Training task cancelled");
        	}
            tagPair = taggedPairs.get(i);
            prediction = tagPair.getFinalPrediction().toString();
            // The check is exact and case-sensitive; every other prediction text becomes 0.
            if (prediction.equals(ModelTrainerConstants.MATCH_CLASS)) {
                tags[i] = 1;
            } else {
                tags[i] = 0;
            }
        }
        LOG.debug("Tags extracted");
        return tags;
    }

	/**
	 * Extracts features for a record pair by applying the algorithms selected
	 * for each field and concatenating the results.
	 * 
	 * @param tagPair
	 * @param columnNameToAlgoListMap
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
    private double[] getFeatures(TaggedDataPair tagPair, Map<String, List<String>> columnNameToAlgoListMap) throws UnsupportedEncodingException {
    	LOG.debug("Extracting Features for a pair");
    	// Starts as null because ArrayUtils.addAll with a null first array returns a copy of the
    	// second. The first field's scores seed the array and later fields are appended; a record1
    	// with no fields returns null.
    	double[] features = null;
        DataMap record1 = tagPair.getTaggedData1();
        DataMap record2 = tagPair.getTaggedData2();
        
        Iterator<Map.Entry<String, Object>> it = record1.entrySet().iterator();
        while(it.hasNext()) {
        	Map.Entry<String, Object> pair = it.next();
        	String key = pair.getKey();
        	String value1 = record1.get(key);
        	String value2 = record2.get(key);
        	double[] featuresCurrent = applyCommonAlgorithms(value1, value2, columnNameToAlgoListMap.get(key)); 
        	features = ArrayUtils.addAll(features, featuresCurrent);
        }
    	
        return features;
	}

    /**
     * Applies required distance metrics for the two values
     * @param value1 - Data value 1
     * @param value2 - Data value 2
     * @param algosToApply - List of algorithms to apply for given fields
     * @return double[] - feature map
     * @throws UnsupportedEncodingException
     */
	private double[] applyCommonAlgorithms(String value1, String value2,
			List<String> algosToApply) throws UnsupportedEncodingException {
		double [] algorithmResults = new double[algosToApply.size()];
		for(int i = 0; i < algosToApply.size(); i++) {
			// Math.round takes each score to the nearest whole number, halves going up, so 0.6
			// becomes 1.0 and 0.4 becomes 0.0.
			double score = Math.round(AlgorithmList.algoNameToAlgoInstanceMap.get(algosToApply.get(i)).compare(value1, value2));
			algorithmResults[i] = score;
		}
		
		return algorithmResults;
	}
	
}
