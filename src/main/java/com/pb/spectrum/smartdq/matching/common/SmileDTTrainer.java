/*
 * Trains a Smile decision tree on numeric similarity features and integer match tags and returns
 * the tree as DOT text. Rows are first reordered in place by their total sum, so the training
 * order depends on row values rather than input order, except among rows with equal sums. A size
 * value is derived from a configured percentage of the row count. When that value rounds below
 * one, the tree is built without it. Export does no work here.
 */
package com.pb.spectrum.smartdq.matching.common;

import com.pb.spectrum.smartdq.matching.matchrule.ModelTrainerConstants;
import com.pb.spectrum.smartdq.matching.variationsfinder.VariationFinderConfig;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.DoubleStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import smile.classification.DecisionTree;
import smile.data.Attribute;
import smile.data.NumericAttribute;

public class SmileDTTrainer implements ModelTrainer{
    private static final Log LOG = LogFactory.getLog(SmileDTTrainer.class);
    /**
     * Static, so each trainModel call overwrites it with the current configured value, and every
     * instance sees the last value read.
     */
    private static int RULE_SIMPLIFICATION_FACTOR = 0;

    @Override
    public String trainModel(double[][] featureMap, int[] tags, List<String> featureHeaders) {
        String[] featureNames = new String[featureHeaders.size()];
        featureNames = featureHeaders.toArray(featureNames);
        RULE_SIMPLIFICATION_FACTOR = VariationFinderConfig.getRuleSimplificationFactor();
        // Reorders the caller's featureMap and tags arrays in place; callers see the new order
        // after return.
        sortFeaturesAndTags(featureMap,tags);

        //Create attributes for machine learning interface
        Attribute[] attributes = new Attribute[featureNames.length];
        for (int i = 0; i < featureNames.length; i++) {
            attributes[i] = new NumericAttribute(featureNames[i]);
        }

        DecisionTree tree;

        //Use the constructor without the extra size argument when the factor rounds to zero
        if (Math.round(RULE_SIMPLIFICATION_FACTOR * (tags.length)/100.0f) < 1) {
            tree = new DecisionTree(attributes, featureMap, tags, ModelTrainerConstants.TREE_NODES, DecisionTree.SplitRule.GINI);
        } else {
            tree =  new DecisionTree(attributes, featureMap, tags, ModelTrainerConstants.TREE_NODES,Math.round(RULE_SIMPLIFICATION_FACTOR * tags.length/100.0f), DecisionTree.SplitRule.GINI);
        }

        tree.predict(featureMap);

        // dot() renders the trained tree in Graphviz DOT form, and that string is the returned
        // model.
        return tree.dot();
    }

    @Override
    public Boolean exportModel(String modelName, String workingDir) throws IOException {
        // Writes nothing and always reports success.
        return true;
    }

    /** Order by Total Similarity Sum For Determinstic Decision Tree
     */
    private static void sortFeaturesAndTags(double[][] featureMap, int[] tags){
        //combine arrays of feature maps and the tags
        double[][] featuresAndTagsCombined = new double[featureMap.length][featureMap[0].length+1];

        // Needs at least one row, since the width is read from featureMap[0], and every row must
        // be as wide as row 0. Each combined row holds its features followed by its tag as the
        // last column.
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
            // Rows were ordered by a sum that includes the tag. For example, 0.5,0.5 with tag 1
            // (sum 2.0) and 0.9,0.9 with tag 0 (sum 1.8) end up in the order 1.8 then 2.0.
            // Arrays.sort on objects is stable, so equal sums keep their input order. The last
            // column goes back into tags through an exact int cast.
            for (int j = 0; j < featuresAndTagsCombined[0].length; j++) {
                if(j == featuresAndTagsCombined[0].length-1){
                    tags[i] = (int)(featuresAndTagsCombined[i][j]);
                }else {
                    featureMap[i][j] = featuresAndTagsCombined[i][j];
                }
            }
        }
    }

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
    }
}
