/*
 * Runs the clustering, variation, training and profiling steps of a matching project on background
 * threads. The caller submits a task and immediately gets back a random id. Each accepted task is
 * wrapped in a Runnable together with a status listener and queued on a shared cached thread pool.
 * Each step first sets the project state to in-progress and then does its work through the
 * injected stores, extractors and generators. It ends in a complete state, in a cancelled state
 * when SmartDQTaskAbruptException is raised, or in an error state for other failures. The
 * collaborators are filled in through setters and used without null checks, so the ones a task
 * needs must be set before that task is submitted.
 */
package com.pb.spectrum.smartdq.matching.taskmanagement;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.api.event.ProductEventManager;
import com.pb.spectrum.api.security.SecuredRunnable;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.smartdq.matching.ClusteredCorpus;
import com.pb.spectrum.smartdq.matching.SmartDQTaskAbruptException;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.TrainingException;
import com.pb.spectrum.smartdq.matching.clustering.ClusterExtractor;
import com.pb.spectrum.smartdq.matching.common.ProjectState;
import com.pb.spectrum.smartdq.matching.common.SmartDQConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.config.provider.ProjectConfigProvider;
import com.pb.spectrum.smartdq.matching.matchkey.MatchKeyInfo;
import com.pb.spectrum.smartdq.matching.matchkey.MatchKeyModelGenerator;
import com.pb.spectrum.smartdq.matching.matchrule.MatchRuleModelGenerator;
import com.pb.spectrum.smartdq.matching.matchrule.matchruleOptimization.MatchRuleBranchComparison;
import com.pb.spectrum.smartdq.matching.profilingintegration.ProfilingInsightsExtractionManager;
import com.pb.spectrum.smartdq.matching.ruleExtraction.RuleExtractor;
import com.pb.spectrum.smartdq.matching.source.dataprovider.DataProvider;
import com.pb.spectrum.smartdq.matching.store.ClusterStore;
import com.pb.spectrum.smartdq.matching.store.MatchRuleStore;
import com.pb.spectrum.smartdq.matching.store.TaggedDataStore;
import com.pb.spectrum.smartdq.matching.store.VariationDataStore;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.ClusteringTask;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.ProfilingInsightsTask;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.SmartDQTask;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TaskStatus;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TrainingTask;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.VariationTask;
import com.pb.spectrum.smartdq.matching.variationsfinder.VariationExtractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class to execute the available tasks in the Cluster and Variation & training
 * stage
 *
 */
public class SmartDQTaskRunner {

  /**
   * Shared by the inner Task class, so log lines from worker threads and from the submitting
   * thread use the same logger.
   */
  private Log log = LogFactory.getLog(getClass());

  /**
   * A cached pool starts a new thread whenever no idle one is free, so tasks submitted at the same
   * time run concurrently with no fixed upper limit on threads.
   */
  private ExecutorService taskExecutorService = Executors.newCachedThreadPool();

  private DataProvider dataProvider;
  private ProductEventManager productEventManager;
  private ClusterStore clusterStore;
  private TaggedDataStore taggedDataStore;
  private VariationDataStore variationDataStore;
  private ClusterExtractor clusterExtractor;
  private VariationExtractor variationExtractor;
  private MatchRuleModelGenerator matchRuleModelGenerator;
  private RuleExtractor ruleExtractor;
  private MatchRuleStore matchRuleStore;
  private ProjectConfigProvider projectConfigProvider;
  private ProfilingInsightsExtractionManager profilingInsightsExtractionManager;
  private SmartDQTaskCancellationListener smartDQTaskCancellationListener;
  private MatchKeyModelGenerator matchKeyModelGenerator;

  // Task status messages
  private static final String TASK_SUBMITTED = "Task Submitted";
  /**
   * These texts go to the listener together with a TaskStatus, in the order each start method
   * reports them.
   */
  private static final String READING_DATA = "Reading Data";
  private static final String READING_COMPLETE = "Reading Data Completed";
  private static final String CLUSTERING_STARTED = "Grouping task started";
  private static final String CLUSTERING_COMPLETED = "Grouping task completed";
  private static final String VARIATION_STARTED = "Variation task started";
  private static final String VARIATION_COMPLETE = "Variation task completed";
  private static final String TAGGED_DATA_STORE = "Storing tagged data";
  private static final String TRAINING_MATCH_RULE = "Training task started";
  private static final String TRAINING_MATCH_RULE_COMPLETE = "Training task completed";
  private static final String EXTRACTING_MATCH_RULE = "Generating match rule from model";
  private static final String EXTRACTING_MATCH_RULE_COMPLETED = "Generating match rule from model completed";
  private static final String PROFILING_STARTED = "Detecting semantic type";
  private static final String PROFILING_COMPLETED = "Detecting semantic type completed";

