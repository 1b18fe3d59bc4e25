package com.pb.spectrum.smartdq.matching;

import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.api.event.ProductEventManager;
import com.pb.spectrum.smartdq.matching.common.DataImputationType;
import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;
import com.pb.spectrum.smartdq.matching.store.ClusterStore;
import com.pb.spectrum.smartdq.matching.store.DataStoreException;
import com.pb.spectrum.smartdq.matching.store.VariationDataStore;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskEventListener;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskRunner;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.ClusteringTask;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.ProfilingInsightsTask;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.SmartDQTaskCancellationEvent;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.SmartDQTaskStatusEvent;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TrainingTask;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.VariationTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements methods defined in OfflineProcessManager Interface. It calls the method through the the SmartDQTaskRunner
 */
public class OfflineProcessManagerImpl implements OfflineProcessManager {

    private SmartDQTaskRunner smartDQTaskRunner;
    private SmartDQTaskEventListener smartDQTaskEventListener;
    private ClusterStore clusterStore;
    private VariationDataStore variationDataStore;
    private ProductEventManager productEventManager;

    public void setProductEventManager(ProductEventManager productEventManager) {
        this.productEventManager = productEventManager;
    }

    public void setVariationDataStore(VariationDataStore variationDataStore) {
        this.variationDataStore = variationDataStore;
    }

    public void setClusterStore(ClusterStore clusterStore) {
        this.clusterStore = clusterStore;
    }

    public void setSmartDQTaskEventListener(SmartDQTaskEventListener smartDQTaskEventListener) {
        this.smartDQTaskEventListener = smartDQTaskEventListener;
    }

    public void setSmartDQTaskRunner(SmartDQTaskRunner smartDQTaskRunner) {
        this.smartDQTaskRunner = smartDQTaskRunner;
    }

    /**
     * initiate the clustering process
     *
     * @param projectName
     * @param sourceConfiguration
     * @param matchingColumnDetailsList
     * @param clusterConfiguration
     * @return
     * @throws TrainingException
     */
    @Override
    public String createClusters(String projectName, SourceConfiguration sourceConfiguration, List<MatchingColumnDetails> matchingColumnDetailsList, ClusterConfiguration clusterConfiguration) throws TrainingException {
        // The task is only built here; clustering runs later through the task runner, and the
        // caller tracks it with the returned task id.
        ClusteringTask clusteringTask = new ClusteringTask(projectName, sourceConfiguration, matchingColumnDetailsList, clusterConfiguration);
        try {
            return smartDQTaskRunner.submitSmartDQTask(clusteringTask);
        } catch (ProductEventException e) {
            // Submit failures are wrapped so that callers only have to handle TrainingException.
            throw new TrainingException(e);
        }
    }

    /**
     * Retrieves the task status.
     *
     * @param taskId
     * @return
     * @throws TrainingException
     */
    @Override
    public SmartDQTaskStatusEvent getTaskStatus(String taskId) throws TrainingException {
        return smartDQTaskEventListener.getTaskStatus(taskId);
    }

    /**
     * Cancels all the scheduled tasks for the project
     *
     * @param projectName
     * @throws TrainingException
     */
    @Override
    public void cancelProjectTasks(String projectName) throws TrainingException {
        // One event with the project name stands for every task of that project; it is marked
        // cancelled and not removed.
        SmartDQTaskCancellationEvent smartDQTaskCancellationEvent = new SmartDQTaskCancellationEvent();
        smartDQTaskCancellationEvent.setProjectName(projectName);
        smartDQTaskCancellationEvent.setRemoved(false);
        smartDQTaskCancellationEvent.setCancelled(true);
        try {
            // The dispatch is synchronous, so listeners have handled the cancellation before this
            // method returns.
            productEventManager.dispatchSynch(smartDQTaskCancellationEvent);
        } catch (ProductEventException e) {
            throw new TrainingException(e);
        }
    }

