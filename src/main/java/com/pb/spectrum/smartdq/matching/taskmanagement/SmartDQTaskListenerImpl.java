/*
 * Binds one task, identified by project, observer id and task name, to the event system. Each
 * status report becomes a SmartDQTaskStatusEvent that is dispatched synchronously with the
 * observer id as its task id. Cancellation is read from the SmartDQTaskCancellationListener passed
 * in, and a cancellation seen by isCancelled is consumed by dispatching a removal event for the
 * project.
 */
package com.pb.spectrum.smartdq.matching.taskmanagement;

import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.api.event.ProductEventManager;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.SmartDQTaskCancellationEvent;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.SmartDQTaskStatusEvent;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TaskStatus;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SmartDQTaskListenerImpl implements SmartDQTaskListener {

    private Log log = LogFactory.getLog(this.getClass());

    private String projectName;
    private String observerId;
    private String taskName;
    private ProductEventManager productEventManager;
    private SmartDQTaskCancellationListener smartDQTaskCancellationListener;

    /**
     * The constructor is package-private, so instances can only be created from within the
     * taskmanagement package.
     */
    SmartDQTaskListenerImpl(String projectName, String observerId, String taskName,
                            ProductEventManager productEventManager,SmartDQTaskCancellationListener smartDQTaskCancellationListener) {
        this.projectName = projectName;
        this.observerId = observerId;
        this.productEventManager = productEventManager;
        this.taskName = taskName;
        this.smartDQTaskCancellationListener = smartDQTaskCancellationListener;
    }

    @Override
    public void taskStatus(TaskStatus taskStatus,String message) throws ProductEventException {
        SmartDQTaskStatusEvent smartDQTaskStatusEvent = new SmartDQTaskStatusEvent();
        smartDQTaskStatusEvent.setTaskName(this.taskName);
        // The observer id becomes the task id, which is the key SmartDQTaskEventListener stores
        // the status under.
        smartDQTaskStatusEvent.setTaskId(observerId);
        smartDQTaskStatusEvent.setTaskStatus(taskStatus);
        smartDQTaskStatusEvent.setMessage(message);
        // A ProductEventException from the dispatch passes straight to the caller.
        productEventManager.dispatchSynch(smartDQTaskStatusEvent);
    }

    @Override
    public boolean isCancelled() {
        // The flag is kept per project, so when several tasks of one project poll, the first to
        // see it clears it for all of them.
        boolean isCancelled = smartDQTaskCancellationListener.isCancelled(projectName);
        if(isCancelled) {
            // Clear the cancellation flag for this project once it has been observed
            SmartDQTaskCancellationEvent smartDQTaskCancellationEvent =
                    new SmartDQTaskCancellationEvent();
            smartDQTaskCancellationEvent.setProjectName(projectName);
            // With removed set, SmartDQTaskCancellationListener drops the project's entry, so the
            // next call returns false unless a new cancellation arrives.
            smartDQTaskCancellationEvent.setRemoved(true);
            try {
                productEventManager.dispatchSynch(smartDQTaskCancellationEvent);
            } catch (ProductEventException e) {
                // A failed dispatch is only logged. The entry then stays, and the cancellation is
                // reported again on the next call.
                log.error(e.getMessage());
            }
        }
        return isCancelled;
    }
}