  public void setProjectConfigProvider(ProjectConfigProvider projectConfigProvider) {
    this.projectConfigProvider = projectConfigProvider;
  }

  public void setMatchRuleStore(MatchRuleStore matchRuleStore) {
    this.matchRuleStore = matchRuleStore;
  }

  public void setTaggedDataStore(TaggedDataStore taggedDataStore) {
    this.taggedDataStore = taggedDataStore;
  }

  public void setVariationDataStore(VariationDataStore variationDataStore) {
    this.variationDataStore = variationDataStore;
  }

  public void setVariationExtractor(VariationExtractor variationExtractor) {
    this.variationExtractor = variationExtractor;
  }

  public void setClusterExtractor(ClusterExtractor clusterExtractor) {
    this.clusterExtractor = clusterExtractor;
  }

  public void setClusterStore(ClusterStore clusterStore) {
    this.clusterStore = clusterStore;
  }

  public void setProductEventManager(ProductEventManager productEventManager) {
    this.productEventManager = productEventManager;
  }

  public void setDataProvider(DataProvider dataProvider) {
    this.dataProvider = dataProvider;
  }

  public void setMatchRuleModelGenerator(MatchRuleModelGenerator matchRuleModelGenerator) {
    this.matchRuleModelGenerator = matchRuleModelGenerator;
  }

  public void setRuleExtractor(RuleExtractor ruleExtractor) {
    this.ruleExtractor = ruleExtractor;
  }

  public void setMatchKeyModelGenerator(MatchKeyModelGenerator matchKeyModelGenerator) {
    this.matchKeyModelGenerator = matchKeyModelGenerator;
  }

  public void setProfilingInsightsExtractionManager(ProfilingInsightsExtractionManager profilingInsightsExtractionManager) {
    this.profilingInsightsExtractionManager = profilingInsightsExtractionManager;
  }

  /**
   * Each listener created in submitTask is given this cancellation listener, so it must be set
   * before the first submission.
   */
  public void setSmartDQTaskCancellationListener(SmartDQTaskCancellationListener smartDQTaskCancellationListener) {
    this.smartDQTaskCancellationListener = smartDQTaskCancellationListener;
  }

  /**
   * Submit smartDQTask
   *
   * @param smartDQTask
   * @return taskId
   * @throws ProductEventException
   */
  public String submitSmartDQTask(SmartDQTask smartDQTask) throws ProductEventException, TrainingException {
    // A new random UUID is made on every call, so submitting the same task object twice gives two
    // independent runs with different ids.
    String taskId = UUID.randomUUID().toString();
    Task task = new Task();
    task.setSmartDQTask(smartDQTask);
    task.setTaskId(taskId);

    // All four branches do the same thing; the chain only rejects other SmartDQTask types. Those
    // get a TrainingException before any status is reported or anything is queued. A null task
    // also fails every instanceof test and ends up in the exception.
    if (smartDQTask instanceof ClusteringTask) {
      submitTask(smartDQTask.getProjectName(), taskId, task);
    } else if (smartDQTask instanceof VariationTask) {
      submitTask(smartDQTask.getProjectName(), taskId, task);
    } else if (smartDQTask instanceof TrainingTask) {
      submitTask(smartDQTask.getProjectName(), taskId, task);
    } else if (smartDQTask instanceof ProfilingInsightsTask) {
      submitTask(smartDQTask.getProjectName(), taskId, task);
    } else {
      throw new TrainingException("Not a valid task");
    }

    // The id is returned as soon as the task is queued, so the work may not have started yet.
    return taskId;
  }

