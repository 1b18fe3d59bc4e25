package com.pb.spectrum.smartdq.matching.common.source;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;

/**
 * Where a project's records come from; each kind builds the reader configuration for its source.
 */
@JsonIgnoreProperties(value = "sourceType", allowGetters = true)
public abstract class SourceConfiguration {

    /**
     * sourceType is written to JSON but ignored on reading; callers pick the subclass from a
     * separate type.
     */
    public abstract DataSourceReaderConfiguration createDataSourceConfiguration();

    public abstract SourceType getSourceType();
}
