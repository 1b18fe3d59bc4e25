/*
 * Runs semantic analysis on a file source through the profiling service and blocks until the
 * result arrives. It builds a one-table task, submits it, and registers an observer with the
 * shared event listener. The listener's callback stores the result and clears the observer's flag,
 * while this thread polls that flag and then collects the stored map. Both collaborators are
 * injected through setters and must be set before the first call.
 */
package com.pb.spectrum.smartdq.matching.profilingintegration;

import com.pb.spectrum.api.metadata.datasourceinfo.DataSourceInfo;
import com.pb.spectrum.profiling.api.ConnectionSource;
import com.pb.spectrum.profiling.api.ProfilingTask;
import com.pb.spectrum.profiling.api.ProfilingTaskType;
import com.pb.spectrum.profiling.api.Table;
import com.pb.spectrum.smartdq.matching.TrainingException;
import com.pb.spectrum.smartdq.matching.common.source.FileSourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TaskStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProfilingInsightsExtractionManagerImpl implements ProfilingInsightsExtractionManager {

    private ProfilingInsightsEventListener profilingInsightsEventListener;
    private SmartDqProfilingTaskSubmissionManager smartDqProfilingTaskSubmissionManager;

    /**
     * The flag is shared between the polling thread and the listener's event thread, and the
     * AtomicBoolean makes a write on one thread visible on the other.
     */
    public class ProfilingTaskObserver {
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);

        /**
         * Sets the flag to awaiting before submission, so it is already true if the event arrives
         * during registration.
         */
        public void acquire() {
            atomicBoolean.set(true);
        }

        public void notifyObserver() {
            atomicBoolean.set(false);
        }

        /**
         * True while the result is still awaited.
         */
        boolean isWaiting(){
            return atomicBoolean.get();
        }


    }


    public void setSmartDqProfilingTaskSubmissionManager(SmartDqProfilingTaskSubmissionManager smartDqProfilingTaskSubmissionManager) {
        this.smartDqProfilingTaskSubmissionManager = smartDqProfilingTaskSubmissionManager;
    }

    public void setProfilingInsightsEventListener(ProfilingInsightsEventListener profilingInsightsEventListener) {
        this.profilingInsightsEventListener = profilingInsightsEventListener;
    }

    @Override
    public Map<String, Map<String, Map<String, Map<String, Float>>>> getProfilingInsights(final String projectName,final SourceConfiguration sourceConfiguration, SmartDQTaskListener smartDQTaskListener) throws TrainingException {
        // Built outside the try, so a non-file configuration fails with a ClassCastException, not
        // a TrainingException.
        final ProfilingTask profilingTask = createProfilingTask(sourceConfiguration);
        final ProfilingTaskObserver profilingTaskObserver = new ProfilingTaskObserver();
        boolean isCancelled = false;

        try {
            profilingTaskObserver.acquire();
            final long requestId;
            // The listener's lock is held from submission until the observer is added, so an event
            // that comes sooner waits for the observer instead of being dropped.
            synchronized (profilingInsightsEventListener) {
                requestId = smartDqProfilingTaskSubmissionManager.submitProfilingTask(profilingTask);
                profilingInsightsEventListener.addObserver(requestId, profilingTaskObserver);
            }

            // poll until the listener notifies the observer or the task gets cancelled
            while(true){
                Thread.sleep(2000);
                if(profilingTaskObserver.isWaiting()){
                    if(smartDQTaskListener.isCancelled()){
                        smartDQTaskListener.taskStatus(TaskStatus.Cancelled, "Semantic type detection cancelled");
                        isCancelled = true;
                        break;
                    }
                }

                else{
                    break;
                }
            }

            if(!isCancelled){
                profilingTaskObserver.notifyObserver();
                return profilingInsightsEventListener.getProfilingInsight(requestId);
            }

        } catch (Exception e) {
            // Every failure is wrapped in a new TrainingException, including an interrupted sleep,
            // a submission error, or a missing result.
            profilingTaskObserver.notifyObserver();
            throw new TrainingException(e);
        }
        // Reached only after cancellation: the caller gets null, and the listener keeps the
        // observer under this request id.
        return null;
    }

    private ProfilingTask createProfilingTask(SourceConfiguration sourceConfiguration) {
        final FileSourceConfiguration fileSourceConfiguration = (FileSourceConfiguration) sourceConfiguration;
        final List<Table> profilingTableList = new ArrayList<>();
        final Table profilingTable = new Table();

        // The table takes its columns and properties from the file configuration and its name from
        // the file name. Naming it after adding it to the list still works, because the list holds
        // the same Table object.
        profilingTable.setColumns(fileSourceConfiguration.getFields());
        profilingTable.setTableProperties(fileSourceConfiguration.getFileConfigurationProperties());
        profilingTableList.add(profilingTable);
        profilingTable.setName(fileSourceConfiguration.getFileName());
        ConnectionSource connectionSource = new ConnectionSource();
        connectionSource.setTables(profilingTableList);
        // The file path serves as the connection name, paired with the string form of the source
        // type.
        String connectionName = fileSourceConfiguration.getFilePath();
        DataSourceInfo dataSourceInfo = new DataSourceInfo(connectionName, fileSourceConfiguration.getSourceType().toString());
        connectionSource.setDataSourceInfo(dataSourceInfo);
        ProfilingTask profilingTask = new ProfilingTask();
        profilingTask.addType(ProfilingTaskType.SemanticAnalysis);
        profilingTask.setConnectionSource(connectionSource);

        return profilingTask;
    }

}
