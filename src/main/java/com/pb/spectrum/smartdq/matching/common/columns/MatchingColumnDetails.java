/*
 * Holds a single ColumnConfiguration; the provider stores lists of these wrappers and unwraps
 * them, in order, when column configurations are asked for.
 */
package com.pb.spectrum.smartdq.matching.common.columns;

/**
 * Wraps the configuration of one matching column.
 */
public class MatchingColumnDetails {

    private ColumnConfiguration columnConfiguration;

    public ColumnConfiguration getColumnConfiguration() {
        return columnConfiguration;
    }

    public void setColumnConfiguration(ColumnConfiguration columnConfiguration) {
        this.columnConfiguration = columnConfiguration;
    }
}
