/*
 * Forwards a profiling task to the injected ProfilingTaskSubmissionManager and returns its long
 * id, which the event listener uses as the run id to match results.
 */
package com.pb.spectrum.smartdq.matching.profilingintegration;

import com.pb.spectrum.profiling.api.ProfilingTask;
import com.pb.spectrum.profiling.api.ProfilingTaskSubmissionManager;

public class SmartDqProfilingTaskSubmissionManager {
    public ProfilingTaskSubmissionManager profilingTaskSubmissionManager;

    public void setProfilingTaskSubmissionManager(ProfilingTaskSubmissionManager profilingTaskSubmissionManager) {
        this.profilingTaskSubmissionManager = profilingTaskSubmissionManager;
    }

    public long submitProfilingTask(ProfilingTask profilingTask) throws Exception {
        return profilingTaskSubmissionManager.submitTask(profilingTask);
    }

}
