/*
 * Stand-in for the host index service's query builder, kept in stubs/ because the host is not
 * part of this module: match-all, or ranges on fields.
 */
package com.pb.spectrum.component.api.persistence.index.search;

import java.util.Map;

public class QueryBuilder {

    Map<String, Range> ranges;
    Map<String, Object> matchAll;

    public static QueryBuilder builder() {
        return new QueryBuilder();
    }

    public QueryBuilder ranges(Map<String, Range> ranges) {
        this.ranges = ranges;
        return this;
    }

    public QueryBuilder matchAll(Map<String, Object> matchAll) {
        this.matchAll = matchAll;
        return this;
    }
}
