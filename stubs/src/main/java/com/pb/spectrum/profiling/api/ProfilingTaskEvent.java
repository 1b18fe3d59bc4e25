/*
 * Stand-in for the host's profiling service API, kept in stubs/ because the host is not part of
 * this module: the result of one run, as table -> column -> analysis -> value -> share.
 */
package com.pb.spectrum.profiling.api;

import java.io.Serializable;
import java.util.Map;

public class ProfilingTaskEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long dataAnalysisRunId;
    private final Map<String, Map<String, Map<String, Map<String, Float>>>> dataAnalysis;

    public ProfilingTaskEvent(long dataAnalysisRunId, Map<String, Map<String, Map<String, Map<String, Float>>>> dataAnalysis) {
        this.dataAnalysisRunId = dataAnalysisRunId;
        this.dataAnalysis = dataAnalysis;
    }

    public long getDataAnalysisRunId() {
        return dataAnalysisRunId;
    }

    public Map<String, Map<String, Map<String, Map<String, Float>>>> getDataAnalysis() {
        return dataAnalysis;
    }
}
