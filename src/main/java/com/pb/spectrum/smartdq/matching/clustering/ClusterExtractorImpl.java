/*
 * Turns a list of records into a ClusteredCorpus of similarity groups, choosing one of two
 * pipelines from the static clustering-algorithm setting on every call. Both pipelines build an
 * n-gram vocabulary from the matching fields, turn each record into a feature vector over it, and
 * pass the vectors and records to a groups generator whose group-to-records map becomes the
 * corpus. The four collaborators come in through setters and must be set before createClusters
 * runs; the Jaccard n-gram generator serves both pipelines.
 */
package com.pb.spectrum.smartdq.matching.clustering;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.smartdq.matching.ClusteredCorpus;
import com.pb.spectrum.smartdq.matching.SmartDQTaskAbruptException;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TaskStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Extracts the clusters from the data using the Jaccard and Minhash
 * clustering algorithm.
 * */
public class ClusterExtractorImpl implements ClusterExtractor {

    private static final Log LOG = LogFactory.getLog(ClusterExtractor.class);

    private static final String CLUSTERING_ALGORITHM_JACCARD = "Jaccard";

    /**
     * Builds the n-gram vocabulary for both pipelines and the int feature vectors for the Jaccard
     * pipeline.
     */
    private NGramFeatureGeneratorJaccard nGramFeatureGeneratorJaccard;

    private GroupsGeneratorJaccard groupsGeneratorJaccard;

    private NGramFeatureGeneratorMinhash nGramFeatureGeneratorMinhash;

    private GroupsGeneratorMinhash groupsGeneratorMinhash;

    public void setnGramFeatureGeneratorMinhash(NGramFeatureGeneratorMinhash nGramFeatureGeneratorMinhash) {
        this.nGramFeatureGeneratorMinhash = nGramFeatureGeneratorMinhash;
    }

    public void setGroupsGeneratorMinhash(GroupsGeneratorMinhash groupsGeneratorMinhash) {
        this.groupsGeneratorMinhash = groupsGeneratorMinhash;
    }

    public void setnGramFeatureGeneratorJaccard(NGramFeatureGeneratorJaccard nGramFeatureGeneratorJaccard) {
        this.nGramFeatureGeneratorJaccard = nGramFeatureGeneratorJaccard;
    }

    public void setGroupsGeneratorJaccard(GroupsGeneratorJaccard groupsGeneratorJaccard) {
        this.groupsGeneratorJaccard = groupsGeneratorJaccard;
    }

    @Override
    public ClusteredCorpus createClusters(List<DataMap> data, List<String> keysList, ClusterConfiguration clusterConfiguration, SmartDQTaskListener smartDQTaskListener) throws ClusteringException, SmartDQTaskAbruptException {
        try {
            // A change made through the JMX bean applies from the next call; any value other than
            // exactly "Jaccard" selects the MinHash pipeline.
            if (ClusterVariationAlgorithmConfiguration.clusteringAlgorithm.equals(CLUSTERING_ALGORITHM_JACCARD)) {
                LOG.debug("Clustering the dataset");
                long startCluster = System.currentTimeMillis();
                double threshold = clusterConfiguration.getThresholdValue();
                // Both feature steps must use the same n-gram size so the vectors line up with the
                // n-gram list.
                HashMap<String, Integer> nGramList = nGramFeatureGeneratorJaccard.populateNGramList(data, keysList, ClusteringConstants.N_GRAM, smartDQTaskListener);
                // The 15%, 30% and 85% reports bracket the groups generator, which reports its own
                // steps upward from 30%.
                smartDQTaskListener.taskStatus(TaskStatus.InProgress, String.format("Grouping task in progress - %s completed", "15%"));
                Map<Integer, int[]> pointsHashMap = nGramFeatureGeneratorJaccard.extractFeatures(data, keysList, nGramList, ClusteringConstants.N_GRAM, smartDQTaskListener);
                smartDQTaskListener.taskStatus(TaskStatus.InProgress, String.format("Grouping task in progress - %s completed", "30%"));
                // Only this pipeline rescales the threshold, and the scaled value is what bucketed
                // similarity scores are compared against and what the debug line logs.
                threshold = scaleThresholdNew(threshold);
                Map<String, List<DataMap>> groups = groupsGeneratorJaccard.createGroups(pointsHashMap, data, threshold, smartDQTaskListener);
                smartDQTaskListener.taskStatus(TaskStatus.InProgress, String.format("Grouping task in progress - %s completed", "85%"));
                final ClusteredCorpus clusteredCorpus = new ClusteredCorpus(groups);
                LOG.debug("Clustering of the dataset completed");
                long endCluster = System.currentTimeMillis();
                // Milliseconds divided by 1000, so the logged time is in seconds.
                LOG.debug((((endCluster - startCluster) * 1.0) / 1000) + " Time taken by clustering Threshold is : " + threshold + " Number of clusters : " + groups.size());
                return clusteredCorpus;
            } else {
                LOG.debug("Clustering the dataset");
                // The configured threshold goes unscaled to MinHash grouping, and only the n-gram
                // step receives the listener, so this branch reports no progress of its own.
                double threshold = clusterConfiguration.getThresholdValue();
                HashMap<String, Integer> nGramList = nGramFeatureGeneratorJaccard.populateNGramList(data, keysList, ClusteringConstants.N_GRAM,smartDQTaskListener);
                Map<Integer, boolean[]> pointsHashMap = nGramFeatureGeneratorMinhash.extractFeatures(data, keysList, nGramList, ClusteringConstants.N_GRAM);
                Map<String, List<DataMap>> groups = groupsGeneratorMinhash.createGroups(pointsHashMap, data, threshold);
                final ClusteredCorpus clusteredCorpus = new ClusteredCorpus(groups);
                LOG.debug("Clustering of the dataset completed");
                return clusteredCorpus;
            }
        } catch (ProductEventException e) {
            // The original ProductEventException is kept as the cause.
            throw new ClusteringException(e);
        }

    }


    /**
     * Maps the configured threshold onto the bucketed Jaccard similarity scale,
     * capped at 1.0.
     */
    private double scaleThresholdNew(double threshold) {
        // A zero threshold is returned as is, so every pair scores at or above it and grouping
        // merges freely.
        if (threshold == 0) {
            return 0;
        }
        // tanh(x) is built from e^x and e^-x; it is used only when x is 0.5 or less.
        double epowerX = Math.pow(Math.E, threshold);
        double minusepowerX = Math.pow(Math.E, - threshold);
        double tanhVal =  (epowerX-minusepowerX)/(epowerX+minusepowerX);

        // Above 0.5 a line replaces the curve: 0.8 gives 0.86 + 0.3 * 0.3 = 0.95. At or below 0.5,
        // x / 1.25 is added, so 0.4 gives about 0.380 + 0.32 = 0.70 and 0.5 gives about 0.862,
        // near the line's 0.86.
        if (threshold > 0.5) {
            tanhVal =  0.86+ ((threshold - 0.5) * 0.3);
        }
        else
        {  tanhVal = tanhVal + (threshold/1.25);
        }

        // 1.0 gives 0.86 + 0.15 = 1.01, so the cap keeps the result within the 0 to 1 range of
        // similarity scores.
        if (tanhVal >= 1) {
            return 1.0;
        } else {
            return tanhVal;
        }
    }
}