  private void submitTask(final String projectName, final String taskId, Task task) throws ProductEventException {
    // The listener is bound to the project name, task id and task name, and it is the only channel
    // through which the running task reports progress.
    SmartDQTaskListenerImpl smartDQTaskListenerImpl =
            new SmartDQTaskListenerImpl(projectName, taskId, task.smartDQTask.getTaskName(),
                    productEventManager, smartDQTaskCancellationListener);
    task.setSmartDQTaskListener(smartDQTaskListenerImpl);
    // Submitted is reported on the caller's thread before queueing, so it always comes before any
    // status from the worker thread. If this call throws ProductEventException, the task is never
    // queued and the exception reaches the caller.
    task.smartDQTaskListener.taskStatus(TaskStatus.Submitted, TASK_SUBMITTED);
    taskExecutorService.submit(task);
  }

  // one task object is to be submitted for each task submitted
  @SecuredRunnable
  private class Task implements Runnable {
    /**
     * submitSmartDQTask and submitTask fill in all three fields before the task goes to the pool,
     * and run reads them from the worker thread.
     */
    SmartDQTask smartDQTask;
    String taskId;
    SmartDQTaskListener smartDQTaskListener;

    void setSmartDQTask(SmartDQTask smartDQTask) {
      this.smartDQTask = smartDQTask;
    }

    void setTaskId(String taskId) {
      this.taskId = taskId;
    }

    void setSmartDQTaskListener(SmartDQTaskListener smartDQTaskListener) {
      this.smartDQTaskListener = smartDQTaskListener;
    }

    /**
     * Reads the source data, groups it into clusters and stores the clusters and their statistics.
     * The project moves from Clustering_In_Progress to ClusterComplete, or to Clustering_Cancelled
     * or Cluster_Error.
     */
    private void startClusteringTask() throws ProductEventException {

      // The cast holds because run only calls this method after an instanceof ClusteringTask
      // check.
      ClusteringTask clusteringTask = (ClusteringTask) smartDQTask;

      // If some failure occurs, it will be updated later in code.
      SmartDQConfigPersistenceResponse errorResponse;

      try {

        //Update project State
        projectConfigProvider.updateProjectState(clusteringTask.getProjectName(), ProjectState.Clustering_In_Progress);

        smartDQTaskListener.taskStatus(TaskStatus.InProgress, READING_DATA);
        // Only the columns listed in the task's matching column details are requested from the
        // source.
        List<DataMap> dataMapList = dataProvider.getData(clusteringTask
                .getSourceConfiguration(), clusteringTask
                .getMatchingColumnDetailsList());
        smartDQTaskListener.taskStatus(TaskStatus.InProgress, READING_COMPLETE);

        List<MatchingColumnDetails> matchingColumnDetailsList = clusteringTask
                .getMatchingColumnDetailsList();

        smartDQTaskListener.taskStatus(TaskStatus.InProgress, CLUSTERING_STARTED);
        // The listener is passed into clustering so progress and cancellation can be seen while it
        // runs. A SmartDQTaskAbruptException from any step in this try block goes to the Cancelled
        // path.
        ClusteredCorpus clusteredCorpus = clusterExtractor
                .createClusters(dataMapList,
                        getMatchingColumnsList(matchingColumnDetailsList),
                        clusteringTask.getClusterConfiguration(), smartDQTaskListener);

        // Statistics are stored after the clusters. The project becomes ClusterComplete only if
        // both calls finish without throwing.
        clusterStore.storeClusters(clusteringTask.getProjectName(), clusteredCorpus);
        clusterStore.storeClusterStats(clusteringTask.getProjectName());
        //Update project State
        projectConfigProvider.updateProjectState(clusteringTask.getProjectName(), ProjectState.ClusterComplete);

        smartDQTaskListener.taskStatus(TaskStatus.Completed, CLUSTERING_COMPLETED);

      } catch (SmartDQTaskAbruptException e) {

        // A cancellation is reported with the exception's message before the project state changes
        // to Clustering_Cancelled.
        smartDQTaskListener.taskStatus(TaskStatus.Cancelled, e.getMessage());
        errorResponse = projectConfigProvider.updateProjectState(clusteringTask.getProjectName(), ProjectState.Clustering_Cancelled);

        if (errorResponse != SmartDQConfigPersistenceResponse.Success) {
          // The response detail is used as a format string with the project name as its argument.
          // The "cancelled" info line is only logged when the state update did not succeed.
          log.error(String.format(errorResponse.getDetail(), clusteringTask.getProjectName()));
          log.info("Clustering task cancelled");
        }

      }catch (final Throwable e) {

        // A RecordParseException is logged with this fixed text instead of its own message, but
        // the listener still receives e.getMessage(). Because Throwable is caught, Errors also end
        // in Cluster_Error.
        final String ERR_STRING = "RecordParseException : Unable to parse the input file records";
        if (e instanceof RecordParseException) {
          log.error(ERR_STRING);
        } else {
          log.error(e.getMessage());
        }
        smartDQTaskListener.taskStatus(TaskStatus.Error, e.getMessage());
        errorResponse = projectConfigProvider.updateProjectState(clusteringTask.getProjectName(), ProjectState.Cluster_Error);

        if (errorResponse != SmartDQConfigPersistenceResponse.Success) {
            log.error(String.format(errorResponse.getDetail(), clusteringTask.getProjectName()));
        }

      }
    }

