package com.pb.spectrum.smartdq.matching.common.source;

/**
 * Kinds of data source a project can read; File is a delimited file.
 */
public enum SourceType {
    /**
     * Each constant needs a case in getSourceClass, or adding it throws.
     */
    File
}
