/*
 * Collects all hits of one search on one index by moving the search's from offset to the number of
 * hits already read and querying again. It stops at the first page shorter than the page size.
 */
package com.pb.spectrum.smartdq.matching.common.datastore;

import com.pb.spectrum.component.api.index.elasticsearch.Client;
import com.pb.spectrum.component.api.index.elasticsearch.search.SearchRequest;
import com.pb.spectrum.component.api.persistence.index.search.Search;
import com.pb.spectrum.smartdq.matching.store.DataStoreConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads every hit of a search on one index, page by page, with the search's size as the page
 * size.
 */
public class SmartDQESScroller {

    private final Client client;
    private final Search search;
    private final String indexName;

    public SmartDQESScroller(Client client, Search search, String indexName) {
        this.client = client;
        this.search = search;
        this.indexName = indexName;
    }

    public List<Map<String, String>> getScrollData() {
        List<Map<String, String>> scrollData = new ArrayList<>();
        int pageSize = search.getSize();
        List<Map<String, String>> page;
        do {
            // This changes the Search passed in, so after the call its from holds the last offset
            // queried.
            search.setFrom(scrollData.size());
            page = client.search(new SearchRequest(indexName, indexName + DataStoreConstants._TYPE, search, false))
                    .getCandidates();
            scrollData.addAll(page);
        } while (page.size() == pageSize && pageSize > 0);
        return scrollData;
    }
}
