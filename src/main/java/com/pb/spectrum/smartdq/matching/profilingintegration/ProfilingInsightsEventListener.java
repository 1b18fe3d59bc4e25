package com.pb.spectrum.smartdq.matching.profilingintegration;

import com.pb.spectrum.api.event.ProductEventListener;
import com.pb.spectrum.api.event.ProductEventManager;
import com.pb.spectrum.profiling.api.ProfilingTaskEvent;
import com.pb.spectrum.smartdq.matching.TrainingException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives profiling events and holds each run's analysis result by run id until it is read, then
 * wakes the observer waiting on that id.
 */
public class ProfilingInsightsEventListener implements ProductEventListener {
        private ProductEventManager productEventManager;
        /**
         * Plain HashMaps shared between the event thread and the polling caller, read and written
         * only while holding this listener's lock.
         */
        private Map<Long, ProfilingInsightsExtractionManagerImpl.ProfilingTaskObserver> observersList = new HashMap<Long, ProfilingInsightsExtractionManagerImpl.ProfilingTaskObserver>();
        private Map<Long, Map<String, Map<String, Map<String, Map<String, Float>>>>> profilingInsights = new HashMap<Long, Map<String, Map<String, Map<String, Map<String, Float>>>>>();


    public void setProductEventManager(ProductEventManager productEventManager) {
            this.productEventManager = productEventManager;
        }


        public void initialize(){
            // productEventManager must be set before initialize(), or this throws.
            productEventManager.registerListener(ProfilingTaskEvent.class, this);
        }


       public synchronized void addObserver(Long observerID, ProfilingInsightsExtractionManagerImpl.ProfilingTaskObserver observer) {
           observersList.put(observerID, observer);

        }

        public synchronized void handleEvent(Serializable serializable) {
            if(serializable instanceof ProfilingTaskEvent){
                ProfilingTaskEvent profilingTaskEvent = (ProfilingTaskEvent)serializable;
                // Events whose run id has no registered observer are ignored. A run's submitter holds
                // this lock until its observer is added, so its own event waits for that.
                ProfilingInsightsExtractionManagerImpl.ProfilingTaskObserver profilingTaskObserver = observersList.get(profilingTaskEvent.getDataAnalysisRunId());

                if(profilingTaskObserver != null){
                    // Removed before storing, so a duplicate event for the same run is ignored.
                    observersList.remove(profilingTaskEvent.getDataAnalysisRunId());
                    Map<String, Map<String, Map<String, Map<String, Float>>>> profilingInsight = profilingTaskEvent.getDataAnalysis();
                    // Held here until the run's submitter reads it.
                    profilingInsights.put(profilingTaskEvent.getDataAnalysisRunId(), profilingInsight);
                    profilingTaskObserver.notifyObserver();
                }
            }
        }

        /**
         * Hands over the run's result and forgets it. A run id with no stored result yet, or one
         * never seen, raises TrainingException.
         */
        public synchronized Map<String, Map<String, Map<String, Map<String, Float>>>> getProfilingInsight(long requestId) throws TrainingException {
            Map<String, Map<String, Map<String, Map<String, Float>>>> profilingInsight = profilingInsights.remove(requestId);

            if(profilingInsight == null){
                throw new TrainingException(String.format("No results for the task id %s exists", requestId));
            }

            return profilingInsight;
        }
    }
