/*
 * Stand-in for the host index service's bulk response, kept in stubs/ because the host is not
 * part of this module.
 */
package com.pb.spectrum.component.api.index.elasticsearch;

public class BulkResponse {

    private final boolean failures;

    public BulkResponse(boolean failures) {
        this.failures = failures;
    }

    public boolean hasFailures() {
        return failures;
    }
}
