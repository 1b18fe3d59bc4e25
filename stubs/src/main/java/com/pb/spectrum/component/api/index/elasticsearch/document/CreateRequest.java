/*
 * Stand-in for the host index service's bulk create request, kept in stubs/ because the host is
 * not part of this module: documents keyed by the value of their id field.
 */
package com.pb.spectrum.component.api.index.elasticsearch.document;

import java.util.List;
import java.util.Map;

public class CreateRequest {

    private final String indexName;
    private final List<Map<String, Object>> documents;
    private final String idField;
    private final String operation;

    public CreateRequest(String indexName, String typeName, List<Map<String, Object>> documents, String idField,
            String operation) {
        this.indexName = indexName;
        this.documents = documents;
        this.idField = idField;
        this.operation = operation;
    }

    public String getIndexName() {
        return indexName;
    }

    public List<Map<String, Object>> getDocuments() {
        return documents;
    }

    public String getIdField() {
        return idField;
    }

    /** OVERWRITE replaces a document with the same id; otherwise the first one stays. */
    public String getOperation() {
        return operation;
    }
}
