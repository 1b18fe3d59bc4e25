/*
 * Stand-in for the host's data source description, kept in stubs/ because the host is not part of
 * this module.
 */
package com.pb.spectrum.api.metadata.datasourceinfo;

public class DataSourceInfo {

    private final String connectionName;
    private final String type;

    public DataSourceInfo(String connectionName, String type) {
        this.connectionName = connectionName;
        this.type = type;
    }
}
