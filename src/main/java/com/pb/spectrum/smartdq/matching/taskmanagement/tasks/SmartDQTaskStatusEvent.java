/*
 * Serializable carrier of one status update for a task: its id, its name, its current TaskStatus
 * and a free-text message. All fields start null and are filled through setters; the class keeps
 * no record of earlier statuses.
 */
package com.pb.spectrum.smartdq.matching.taskmanagement.tasks;

import java.io.Serializable;

/**
 * The latest status of a task, as dispatched through the product event manager.
 */
public class SmartDQTaskStatusEvent implements Serializable {

    /**
     * Fixed, so serialized events stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String taskId;
    private String taskName;
    private TaskStatus taskStatus;
    private String message;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
