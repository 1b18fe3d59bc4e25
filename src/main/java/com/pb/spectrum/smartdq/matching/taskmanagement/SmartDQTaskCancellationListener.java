/*
 * Tracks the latest cancellation event for each project, so that running tasks can poll whether
 * their project was cancelled. setProductEventManager must be called before initialize, which
 * registers this listener for SmartDQTaskCancellationEvent. An event with the removed flag clears
 * the project's entry instead of being stored.
 */
package com.pb.spectrum.smartdq.matching.taskmanagement;

import com.pb.spectrum.api.event.ProductEventListener;
import com.pb.spectrum.api.event.ProductEventManager;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.SmartDQTaskCancellationEvent;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class SmartDQTaskCancellationListener implements ProductEventListener{

    /**
     * Keyed by project name and holds at most one event per project; a later event replaces an
     * earlier one.
     */
    private ConcurrentHashMap<String,SmartDQTaskCancellationEvent> projectCancellationList =
            new ConcurrentHashMap<String,SmartDQTaskCancellationEvent>();
    private ProductEventManager productEventManager;

    public void setProductEventManager(ProductEventManager productEventManager) {
        this.productEventManager = productEventManager;
    }

    public void initialize() {
        productEventManager.registerListener(SmartDQTaskCancellationEvent.class,this);
    }

    @Override
    public void handleEvent(Serializable event) throws Exception {
        if(event instanceof SmartDQTaskCancellationEvent) {
            SmartDQTaskCancellationEvent smartDQTaskCancellationEvent =
                    (SmartDQTaskCancellationEvent) event;
            // SmartDQTaskListenerImpl sends a removal event once it has seen a cancellation, which
            // resets the project here.
            if (!smartDQTaskCancellationEvent.getRemoved()) {
                projectCancellationList.put(smartDQTaskCancellationEvent.getProjectName(),
                        smartDQTaskCancellationEvent);
            } else {
                if (projectCancellationList.get(smartDQTaskCancellationEvent.getProjectName()) != null) {
                    projectCancellationList.remove(smartDQTaskCancellationEvent.getProjectName());
                }
            }
        }
    }

    public Boolean isCancelled(String projectName) {
        SmartDQTaskCancellationEvent smartDQTaskCancellationEvent =
                projectCancellationList.get(projectName);
        // A project with no entry, or whose stored event has its cancelled flag false, reads as
        // not cancelled.
        boolean isCancelled =
                smartDQTaskCancellationEvent != null ? smartDQTaskCancellationEvent.getCancelled() : false;
        return isCancelled;
    }
}
