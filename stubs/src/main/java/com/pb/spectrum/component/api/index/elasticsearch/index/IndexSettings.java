/*
 * Stand-in for the host index service's index settings, kept in stubs/ because the host is not
 * part of this module; the in-memory index has no shards or replicas to apply them to.
 */
package com.pb.spectrum.component.api.index.elasticsearch.index;

public class IndexSettings {

    public IndexSettings(int numberOfShards, int numberOfReplicas) {
    }
}
