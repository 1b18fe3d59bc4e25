/*
 * Stand-in for the host's profiling service API, kept in stubs/ because the host is not part of
 * this module: a table to profile, with the properties its reader needs.
 */
package com.pb.spectrum.profiling.api;

import com.pb.spectrum.iosdk.datasource.Field;

import java.util.List;
import java.util.Map;

public class Table {

    private String name;
    private List<Field> columns;
    private Map<String, Object> tableProperties;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Field> getColumns() {
        return columns;
    }

    public void setColumns(List<Field> columns) {
        this.columns = columns;
    }

    public Map<String, Object> getTableProperties() {
        return tableProperties;
    }

    public void setTableProperties(Map<String, Object> tableProperties) {
        this.tableProperties = tableProperties;
    }
}
