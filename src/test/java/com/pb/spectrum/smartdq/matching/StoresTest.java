/*
 * Checks ClusterStore, VariationDataStore and SmartDQESScroller against the index client taken
 * from the test context. Groups stored under any keys are read back keyed by their position,
 * counting from 1. storeClusterStats has to run before getClusterStats returns the stats as JSON.
 * The scroller must keep reading past its first page of hits, and variation pairs come back in
 * stored order with both of their predictions, whole or as a position range.
 */
package com.pb.spectrum.smartdq.matching;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.component.api.index.elasticsearch.Client;
import com.pb.spectrum.component.api.index.elasticsearch.document.CreateRequest;
import com.pb.spectrum.component.api.persistence.index.search.Query;
import com.pb.spectrum.component.api.persistence.index.search.QueryBuilder;
import com.pb.spectrum.component.api.persistence.index.search.Search;
import com.pb.spectrum.component.api.persistence.index.search.SearchBuilder;
import com.pb.spectrum.smartdq.matching.common.Prediction;
import com.pb.spectrum.smartdq.matching.common.ProjectDetails;
import com.pb.spectrum.smartdq.matching.common.datastore.SmartDQESScroller;
import com.pb.spectrum.smartdq.matching.store.ClusterStats;
import com.pb.spectrum.smartdq.matching.store.ClusterStore;
import com.pb.spectrum.smartdq.matching.store.VariationDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/** The cluster and variation stores on the index, as the context wires them. */
public class StoresTest {

    private static DataMap record(String name) {
        return new DataMap(Collections.singletonMap("name", name));
    }

    private static List<DataMap> group(String... names) {
        List<DataMap> group = new ArrayList<>();
        for (String name : names) {
            group.add(record(name));
        }
        return group;
    }

    @Test
    public void storesGroupsAndReadsThemBackByPosition() throws Exception {
        // The LinkedHashMap fixes the group order a, b, c, d, and that order decides the positions
        // 1 to 4.
        Map<String, List<DataMap>> groups = new LinkedHashMap<>();
        groups.put("a", group("Jon", "John", "Jonny"));
        groups.put("b", group("Mary"));
        groups.put("c", group("Al"));
        groups.put("d", group("Bob", "Rob"));
        ProjectDetails projectDetails = new ProjectDetails();
        projectDetails.setProjectName("stores-groups");
        TestServer.service().createProject(projectDetails);
        ClusterStore clusterStore = TestServer.bean(ClusterStore.class);
        clusterStore.storeClusters("stores-groups", new ClusteredCorpus(groups));

        // Asking for positions 2 to 4 returns three groups keyed "2", "3" and "4", so both ends of
        // the range are included. Group d sits at position 4, so key "4" holds Bob and Rob.
        Map<String, List<DataMap>> asked = clusterStore.getCluster("stores-groups", 2, 4).getData();
        // The keys are sorted through a TreeSet, so the test does not depend on the order of the
        // returned map.
        assertEquals(Arrays.asList("2", "3", "4"), new ArrayList<>(new TreeSet<>(asked.keySet())));
        assertEquals(group("Bob", "Rob"), asked.get("4"));
        assertEquals(4, clusterStore.getCluster("stores-groups").getData().size());

        // The group sizes are 3, 1, 1 and 2, giving a total of 4, a minimum of 1, a maximum of 3
        // and an average of 7 / 4 = 1.75. Two of the groups hold a single record, and every value
        // comes back as a string.
        clusterStore.storeClusterStats("stores-groups");
        ClusterStats stats = new ObjectMapper().readValue(clusterStore.getClusterStats("stores-groups"), ClusterStats.class);
        assertEquals("4", stats.getTotalGroups());
        assertEquals("1", stats.getMinSize());
        assertEquals("3", stats.getMaxSize());
        assertEquals("1.75", stats.getAverageSize());
        assertEquals("2", stats.getUniqueGroups());
        assertEquals("3", stats.getClusterSizeStats().get("0"));
    }

    @Test
    public void theScrollerReadsEveryPage() {
        Client client = TestServer.bean(Client.class);
        List<Map<String, Object>> documents = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            documents.add(new HashMap<>(Collections.singletonMap("id", i)));
        }
        client.createIndex("stores-scroll", null, new HashMap<>());
        // Each document's id field serves as its document id, and OVERWRITE replaces any document
        // already stored under the same id.
        client.bulk(new CreateRequest("stores-scroll", "stores-scroll_type", documents, "id", "OVERWRITE"));
        // A page size of 10 means the 25 documents take three pages, so a scroller that stopped
        // after one page would return only 10.
        Search search = new Search(SearchBuilder.builder().query(new Query(QueryBuilder.builder())).size(10));

        List<Map<String, String>> hits = new SmartDQESScroller(client, search, "stores-scroll").getScrollData();
        assertEquals(25, hits.size());
        // Field values come back as strings, and the last hit carrying id "24" shows the pages are
        // expected in order.
        assertEquals("24", hits.get(24).get("id"));
    }

    @Test
    public void storesPairsWithTheirPredictions() throws Exception {
        List<TaggedDataPair> pairs = new ArrayList<>();
        // The third argument is the system prediction, as the NotSure check on the second pair
        // confirms.
        pairs.add(new TaggedDataPair(record("Jon"), record("John"), Prediction.Match, Prediction.Match));
        pairs.add(new TaggedDataPair(record("Jon"), record("Mary"), Prediction.NotSure, Prediction.NonMatch));
        pairs.add(new TaggedDataPair(record("Al"), record("Bob"), Prediction.NonMatch, Prediction.NonMatch));
        VariationDataStore store = TestServer.bean(VariationDataStore.class);
        // No project is created for this name, and the store is still expected to keep and return
        // the pairs.
        store.storeVariationData("stores-pairs", pairs);

        assertEquals(pairs, store.getVariationData("stores-pairs"));
        assertEquals(Prediction.NotSure, store.getVariationData("stores-pairs").get(1).getSystemPrediction());
        // Ranges count from 1 and include their end, which is cut back to the number of pairs.
        // With three pairs, 1 to 4 gives all three, 2 to 4 gives the second and third, and 3 to 10
        // gives only the third.
        assertEquals(pairs, store.getVariationData("stores-pairs", 1, 4));
        assertEquals(pairs.subList(1, 3), store.getVariationData("stores-pairs", 2, 4));
        assertEquals(pairs.subList(2, 3), store.getVariationData("stores-pairs", 3, 10));
    }
}