    /**
     * Retrieves the variation data of the project; the start and end rows are currently not applied
     *
     * @param projectName
     * @param startVariation variation start row
     * @param endVariation   variation end row
     * @return list of varied data
     * @throws TrainingException
     */
    @Override
    public List<TaggedDataPair> getVariations(String projectName, int startVariation, int endVariation) throws TrainingException {
        try {
            // startVariation and endVariation are ignored, so the whole variation list of the
            // project is always returned.
            return variationDataStore.getVariationData(projectName);
        } catch (DataStoreException e) {
            throw new TrainingException(e);
        }
    }

    /**
     * Deletes the persisted data generated by system while generating variations and clusters
     *
     * @param projectName
     */
    @Override
    public void deleteProjectStores(String projectName) {
        // The variation store is deleted before the cluster store; if the first deletion throws,
        // the cluster store is left as it was.
        variationDataStore.deleteStore(projectName);
        clusterStore.deleteClusterStore(projectName);
    }

    /**
     * This method can be used to paginate through the cluster data
     *
     * @param projectName
     * @param startCluster
     * @param endCluster
     * @return
     * @throws TrainingException
     */
    @Override
    public ClusteredCorpus getCluster(String projectName, int startCluster, int endCluster) throws TrainingException {
        try {
            return clusterStore.getCluster(projectName, startCluster, endCluster);
        } catch (DataStoreException e) {
            throw new TrainingException(e);
        }
    }

    @Override
    public String createVariations(String projectName, List<MatchingColumnDetails> matchingColumnDetailsList) throws TrainingException {
        // The configuration is rebuilt from the column list on every call, so settings from
        // earlier runs are not carried over.
        MatchRuleTrainerConfig matchRuleTrainerConfig = populateMatchRuleTrainerConfig(matchingColumnDetailsList);
        return startVariations(projectName, matchingColumnDetailsList, matchRuleTrainerConfig);
    }

    @Override
    public String createProfilingResults(String projectName, SourceConfiguration sourceConfiguration) throws TrainingException {
        ProfilingInsightsTask profilingInsightsTask = new ProfilingInsightsTask(projectName, sourceConfiguration);
        try {
            return smartDQTaskRunner.submitSmartDQTask(profilingInsightsTask);
        } catch (ProductEventException e) {
            throw new TrainingException(e);
        }
    }

    /**
     * This method is responsible for initiating a training process task. This method maps the
     * column configuration into the format required by the training task
     *
     * @param projectName
     * @param matchingColumnDetailsList
     * @param userTaggedDataList
     * @return
     * @throws TrainingException
     */
    @Override
    public String trainModel(String projectName, List<MatchingColumnDetails> matchingColumnDetailsList, List<TaggedData> userTaggedDataList) throws TrainingException {
        MatchRuleTrainerConfig matchRuleTrainerConfig = populateMatchRuleTrainerConfig(matchingColumnDetailsList);
        // Tagged entries whose conversion yields null are dropped before training.
        TrainingTask trainingTask = new TrainingTask(projectName, getTaggedDataPair(userTaggedDataList), matchRuleTrainerConfig);
        try {
            return smartDQTaskRunner.submitSmartDQTask(trainingTask);
        } catch (ProductEventException e) {
            throw new TrainingException(e);
        }
    }

    /**
     * This method is responsible for initiating a variation process task using the stored clusters of the project
     *
     * @param projectId
     * @param matchingColumnDetailsList
     * @param matchRuleTrainerConfig
     * @return
     * @throws TrainingException
     */
    private String startVariations(String projectId, List<MatchingColumnDetails> matchingColumnDetailsList, MatchRuleTrainerConfig matchRuleTrainerConfig) throws TrainingException {
        try {
            // Every stored cluster of the project is loaded at once, with no paging, and handed to
            // the variation task.
            ClusteredCorpus clusteredCorpus = clusterStore.getCluster(projectId);
            VariationTask variationTask = new VariationTask(projectId, clusteredCorpus, matchingColumnDetailsList, matchRuleTrainerConfig);
            try {
                return smartDQTaskRunner.submitSmartDQTask(variationTask);
            } catch (ProductEventException e) {
                // Both submit failures and store failures come out as TrainingException.
                throw new TrainingException(e);
            }
        } catch (DataStoreException e) {
            throw new TrainingException(e);
        }

    }