    /**
     * Method for starting the SmartDQ Variation Task
     * @throws ProductEventException
     */
    void startVariationTask() throws ProductEventException {

      // The cast holds because run only calls this method for a VariationTask.
      VariationTask variationTask = (VariationTask) smartDQTask;

      // If some failure occurs, it will be updated later in code
      SmartDQConfigPersistenceResponse errorResponse;

      try {

        //Update project State
        projectConfigProvider.updateProjectState(variationTask.getProjectName(), ProjectState.Variation_In_Progress);

        smartDQTaskListener.taskStatus(TaskStatus.Started, VARIATION_STARTED);
        // Variations are built from the clustered corpus carried inside the task itself, not read
        // again from the data provider or the cluster store. The column names come from the task's
        // matching column details.
        List<TaggedDataPair> taggedDataPairList = variationExtractor
                .createVariations(
                        variationTask.getClusteredCorpus().getData(),
                        getMatchingColumnsList(variationTask.getMatchingColumnDetailsList()),
                        smartDQTaskListener,
                        variationTask.getMatchRuleTrainerConfig());

        // The resulting tagged pairs are saved under the project before the state becomes
        // VariationComplete.
        variationDataStore.storeVariationData(variationTask.getProjectName(),
                taggedDataPairList);

        //Update project State
        projectConfigProvider.updateProjectState(variationTask.getProjectName(), ProjectState.VariationComplete);

        smartDQTaskListener.taskStatus(TaskStatus.Completed, VARIATION_COMPLETE);

      } catch (SmartDQTaskAbruptException e) {

        // Same pattern as clustering: the listener gets Cancelled with the message, then the state
        // becomes Variation_Cancelled, and a failed state update is only logged.
        smartDQTaskListener.taskStatus(TaskStatus.Cancelled, e.getMessage());
        errorResponse = projectConfigProvider.updateProjectState(variationTask.getProjectName(), ProjectState.Variation_Cancelled);
        
        if (errorResponse != SmartDQConfigPersistenceResponse.Success) {
          log.error(String.format(errorResponse.getDetail(), variationTask.getProjectName()));
          log.info("Variation task cancelled");
        }
        
      } catch (final Throwable e) {

        // Any other Throwable is logged, reported as Error and leaves the project in
        // Variation_Error.
        log.error(e.getMessage());
        smartDQTaskListener.taskStatus(TaskStatus.Error, e.getMessage());
        errorResponse = projectConfigProvider.updateProjectState(variationTask.getProjectName(), ProjectState.Variation_Error);
        
        if (errorResponse != SmartDQConfigPersistenceResponse.Success) {
          log.error(String.format(errorResponse.getDetail(), variationTask.getProjectName()));
        }
        
      }

    }

