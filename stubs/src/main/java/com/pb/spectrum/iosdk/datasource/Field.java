/*
 * Stand-in for the host's data source SDK field, kept in stubs/ because the host is not part of
 * this module: a named column of a source.
 */
package com.pb.spectrum.iosdk.datasource;

public class Field {

    private String name;

    public Field() {
    }

    public Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
