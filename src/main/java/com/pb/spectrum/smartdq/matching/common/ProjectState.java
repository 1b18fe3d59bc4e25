package com.pb.spectrum.smartdq.matching.common;

/**
 * Stages a matching project goes through; a new project starts as Created.
 */
public enum ProjectState {
    /**
     * createProject always sets this; updateProjectState accepts any value in any order.
     */
    Created,
    Profiling_In_Progress, ProfilingComplete, Profiling_Cancelled, Profiling_Error,
    Clustering_In_Progress, ClusterComplete, Clustering_Cancelled, Cluster_Error,
    Variation_In_Progress, VariationComplete, Variation_Cancelled, Variation_Error,
    TaggingComplete,
    Training, Training_In_Progress, TrainingComplete, Training_Cancelled, Training_Error
}