    /**
     * Method for starting SmartDQ Training Task
     * @throws ProductEventException
     */
    void startTrainingTask() throws ProductEventException {

      // Runs the longest pipeline in order: store the tagged pairs, train a match rule model,
      // extract and optimize the rule, and train match keys on the full source data. It then saves
      // the key details and the rule and sets TrainingComplete. A failure at any step skips
      // everything after it.
      TrainingTask trainingTask = (TrainingTask) smartDQTask;

        // If some failure occurs, it will be updated later in code
        SmartDQConfigPersistenceResponse errorResponse;

      try {

        //Update project State
        projectConfigProvider.updateProjectState(trainingTask.getProjectName(), ProjectState.Training_In_Progress);

        smartDQTaskListener.taskStatus(TaskStatus.Started, TAGGED_DATA_STORE);

        // These tagged pairs come from the task and are used three times below: for model
        // training, for rule optimization and for match key training.
        List<TaggedDataPair> taggedDataPairList = trainingTask
                .getTaggedDataPairList();

        // storing tagged data in datastore
        variationDataStore.storeVariationData(trainingTask.getProjectName(),
                taggedDataPairList);


        smartDQTaskListener.taskStatus(TaskStatus.InProgress, TRAINING_MATCH_RULE);
        // The trained model is returned as a String, and the rule extractor reads that String
        // next.
        String matchRuleModel = matchRuleModelGenerator
                .trainModel(taggedDataPairList,
                        trainingTask.getMatchRuleTrainerConfig(), smartDQTaskListener);

        smartDQTaskListener.taskStatus(TaskStatus.InProgress, TRAINING_MATCH_RULE_COMPLETE);

        // extracting match rule
        smartDQTaskListener.taskStatus(TaskStatus.InProgress, EXTRACTING_MATCH_RULE);
        // Rule extraction works from the model text plus the project name and the trainer
        // configuration.
        String matchRule = ruleExtractor.extractMatchRules(matchRuleModel,
                trainingTask.getProjectName(), trainingTask.getMatchRuleTrainerConfig());

        // optimizing match rule
        MatchRuleBranchComparison matchRuleBranchComparison = new MatchRuleBranchComparison();
        // The optimized rule replaces the extracted one, so only the optimized version is stored
        // later.
        matchRule = matchRuleBranchComparison.getOptimizedMatchRule(matchRule, taggedDataPairList, smartDQTaskListener);

        // The source configuration and the matching columns are read from the stored project
        // configuration rather than from the task, and all of that data is loaded again for match
        // key training.
        SourceConfiguration sourceConfiguration = projectConfigProvider
                .getSourceConfiguration(trainingTask.getProjectName());

        List<MatchingColumnDetails> matchingColumnDetails = projectConfigProvider.getMatchingColumnDetails(trainingTask.getProjectName());

        List<DataMap> dataMapList = dataProvider.getData(
                sourceConfiguration, matchingColumnDetails);

        // Generating match key
        List<String> matchingColumns = getMatchingColumnsList(matchingColumnDetails);
        // Match key training combines the full data, the column names and the tagged pairs.
        List<MatchKeyInfo> matchKeyInfos = matchKeyModelGenerator.trainModel(dataMapList,
                matchingColumns, taggedDataPairList, trainingTask.getMatchRuleTrainerConfig());

        ObjectMapper mapper = new ObjectMapper();
        // Jackson serializes the key list to JSON. A serialization failure is caught below as a
        // Throwable and leaves the project in Training_Error.
        String matchKeyInfosJson = mapper.writeValueAsString(matchKeyInfos);

        // The match key details are saved before the match rule. If storing the rule then fails,
        // the key details are already saved but the state becomes Training_Error.
        projectConfigProvider.addMatchKeyDetails(smartDQTask.getProjectName(), matchKeyInfosJson);

        // storing match rule
        matchRuleStore.storeMatchRule(trainingTask.getProjectName(), matchRule);

        //Update project State
        projectConfigProvider.updateProjectState(trainingTask.getProjectName(), ProjectState.TrainingComplete);
        // Completed is reported only after the state has been set to TrainingComplete.
        smartDQTaskListener.taskStatus(TaskStatus.Completed, EXTRACTING_MATCH_RULE_COMPLETED);

      } catch (SmartDQTaskAbruptException e) {

        // On cancellation the state becomes Training_Cancelled. A failed state update is logged at
        // info level here, not error.
        smartDQTaskListener.taskStatus(TaskStatus.Cancelled, e.getMessage());
        errorResponse = projectConfigProvider.updateProjectState(trainingTask.getProjectName(), ProjectState.Training_Cancelled);
        
        if (errorResponse != SmartDQConfigPersistenceResponse.Success) {
          log.info(String.format(errorResponse.getDetail(), trainingTask.getProjectName()));
        }
        
      } catch (final Throwable e) {
        
        // Any other Throwable is logged, reported as Error and leaves the project in
        // Training_Error.
        log.error(e.getMessage());
        smartDQTaskListener.taskStatus(TaskStatus.Error, e.getMessage());
        errorResponse = projectConfigProvider.updateProjectState(trainingTask.getProjectName(), ProjectState.Training_Error);
        
        if (errorResponse != SmartDQConfigPersistenceResponse.Success) {
          log.error(String.format(errorResponse.getDetail(), trainingTask.getProjectName()));
          log.info("Variation task cancelled");      
        }
      }
    }

