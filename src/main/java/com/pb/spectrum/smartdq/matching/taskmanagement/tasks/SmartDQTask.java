/*
 * Contract for task objects: each reports a task name and a project name.
 */
package com.pb.spectrum.smartdq.matching.taskmanagement.tasks;

public interface SmartDQTask {
    public String getTaskName();

    String getProjectName();
}
