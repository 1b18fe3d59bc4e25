package com.pb.spectrum.smartdq.matching;

import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.SmartDQTaskStatusEvent;

import java.util.List;

/**
 * This is the main interface which provides methods responsible for training our model.
 */
public interface OfflineProcessManager {

	/**
	 * This is the main method which will cluster the dataset based on the configurator specifications
	 * @param projectName
	 * @param sourceConfiguration
	 * @param matchingColumnDetailsList
	 * @param clusterConfiguration
	 * @return
	 * @throws TrainingException
	 */
    public String createClusters(String projectName, SourceConfiguration sourceConfiguration, List<MatchingColumnDetails> matchingColumnDetailsList, ClusterConfiguration clusterConfiguration) throws TrainingException;

    /**
     * This function is used to check the status of a submitted task
     * @param taskId, String
     * @return SmartDQTaskStatusEvent
     * @throws TrainingException
     */
    public SmartDQTaskStatusEvent getTaskStatus(String taskId)throws TrainingException;

    /**
     * This method is responsible for cancelling all the tasks of the project
     * @param projectName
     * @throws TrainingException
     */
    public void cancelProjectTasks(String projectName)throws TrainingException;

    /**
     * This method gets the variations that are generated per column through cluster corpus passed on to it
     * @param projectName
     * @param startVariation
     * @param endVariation
     * @return
     * @throws TrainingException
     */
    public List<TaggedDataPair> getVariations(String projectName, int startVariation, int endVariation) throws TrainingException;

    /**
     * This method deletes the clustered as well as variation data
     * @param projectName
     */
    public void deleteProjectStores(String projectName);

    /**
     * This method is responsible for getting the "end cluster number" clusters starting from the "start cluster number" from the
     * Cluster Store
     * @param projectName
     * @param startCluster
     * @param endCluster
     * @return
     * @throws TrainingException
     */
    public ClusteredCorpus getCluster(String projectName, int startCluster, int endCluster) throws TrainingException;

    /**
     * This method will save the tagged data that comes from UI
     * @param projectName
     * @param taggedDataPairList
     * @throws TrainingException
     */
    public void saveTaggedData(String projectName, List<TaggedData> taggedDataPairList) throws TrainingException;

    /**
     * This method is responsible for getting the profiling results.
     * @param projectName
     * @param sourceConfiguration
     * @return
     * @throws TrainingException
     */
    public String createProfilingResults(String projectName, SourceConfiguration sourceConfiguration) throws TrainingException;

    /**
     * This method is responsible for creating the variations using the cluster information
     * @param projectName
     * @param matchingColumnDetailsList
     * @return
     * @throws TrainingException
     */
    public String createVariations(String projectName, List<MatchingColumnDetails> matchingColumnDetailsList) throws TrainingException;

    /**
     * This method trains the model with the tagged data information passed on to this method
     * @param projectName
     * @param matchingColumnDetailsList
     * @param userTaggedDataList
     * @return
     * @throws TrainingException
     */
    public String trainModel(String projectName, List<MatchingColumnDetails> matchingColumnDetailsList, List<TaggedData> userTaggedDataList) throws TrainingException;

}
