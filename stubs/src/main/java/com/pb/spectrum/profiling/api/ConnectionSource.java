/*
 * Stand-in for the host's profiling service API, kept in stubs/ because the host is not part of
 * this module: the tables of one data source.
 */
package com.pb.spectrum.profiling.api;

import com.pb.spectrum.api.metadata.datasourceinfo.DataSourceInfo;

import java.util.List;

public class ConnectionSource {

    private List<Table> tables;
    private DataSourceInfo dataSourceInfo;

    public List<Table> getTables() {
        return tables;
    }

    public void setTables(List<Table> tables) {
        this.tables = tables;
    }

    public DataSourceInfo getDataSourceInfo() {
        return dataSourceInfo;
    }

    public void setDataSourceInfo(DataSourceInfo dataSourceInfo) {
        this.dataSourceInfo = dataSourceInfo;
    }
}
