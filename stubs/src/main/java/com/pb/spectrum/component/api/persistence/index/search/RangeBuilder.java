/*
 * Stand-in for the host index service's query builders, kept in stubs/ because the host is not
 * part of this module: an inclusive range on one field.
 */
package com.pb.spectrum.component.api.persistence.index.search;

public class RangeBuilder {

    Object gte;
    Object lte;

    public static RangeBuilder builder() {
        return new RangeBuilder();
    }

    public RangeBuilder gte(Object lowest) {
        this.gte = lowest;
        return this;
    }

    public RangeBuilder lte(Object highest) {
        this.lte = highest;
        return this;
    }
}
