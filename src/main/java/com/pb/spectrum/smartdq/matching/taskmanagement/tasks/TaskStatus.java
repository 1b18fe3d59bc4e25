/*
 * Enumerates task states, declared from Submitted through Completed, Error and Cancelled.
 */
package com.pb.spectrum.smartdq.matching.taskmanagement.tasks;

public enum TaskStatus {
    Submitted, Started, InProgress, Completed, Error, Cancelled
}
