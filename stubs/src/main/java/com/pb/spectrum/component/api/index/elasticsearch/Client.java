/*
 * Stand-in for the host's search index service client, kept in stubs/ because the host and its
 * index server are not part of this module: a small in-memory index service with the calls the
 * stores make. Documents are kept as text, in the order they were first stored; fields mapped as
 * "integer" compare as numbers in range queries.
 */
package com.pb.spectrum.component.api.index.elasticsearch;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pb.spectrum.component.api.index.elasticsearch.document.CreateRequest;
import com.pb.spectrum.component.api.index.elasticsearch.index.IndexSettings;
import com.pb.spectrum.component.api.index.elasticsearch.search.SearchRequest;
import com.pb.spectrum.component.api.index.elasticsearch.search.SearchResults;
import com.pb.spectrum.component.api.persistence.index.search.Range;
import com.pb.spectrum.component.api.persistence.index.search.Search;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class Client {

    private static final String TYPE = "type";
    private static final String INTEGER = "integer";

    private static class Index {
        final Map<String, Map<String, Object>> mapping;
        final Map<String, Map<String, String>> documents = new LinkedHashMap<>();

        Index(Map<String, Map<String, Object>> mapping) {
            this.mapping = mapping;
        }
    }

    private final Map<String, Index> indexes = new ConcurrentHashMap<>();

    public boolean indexExists(String indexName) {
        return indexes.containsKey(indexName);
    }

    public void createIndex(String indexName, IndexSettings indexSettings, Map<String, Map<String, Object>> fieldMapping) {
        indexes.put(indexName, new Index(fieldMapping));
    }

    public void deleteIndex(String indexName) {
        indexes.remove(indexName);
    }

    /** Stored documents are visible at once; nothing to refresh. */
    public void refreshIndex(String indexName) {
    }

    public BulkResponse bulk(CreateRequest createRequest) {
        Index index = indexes.computeIfAbsent(createRequest.getIndexName(), name -> new Index(new LinkedHashMap<>()));
        boolean failures = false;
        synchronized (index) {
            for (Map<String, Object> document : createRequest.getDocuments()) {
                Object id = document.get(createRequest.getIdField());
                if (id == null) {
                    failures = true;
                    continue;
                }
                Map<String, String> stored = new LinkedHashMap<>();
                document.forEach((field, value) -> stored.put(field, value == null ? null : String.valueOf(value)));
                if ("OVERWRITE".equals(createRequest.getOperation())) {
                    index.documents.put(String.valueOf(id), stored);
                } else {
                    index.documents.putIfAbsent(String.valueOf(id), stored);
                }
            }
        }
        return new BulkResponse(failures);
    }

    public SearchResults search(SearchRequest searchRequest) {
        Index index = indexes.get(searchRequest.getIndexName());
        Search search = searchRequest.getSearch();
        if (index == null) {
            return new SearchResults(new ArrayList<>());
        }
        synchronized (index) {
            return new SearchResults(index.documents.values().stream()
                    .filter(document -> matches(index, document, search))
                    .skip(search.getFrom()).limit(search.getSize())
                    .collect(Collectors.toList()));
        }
    }

    private static boolean matches(Index index, Map<String, String> document, Search search) {
        for (Map.Entry<String, Range> range : search.getQuery().getRanges().entrySet()) {
            String value = document.get(range.getKey());
            Map<String, Object> fieldMapping = index.mapping.get(range.getKey());
            boolean numeric = fieldMapping != null && INTEGER.equals(fieldMapping.get(TYPE));
            if (value == null || !within(value, range.getValue(), numeric)) {
                return false;
            }
        }
        return true;
    }

    private static boolean within(String value, Range range, boolean numeric) {
        return (range.getGte() == null || compare(value, range.getGte(), numeric) >= 0)
                && (range.getLte() == null || compare(value, range.getLte(), numeric) <= 0);
    }

    private static int compare(String value, Object bound, boolean numeric) {
        if (numeric) {
            return Double.compare(Double.parseDouble(value), Double.parseDouble(String.valueOf(bound)));
        }
        return value.compareTo(String.valueOf(bound));
    }

    /**
     * The number of documents for each value of the field, most frequent first, and the
     * statistics over those numbers.
     */
    public JsonNode getFrequencyAggregation(String indexName, String field) {
        Map<String, Integer> frequencies = new LinkedHashMap<>();
        Index index = indexes.get(indexName);
        if (index != null) {
            synchronized (index) {
                // Documents that lack the field are counted here under a null key, whereas an
                // Elasticsearch terms aggregation leaves out documents that have no value for the
                // field.
                index.documents.values().forEach(document -> frequencies.merge(document.get(field), 1, Integer::sum));
            }
        }
        ObjectNode response = JsonNodeFactory.instance.objectNode();
        ObjectNode aggregations = response.putObject("aggregations");
        List<ObjectNode> buckets = frequencies.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .map(entry -> JsonNodeFactory.instance.objectNode().put("key", entry.getKey()).put("doc_count", entry.getValue()))
                .collect(Collectors.toList());
        aggregations.putObject("Frequency").putArray("buckets").addAll(buckets);
        // These stats hold only count, min, max and avg, whereas Elasticsearch's
        // extended_stats_bucket also reports sum, variance and standard deviation.
        ObjectNode stats = aggregations.putObject("extended_stats_bucket");
        stats.put("count", frequencies.size());
        stats.put("min", frequencies.values().stream().mapToInt(Integer::intValue).min().orElse(0));
        stats.put("max", frequencies.values().stream().mapToInt(Integer::intValue).max().orElse(0));
        stats.put("avg", frequencies.values().stream().mapToInt(Integer::intValue).average().orElse(0));
        return response;
    }
}
