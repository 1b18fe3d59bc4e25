/*
 * Stand-in for the host's data source SDK reader configuration, kept in stubs/ because the host
 * is not part of this module.
 */
package com.pb.spectrum.iosdk.datasource;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSourceReaderConfiguration {

    private List<Field> fields = new ArrayList<>();

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields == null ? new ArrayList<>() : fields;
    }
}
