/*
 * Stand-in for the host's profiling service API, kept in stubs/ because the host is not part of
 * this module: what to profile and which analyses to run.
 */
package com.pb.spectrum.profiling.api;

import java.util.ArrayList;
import java.util.List;

public class ProfilingTask {

    private final List<ProfilingTaskType> types = new ArrayList<>();
    private ConnectionSource connectionSource;

    public void addType(ProfilingTaskType type) {
        types.add(type);
    }

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    public void setConnectionSource(ConnectionSource connectionSource) {
        this.connectionSource = connectionSource;
    }
}
