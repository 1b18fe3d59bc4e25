/*
 * Measures how alike clusters of records are, then hands the results to a VariationCategorization
 * that extracts variation record pairs. Each cluster becomes a boolean vector marking which
 * fixed-length character substrings (n-grams) occur in its records. All vectors share one position
 * index built over every cluster. Every pair of vectors is scored with the Jaccard index into a
 * symmetric matrix, whose rows are keyed by cluster id. Progress is reported through the task
 * listener along the way, and a cancellation stops the work with SmartDQTaskAbruptException.
 * findLargestIndex and findSmallestIndex are package-level helpers that pick an entry from such a
 * row.
 */
package com.pb.spectrum.smartdq.matching.variationsfinder;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.smartdq.matching.SmartDQTaskAbruptException;
import com.pb.spectrum.smartdq.matching.TrainingException;
import com.pb.spectrum.smartdq.matching.common.SmartDqUtil;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TaskStatus;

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

public class VariationPairsExtractionHelperJaccard {


    private static final Log LOG = LogFactory.getLog(VariationPairsExtractionHelperJaccard.class);

    /**
     * Progress is 10% after the vectors are built and climbs 2 points per reporting step while
     * matrix rows are filled. It is then set to 30% before categorization and 85% after it.
     */
    public static void getVariationPairs (Map<String, List<DataMap>> clusteredData,
            List<String> keyList, Random randomNumberGenerator,
            SmartDQTaskListener smartDQTaskListener,
            VariationCategorization variationCategorization)
            throws TrainingException, UnsupportedEncodingException, SmartDQTaskAbruptException, ProductEventException {

        LOG.debug("Generating similarity matrix map");
        Map<String,double[]> similarityMatrixMap = generateSimilarityMatrixMap(clusteredData, keyList,smartDQTaskListener );
        smartDQTaskListener.taskStatus(TaskStatus.InProgress,String.format("Variation task in progress - %s completed", "30%") );
        // Cluster ids in clusteredData's key iteration order, which is the order the matrix rows
        // and columns were built in. Position j of each row therefore belongs to this list's j-th
        // id.
        List<String> clusterDataKeyList = new ArrayList<>(clusteredData.keySet());
        variationCategorization.extractVariationRecordPairs(clusteredData, keyList, randomNumberGenerator, similarityMatrixMap, clusterDataKeyList,smartDQTaskListener);
        smartDQTaskListener.taskStatus(TaskStatus.InProgress,String.format("Variation task in progress - %s completed", "85%") );    
    }

    /**
     * Finds the largest entry strictly between 0 and 1.0. Double.MIN_VALUE is the smallest
     * positive double, so zeros and negatives never qualify, and NaN fails both comparisons. Ties
     * keep the first index, and -1 means none qualified. Example: [1.0, 0.4, 0.7, 0.7] gives 2.
     */
    static int findLargestIndex (double[] inputArray) {

        int index = -1;
        double largest = Double.MIN_VALUE;
        for (int i = 0; i < inputArray.length; i++) {
            if (inputArray[i] > largest && inputArray[i] < 1.0) {
                index = i;
                largest = inputArray[i];
            }
        }
        return index;
    }
    
    /**
     * Finds the smallest entry above 0, where 1.0 can qualify, and returns -1 when none does.
     * Example: [0, 0.5, 0.2, 1.0] gives 2.
     */
    static int findSmallestIndex (double[] inputArray) {

        int index = -1;
        double smallest = Double.MAX_VALUE;
        for (int i = 0; i < inputArray.length; i++) {
            if (inputArray[i] < smallest && inputArray[i] > 0) {
                index = i;
                smallest = inputArray[i];
            }
        }
        return index;
    }

    /*
     * Jaccard index: positions true in both vectors over positions true in either.
     */
    private static double getClusterSimilarity (boolean[] firstVector,
            boolean[] secondVector) {

        double sim = 0;
        double union = 0;
        // A null vector skips the computation and returns 0.
        if (firstVector != null && secondVector != null) {
            // Vectors built in this class all share the size of the global n-gram index, so this
            // check holds for them.
            if (firstVector.length != secondVector.length) {
                throw new IllegalArgumentException(
                        "Size of signatures should be the same");
            }
            for (int i = 0; i < firstVector.length; i++) {
                if (firstVector[i] && secondVector[i]) {
                    sim++;
                }
                if (firstVector[i] || secondVector[i]) {
                    union++;
                }
            }
            // For example, [1,1,0,0] against [1,0,1,0] shares 1 of 3 positions and gives 1/3.
            // Two vectors with no true position divide 0 by 0 and give NaN.
            return sim / union;
        }
        return sim;
    }

