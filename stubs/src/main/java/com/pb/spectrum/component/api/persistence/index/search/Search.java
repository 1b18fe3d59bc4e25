/*
 * Stand-in for the host index service's search, kept in stubs/ because the host is not part of
 * this module: a query with the page to return.
 */
package com.pb.spectrum.component.api.persistence.index.search;

public class Search {

    private final Query query;
    private int from;
    private int size;

    public Search(SearchBuilder builder) {
        this.query = builder.query;
        this.from = builder.from;
        this.size = builder.size;
    }

    public Query getQuery() {
        return query;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
