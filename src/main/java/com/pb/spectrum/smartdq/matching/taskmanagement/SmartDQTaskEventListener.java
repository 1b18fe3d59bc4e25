/*
 * Keeps the latest status event for each task id and hands it out by id. It is fed with status
 * events that the ProductEventManager delivers after initialize has registered this listener.
 */
package com.pb.spectrum.smartdq.matching.taskmanagement;

import com.pb.spectrum.api.event.ProductEventListener;
import com.pb.spectrum.api.event.ProductEventManager;
import com.pb.spectrum.smartdq.matching.TrainingException;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.SmartDQTaskStatusEvent;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class SmartDQTaskEventListener implements ProductEventListener {

    private ProductEventManager productEventManager;

    private ConcurrentHashMap<String,SmartDQTaskStatusEvent> taskStatus =
            new ConcurrentHashMap<String,SmartDQTaskStatusEvent>();

    public void setProductEventManager(ProductEventManager productEventManager) {
        this.productEventManager = productEventManager;
    }

    public void initialize() {
        productEventManager.registerListener(SmartDQTaskStatusEvent.class,this);
    }

    @Override
    public void handleEvent(Serializable event) throws Exception {
        // The cast relies on the registration in initialize delivering only status events. Each
        // event replaces the previous one stored for its task id.
        SmartDQTaskStatusEvent smartDQTaskStatusEvent = (SmartDQTaskStatusEvent) event;
        taskStatus.put(smartDQTaskStatusEvent.getTaskId(),smartDQTaskStatusEvent);
    }

    /**
     * An unknown id, or one with no status received yet, raises TrainingException instead of
     * returning null.
     */
    public SmartDQTaskStatusEvent getTaskStatus(String taskId) throws TrainingException {
        SmartDQTaskStatusEvent status = taskStatus.get(taskId);
        if(status != null) {
            return status;
        } else {
            throw new TrainingException(String.format("Task with id: %s does not exists",taskId));
        }
    }
}
