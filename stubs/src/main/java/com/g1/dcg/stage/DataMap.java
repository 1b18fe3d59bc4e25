/*
 * Stand-in for the host platform's DataMap (the record type of its data-flow stages), kept in
 * stubs/ because the host is not part of this module: an insertion-ordered map of field name to
 * value.
 */
package com.g1.dcg.stage;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataMap extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public DataMap() {
    }

    public DataMap(Map<String, ?> values) {
        super(values);
    }

    /** The value of a field, typed as the caller reads it. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) super.get(key);
    }
}
