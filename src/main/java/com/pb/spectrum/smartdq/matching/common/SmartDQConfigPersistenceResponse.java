package com.pb.spectrum.smartdq.matching.common;

/**
 * Result of a project configuration change. The detail is a String.format pattern whose first
 * argument is the project name.
 */
public enum SmartDQConfigPersistenceResponse {
    Success("Project %s updated"),
    NoProject("Project %s does not exist"),
    AlreadyExists("Project %s already exists"),
    /**
     * Needs a second, integer argument after the name; String.format throws when it is missing or
     * not an integer.
     */
    ColumnExceeded("Project %s: %d columns exceed the allowed number of matching columns"),
    Failure("Unable to persist the configuration of project %s");

    private final String detail;

    SmartDQConfigPersistenceResponse(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