    /**
     * This is a helper method which populates the model training configuration e.g column names with their respective value on DataImputationType,semantic
     * type and dummy match data
     *
     * @param matchingColumnDetailsList
     * @return
     */
    private MatchRuleTrainerConfig populateMatchRuleTrainerConfig(List<MatchingColumnDetails> matchingColumnDetailsList) {
        MatchRuleTrainerConfig matchRuleTrainerConfig = new MatchRuleTrainerConfig();

        Map<String, DataImputationType> dataImputationType = new HashMap<>();
        Map<String, String> dummyDataMatchImputation = new HashMap<>();
        Map<String, String> dummyDataNonMatchImputation1 = new HashMap<>();
        Map<String, String> dummyDataNonMatchImputation2 = new HashMap<>();
        Map<String, String> semanticTypeInfo = new HashMap<>();


        // the dummy imputation values are fixed placeholders, the same for every column
         for (MatchingColumnDetails matchingColumnDetails : matchingColumnDetailsList) {
             // A column whose configuration has a null data imputation type or semantic type is
             // still added, with a null value.
             dataImputationType.put(matchingColumnDetails.getColumnConfiguration().getName(), matchingColumnDetails.getColumnConfiguration().getDataImputationType());
             dummyDataMatchImputation.put(matchingColumnDetails.getColumnConfiguration().getName(), "KESTRL");
             dummyDataNonMatchImputation1.put(matchingColumnDetails.getColumnConfiguration().getName(), "ALPHAS");
             dummyDataNonMatchImputation2.put(matchingColumnDetails.getColumnConfiguration().getName(), "BTGMDD");
             semanticTypeInfo.put(matchingColumnDetails.getColumnConfiguration().getName(), matchingColumnDetails.getColumnConfiguration().getSemanticType());
         }

        matchRuleTrainerConfig.setDataImputationType(dataImputationType);
        matchRuleTrainerConfig.setDummyDataMatchImputation(dummyDataMatchImputation);
        matchRuleTrainerConfig.setDummyDataNonMatchImputation1(dummyDataNonMatchImputation1);
        matchRuleTrainerConfig.setDummyDataNonMatchImputation2(dummyDataNonMatchImputation2);
        matchRuleTrainerConfig.setSemanticTypeInformation(semanticTypeInfo);

        return matchRuleTrainerConfig;
    }

    /**
     * This method will save the tagged data that comes from UI using a format compatible to Variation Store
     *
     * @param projectName
     * @param taggedDataList
     * @throws TrainingException
     */
    @Override
    public void saveTaggedData(String projectName, List<TaggedData> taggedDataList) throws TrainingException {
        try {
            // Saved tagged data goes into the variation store, so getVariations also returns it.
            variationDataStore.storeVariationData(projectName, getTaggedDataPair(taggedDataList));
        } catch (DataStoreException e) {
            throw new TrainingException(e);
        }
    }

    /**
     * Helper method that converts the tagged data as it arrives from UI into DataMap based tagged data pairs
     *
     * @param taggedDataList
     * @return
     */
    private List<TaggedDataPair> getTaggedDataPair(List<TaggedData> taggedDataList) {

        List<TaggedDataPair> taggedDataPairList = new ArrayList<>();
        // A null taggedDataList throws NullPointerException; an empty list gives an empty result.
        for (TaggedData taggedData : taggedDataList) {

            TaggedDataPair taggedDataPair = taggedData.getTaggedDataPair();
            if (taggedDataPair != null) {
                taggedDataPairList.add(taggedDataPair);
            }
        }

        return taggedDataPairList;

    }
}
