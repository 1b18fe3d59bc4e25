/*
 * Trains a Smile random forest on numeric similarity features and integer tags and returns one
 * importance score per feature rather than a model. It does not implement ModelTrainer. As in the
 * decision tree trainer, rows are reordered in place by their total row sum before training, so
 * the training order depends on row values rather than input order.
 */
package com.pb.spectrum.smartdq.matching.common;

import com.pb.spectrum.smartdq.matching.matchrule.ModelTrainerConstants;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.DoubleStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import smile.classification.RandomForest;
import smile.data.Attribute;
import smile.data.NumericAttribute;

public class SmileRFTrainer {
    private static final Log LOG = LogFactory.getLog(SmileRFTrainer.class);
    public double[] trainModel(double[][] featureMap, int[] tags, List<String> featureHeaders) {
        String[] featureNames = new String[featureHeaders.size()];
        featureNames = featureHeaders.toArray(featureNames);
        // Mutates the caller's arrays; featureMap and tags stay row-aligned because each tag
        // travels inside its row during the sort.
        sortFeaturesAndTags(featureMap,tags);

        //Create attributes for machine learning interface
        Attribute[] attributes = new Attribute[featureNames.length];
        for (int i = 0; i < featureNames.length; i++) {
            attributes[i] = new NumericAttribute(featureNames[i]);
        }
        // Uses a fixed tree count from ModelTrainerConstants; no size or split rule arguments are
        // passed.
        RandomForest randomForest = new RandomForest(attributes, featureMap, tags, ModelTrainerConstants.NUM_TREES);
        randomForest.predict(featureMap);

        // Scores are indexed like featureHeaders, so score i belongs to header i.
        return randomForest.importance();
    }

    /** Order by Total Similarity Sum For Deterministic Training
     */
    private static void sortFeaturesAndTags(double[][] featureMap, int[] tags){
        //combine arrays of feature maps and the tags
        double[][] featuresAndTagsCombined = new double[featureMap.length][featureMap[0].length+1];

        // At least one row is required, and the tag is stored as the extra last column, so it
        // contributes to the sort key.
        for(int i = 0; i < featuresAndTagsCombined.length; i++){
            for (int j = 0; j <= featureMap[0].length; j++) {
                if(j == featureMap[0].length){
                    featuresAndTagsCombined[i][j] = (tags[i]);
                }else{
                    featuresAndTagsCombined[i][j] = featureMap[i][j];
                }
            }
        }

        //sort entire row by sum
        Arrays.sort(featuresAndTagsCombined, Comparator.comparingDouble(a -> DoubleStream.of(a).sum()));

        //replace original arrays with the newly ordered arrays
        for (int i = 0; i < featuresAndTagsCombined.length; i++) {
            for (int j = 0; j < featuresAndTagsCombined[0].length; j++) {
                if(j == featuresAndTagsCombined[0].length-1){
                    tags[i] = (int)(featuresAndTagsCombined[i][j]);
                }else {
                    featureMap[i][j] = featuresAndTagsCombined[i][j];
                }
            }
        }
    }

    /**
     * Builds a comma-separated dump with a header of feature names, UserTag and PredictedTag, then
     * one line per row. trainingPredictions must have an entry for each row, and the text is
     * emitted only at debug level.
     */
    private static void printFeatures(double[][] featureMaps, int[] tags, List<String> featureHeaders, int[] trainingPredictions) {
        String featureLog = "Printing Features\n\n";
        for (int i = 0; i < featureHeaders.size(); i++) {
            featureLog += (featureHeaders.get(i) + ",");
        }
        featureLog += "UserTag,";

        featureLog += "PredictedTag";
        for (int i = 0; i < featureMaps.length; i++) {
            featureLog += "\n";
            for (int j = 0; j < featureMaps[0].length; j++) {
                featureLog += (featureMaps[i][j] + ",");
            }
            featureLog += (tags[i] + ",");
            featureLog += (trainingPredictions[i]);
        }
        LOG.debug(featureLog);
    }
}
