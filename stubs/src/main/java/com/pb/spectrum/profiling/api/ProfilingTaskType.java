/*
 * Stand-in for the host's profiling service API, kept in stubs/ because the host is not part of
 * this module.
 */
package com.pb.spectrum.profiling.api;

public enum ProfilingTaskType {
    SemanticAnalysis
}
