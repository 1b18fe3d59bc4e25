/*
 * Stand-in for the host index service's search request, kept in stubs/ because the host is not
 * part of this module.
 */
package com.pb.spectrum.component.api.index.elasticsearch.search;

import com.pb.spectrum.component.api.persistence.index.search.Search;

public class SearchRequest {

    private final String indexName;
    private final Search search;

    public SearchRequest(String indexName, String typeName, Search search, boolean explain) {
        this.indexName = indexName;
        this.search = search;
    }

    public String getIndexName() {
        return indexName;
    }

    public Search getSearch() {
        return search;
    }
}