    /**
     * Method for running SmartDQ Profiling Task
     * @throws ProductEventException
     */
    private void startProfilingTask() throws ProductEventException {

      // The cast holds because run calls this method only for a ProfilingInsightsTask.
      ProfilingInsightsTask profilingInsightsTask = (ProfilingInsightsTask)smartDQTask;

        // If some failure occurs, it will be updated later in code
        SmartDQConfigPersistenceResponse errorResponse;

        try{
          //Update project State
          projectConfigProvider.updateProjectState(profilingInsightsTask.getProjectName(), ProjectState.Profiling_In_Progress);

          smartDQTaskListener.taskStatus(TaskStatus.Started, PROFILING_STARTED);

          // The manager returns nested maps of Float values for the project's source. A null
          // result is treated as a cancellation, not as an error.
          Map<String, Map<String, Map<String,Map<String,Float>>>> profilingInsights =
                  profilingInsightsExtractionManager.getProfilingInsights(profilingInsightsTask
                                  .getProjectName(), profilingInsightsTask.getSourceConfiguration(),
                          smartDQTaskListener);


          // Unlike the other tasks, Completed is reported here before the state is set to
          // ProfilingComplete.
          if(profilingInsights != null){
              projectConfigProvider.addProfilingInsights(profilingInsightsTask.getProjectName(),
                      profilingInsights);

              smartDQTaskListener.taskStatus(TaskStatus.Completed, PROFILING_COMPLETED);

              //Update project State
              projectConfigProvider.updateProjectState(profilingInsightsTask.getProjectName(), ProjectState.ProfilingComplete);
          }
          else{
              // On a null result the listener gets Cancelled with an empty message and the state
              // becomes Profiling_Cancelled.
              smartDQTaskListener.taskStatus(TaskStatus.Cancelled, "");
              errorResponse = projectConfigProvider.updateProjectState(profilingInsightsTask.getProjectName(), ProjectState.Profiling_Cancelled);
              
              if (errorResponse != SmartDQConfigPersistenceResponse.Success) {
                log.info(String.format(errorResponse.getDetail(), profilingInsightsTask.getProjectName()));
              }
          }

        }catch (Exception e) {

          // This catch takes Exception, not Throwable, so an Error thrown while profiling leaves
          // the method without moving the project to Profiling_Error.
          log.error(e.getMessage());
          smartDQTaskListener.taskStatus(TaskStatus.Error, e.getMessage());
          errorResponse = projectConfigProvider.updateProjectState(profilingInsightsTask.getProjectName(), ProjectState.Profiling_Error);
          
          if (errorResponse != SmartDQConfigPersistenceResponse.Success) {
            log.error(String.format(errorResponse.getDetail(), profilingInsightsTask.getProjectName()));
          }
        }
    }

    /**
     * Turns the column details into their configured column names, keeping their order. An empty
     * list gives an empty list.
     */
    private List<String> getMatchingColumnsList(List<MatchingColumnDetails> matchingColumnDetailsList) {
      List<String> matchingColumnsList = new ArrayList<String>();

      for (MatchingColumnDetails matchingColumnDetails : matchingColumnDetailsList) {
        matchingColumnsList.add(matchingColumnDetails.getColumnConfiguration().getName());
      }

      return matchingColumnsList;
    }

    @Override
    public void run() {
      try {
        // Only one start method runs per task, chosen by the task's runtime type. A type that
        // matches none of these does nothing, but submitSmartDQTask has already rejected such
        // types.
        if (this.smartDQTask instanceof ClusteringTask) {
          startClusteringTask();
        } else if (this.smartDQTask instanceof ProfilingInsightsTask) {
          startProfilingTask();
        } else if (this.smartDQTask instanceof VariationTask) {
          startVariationTask();
        } else if (this.smartDQTask instanceof TrainingTask) {
          startTrainingTask();
        }
      } catch (ProductEventException e) {
        // A ProductEventException from any listener call, including calls inside a start method's
        // catch blocks, ends up here. It is logged and nothing more happens to the project state.
        log.error(e.getMessage());
      }
    }
  }
}
