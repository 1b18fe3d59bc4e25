/*
 * Declares the one entry point that profiles a project's data source and returns a four-level
 * nested map of Float insights keyed by strings.
 */
package com.pb.spectrum.smartdq.matching.profilingintegration;

import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;

import java.util.Map;

public interface ProfilingInsightsExtractionManager {

    Map<String, Map<String, Map<String, Map<String, Float>>>> getProfilingInsights(String projectName,
            SourceConfiguration sourceConfiguration, SmartDQTaskListener smartDQTaskListener) throws Exception;

}
