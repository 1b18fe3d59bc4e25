/*
 * Stand-in for the host index service's range query part, kept in stubs/ because the host is not
 * part of this module. Either bound may be null (open).
 */
package com.pb.spectrum.component.api.persistence.index.search;

public class Range {

    private final Object gte;
    private final Object lte;

    public Range(RangeBuilder builder) {
        this.gte = builder.gte;
        this.lte = builder.lte;
    }

    public Object getGte() {
        return gte;
    }

    public Object getLte() {
        return lte;
    }
}