    private static Map<String, double[]> generateSimilarityMatrixMap (
            Map<String, List<DataMap>> clusteredData, List<String> keyList,
            SmartDQTaskListener smartDQTaskListener) throws TrainingException, SmartDQTaskAbruptException, ProductEventException {
        int percentageProgress = 10;
        Map<String,boolean[]> groupVectorMap = generateVectorsForAllClusters(
                        clusteredData, keyList, smartDQTaskListener);
        
        smartDQTaskListener.taskStatus(TaskStatus.InProgress,String.format("Variation task in progress - %s completed", "10%") );
        Set<String> groupVectorKeySet = groupVectorMap.keySet();
        // Sized by clusteredData, which has as many entries as groupVectorMap because one vector
        // is built per cluster key.
        double[][] similarityMatrix = new double[clusteredData.size()][clusteredData
                .size()];
        // Checked after the vectors are built, so an empty input still runs the vector stage
        // before failing.
        if (groupVectorKeySet.isEmpty()) {
            throw new VariationsException("No clusters created");
        }
        Map<String,double[]> clusterVectorMap = new LinkedHashMap<>();
        int i = 0;
        for (Map.Entry<String,boolean[]> suspectCluster : groupVectorMap.entrySet()) {
            
            /*Lets set the percentage only for every 10% of cluster size*/
            
            if(groupVectorMap.size()>=10){
                // The reporting step is a tenth of the cluster count, truncated, and is at least 1
                // here because the size is at least 10. Example: 100 clusters report at rows 10
                // through 90 and end at 28%; 25 clusters use step 2 and end at 34%.
                if((i % (int)(0.1*groupVectorMap.size()))==0 && i!=0){
                    percentageProgress += 2;
                    smartDQTaskListener.taskStatus(TaskStatus.InProgress,String.format("Variation task in progress - %s completed", percentageProgress+"%") );
                }
            }           
            else{
                // With fewer than 10 clusters, each row after the first adds 2 points, so 5
                // clusters end at 18%.
                if(i!=0){
                    percentageProgress += 2;
                    smartDQTaskListener.taskStatus(TaskStatus.InProgress,String.format("Variation task in progress - %s completed", percentageProgress+"%") );
                }                            
            }            
            if(!smartDQTaskListener.isCancelled()){
                String suspectClusterId = suspectCluster.getKey();
                boolean[] suspectClusterVector = suspectCluster.getValue();
                int j = 0;
                for (Map.Entry<String,boolean[]> candidateCluster : groupVectorMap.entrySet()) {
                    boolean[] candidateClusterVector = candidateCluster.getValue();
                    // Zero marks an unfilled cell. Each computed value is mirrored into [j][i], so
                    // the later row finds the cell filled and skips recomputing it. A pair whose
                    // real similarity is 0 is computed again, and a NaN result stays because NaN
                    // is not 0.
                    if (similarityMatrix[i][j] == 0) {
                        similarityMatrix[i][j] = getClusterSimilarity(
                                suspectClusterVector, candidateClusterVector);
                        similarityMatrix[j][i] = similarityMatrix[i][j];
                    }
                    j++;
                }
                // Stores the row array itself, not a copy. Every cell is filled by now: entries
                // before i were mirrored from earlier rows, and the rest were computed in this
                // pass.
                clusterVectorMap.put(suspectClusterId, similarityMatrix[i]);
                i++;   
            }
            else{
                throw new SmartDQTaskAbruptException("Variation task cancelled"); 
            }
            
        }
        return clusterVectorMap;
    }

    private static Map<String,boolean[]> generateVectorsForAllClusters (
            Map<String, List<DataMap>> clusteredData, List<String> keyList, SmartDQTaskListener smartDQTaskListener) throws TrainingException, SmartDQTaskAbruptException {
        LOG.debug("Generating vectors for all clusters");
        
               
        // Merges the n-gram keys of every cluster into one map. Whatever values it carries are
        // replaced by positions below.
        Map<String, Integer> ngramMap = new HashMap<>();
        for(String clusterKey: clusteredData.keySet()){
            if(!smartDQTaskListener.isCancelled()){
                Map<String,Integer> currentClusterNgramMap = SmartDqUtil.generateNgramMap(clusteredData.get(clusterKey), keyList, VariationsConstants.SPACE_DELIMETER, VariationsConstants.NGRAM_SIZE);
                ngramMap.putAll(currentClusterNgramMap);
            }
            else{
                throw new SmartDQTaskAbruptException("Variation task cancelled");
            }            
        }
        /* Assign each distinct ngram its position in the cluster vectors */
        int keyIndex = 0;
        for(String ngramValue: ngramMap.keySet()){
            // Replacing the value of an existing key is not a structural change, so this does not
            // throw ConcurrentModificationException. Positions 0 to size-1 follow HashMap
            // iteration order.
            ngramMap.put(ngramValue, keyIndex);
            keyIndex++;
        }
        Map<String,boolean[]> groupVectorsMap = new LinkedHashMap<>();
        int mapSize = ngramMap.size();
                
        for(String clusterKey: clusteredData.keySet()){
            if(!smartDQTaskListener.isCancelled()){            
                List<DataMap> singleCluster = clusteredData.get(clusterKey);
                // Every vector has one slot per distinct n-gram across all clusters, so any two
                // vectors line up position by position.
                boolean[] clusterVector = new boolean[mapSize];            
                generateVectorForSingleCluster(ngramMap, singleCluster,keyList, clusterVector);
                groupVectorsMap.put(clusterKey, clusterVector);
            }
            else{
                throw new SmartDQTaskAbruptException("Variation task cancelled");
            }
        }
            
        return groupVectorsMap;
    }

    private static void generateVectorForSingleCluster (
            Map<String, Integer> ngramKeys, List<DataMap> singleCluster,List<String> keyList,
            boolean[] clusterVector) {

        
        for(DataMap record: singleCluster){
            String stringRecord = SmartDqUtil.getStringRecordFromMap(record, keyList, VariationsConstants.SPACE_DELIMETER);
            // Record text is joined from the keyed fields with the space delimiter. Starts run
            // from 0 up to, but excluding, length minus the n-gram size, so a record no longer
            // than the size sets no slot.
            for(int start = 0; start <stringRecord.length()-VariationsConstants.NGRAM_SIZE; start++){
                String ngram = stringRecord.substring(start, start+VariationsConstants.NGRAM_SIZE);
                // Marks presence only. A repeated n-gram sets the same slot again, so the vector
                // shows which n-grams occur, not how often.
                clusterVector[ngramKeys.get(ngram)] = true;
            }
        }
    }
    
}
