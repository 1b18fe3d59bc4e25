/*
 * Callback given to a running task: it reports status changes with a message and polls whether the
 * task should stop.
 */
package com.pb.spectrum.smartdq.matching.taskmanagement;

import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TaskStatus;

public interface SmartDQTaskListener {
    void taskStatus(TaskStatus taskStatus, String message) throws ProductEventException;
    boolean isCancelled();
}
