/*
 * Stand-in for the host index service's search results, kept in stubs/ because the host is not
 * part of this module.
 */
package com.pb.spectrum.component.api.index.elasticsearch.search;

import java.util.List;
import java.util.Map;

public class SearchResults {

    private final List<Map<String, String>> candidates;

    public SearchResults(List<Map<String, String>> candidates) {
        this.candidates = candidates;
    }

    /** The stored documents that were hit, in a stable order. */
    public List<Map<String, String>> getCandidates() {
        return candidates;
    }
}
