/*
 * Serializable holder of a project name plus cancelled and removed flags, each written and read
 * through plain accessors. The flags are boxed Booleans, so they stay null until set, and unboxing
 * an unset flag throws a NullPointerException.
 */
package com.pb.spectrum.smartdq.matching.taskmanagement.tasks;

import java.io.Serializable;

public class SmartDQTaskCancellationEvent implements Serializable {
    /**
     * Boxed rather than primitive, so null means the flag was never set.
     */
    private Boolean isCancelled;
    private Boolean isRemoved;
    private String projectName;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Boolean getCancelled() {
        return isCancelled;
    }

    public void setCancelled(Boolean cancelled) {
        isCancelled = cancelled;
    }

    public Boolean getRemoved() {
        return isRemoved;
    }

    public void setRemoved(Boolean removed) {
        isRemoved = removed;
    }
}
