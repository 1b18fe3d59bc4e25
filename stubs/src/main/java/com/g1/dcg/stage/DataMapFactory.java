/*
 * Stand-in for the host platform's DataMapFactory, kept in stubs/ because the host is not part of
 * this module.
 */
package com.g1.dcg.stage;

import java.util.Map;

public interface DataMapFactory {

    DataMap create();

    /** An independent copy of the given values. */
    DataMap create(Map<String, ?> values);
}
