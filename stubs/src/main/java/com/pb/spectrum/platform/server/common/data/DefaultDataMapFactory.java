/*
 * Stand-in for the host server's default DataMapFactory, kept in stubs/ because the host is not
 * part of this module.
 */
package com.pb.spectrum.platform.server.common.data;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;

import java.util.Map;

public class DefaultDataMapFactory implements DataMapFactory {

    @Override
    public DataMap create() {
        return new DataMap();
    }

    @Override
    public DataMap create(Map<String, ?> values) {
        return new DataMap(values);
    }
}
