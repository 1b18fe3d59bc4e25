/*
 * Stand-in for the host index service's search builder, kept in stubs/ because the host is not
 * part of this module.
 */
package com.pb.spectrum.component.api.persistence.index.search;

public class SearchBuilder {

    Query query;
    int from;
    int size = 10;

    public static SearchBuilder builder() {
        return new SearchBuilder();
    }

    public SearchBuilder query(Query query) {
        this.query = query;
        return this;
    }

    public SearchBuilder from(int from) {
        this.from = from;
        return this;
    }

    public SearchBuilder size(int size) {
        this.size = size;
        return this;
    }
}
