/*
 * Stand-in for the host index service's query, kept in stubs/ because the host is not part of
 * this module. No ranges means every document.
 */
package com.pb.spectrum.component.api.persistence.index.search;

import java.util.Collections;
import java.util.Map;

public class Query {

    private final Map<String, Range> ranges;

    public Query(QueryBuilder builder) {
        this.ranges = builder.ranges == null ? Collections.<String, Range>emptyMap() : builder.ranges;
    }

    public Map<String, Range> getRanges() {
        return ranges;
    }
}
