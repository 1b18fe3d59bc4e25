/*
 * Runs the grouping and variation-pair jobs of the training service and checks what they leave
 * behind. Most tests build a CSV from TestServer.PEOPLE, create a project that maps columns to
 * semantic types, and start a task. They then block in await until the task reports a final
 * status, and check the project state string and the stored groups or pairs. Variation is started
 * only after grouping has completed on the same project, because its pairs are checked against the
 * stored groups. Two tests call VariationExtractor directly with hand-built groups, and the
 * Minhash test changes a JVM-wide MBean setting and puts Jaccard back afterwards.
 */
package com.pb.spectrum.smartdq.matching;

import static com.pb.spectrum.smartdq.matching.TestServer.await;
import static com.pb.spectrum.smartdq.matching.TestServer.service;
import static com.pb.spectrum.smartdq.matching.TestServer.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.smartdq.matching.common.Prediction;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;

import com.pb.spectrum.smartdq.matching.variationsfinder.VariationExtractor;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.ws.rs.WebApplicationException;

import org.junit.Test;

/** Grouping, variation pairs, task status and cancel, through the training service. */
public class GroupingAndVariationTest {

    /**
     * Uses a grouping threshold of 0.5. The returned string is the task handle that callers pass
     * to await.
     */
    private static String startGrouping(String projectName) {
        ClusterConfiguration clusterConfiguration = new ClusterConfiguration();
        clusterConfiguration.setThresholdValue(0.5);
        return service().startClustering(projectName, clusterConfiguration);
    }

    /**
     * Walks every group returned by getClusterData with the fixed arguments 1, 100, 0, 100. It
     * returns the first group holding a record whose name field equals name exactly, and records
     * without a name never match.
     */
    private static List<DataMap> groupOf(String projectName, String name) {
        for (List<DataMap> group : service().getClusterData(projectName, 1, 100, 0, 100).values()) {
            for (DataMap record : group) {
                if (name.equals(record.get("name"))) {
                    return group;
                }
            }
        }
        // Failing here, rather than returning null, makes an ungrouped name fail the test with
        // that name in the message.
        throw new AssertionError(name + " is in no group");
    }

    private static boolean together(List<DataMap> group, String name) {
        return group.stream().anyMatch(record -> name.equals(record.get("name")));
    }

    @Test
    public void groupsNearDuplicatesAndFindsVariationPairsInsideTheGroups() throws Exception {
        File file = TestServer.file("grouping.csv", TestServer.PEOPLE);
        TestServer.project("grouping", file, "name", "FirstName", "email", "Email", "phone", "Phone");

        // await returns the final status map, which carries the taskStatus and message keys
        // checked below.
        Map<String, String> status = await("grouping", startGrouping("grouping"));
        assertEquals("Completed", status.get("taskStatus"));
        assertEquals("Grouping task completed", status.get("message"));
        assertEquals("ClusterComplete", state("grouping"));
        // Near-duplicate spellings must share a group, a distinct person must stand alone as a
        // group of one, and different people must not be merged.
        assertTrue(together(groupOf("grouping", "John Smith"), "Jon Smith"));
        assertTrue(together(groupOf("grouping", "Mary Johnson"), "Mary Jonson"));
        assertEquals(1, groupOf("grouping", "Xavier Quint").size());
        assertFalse(together(groupOf("grouping", "John Smith"), "Mary Johnson"));
        // The stats come back as a JSON string, so only the presence of the totalGroups key is
        // checked.
        assertTrue(service().getClusterStats("grouping").contains("\"totalGroups\""));

        status = await("grouping", service().startVariation("grouping", null));
        assertEquals("Variation task completed", status.get("message"));
        assertEquals("VariationComplete", state("grouping"));
        List<TaggedDataPair> pairs = service().getVariationData("grouping", 1, 50);
        assertFalse(pairs.isEmpty());
        // The test needs only one Match pair whose two records share a group, but the loop still
        // requires a system prediction on every pair.
        boolean matchInsideAGroup = false;
        for (TaggedDataPair pair : pairs) {
            assertNotNull(pair.getSystemPrediction());
            // groupOf throws when the first record's name is in no group, so each pair must be
            // built from grouped records.
            List<DataMap> group = groupOf("grouping", pair.getTaggedData1().get("name"));
            matchInsideAGroup |= pair.getSystemPrediction() == Prediction.Match
                    && together(group, pair.getTaggedData2().get("name"));
        }
        assertTrue(matchInsideAGroup);
    }

    private static DataMap person(String name, String email, String city) {
        DataMap person = new DataMap();
        person.put("name", name);
        person.put("email", email);
        person.put("city", city);
        return person;
    }

    /** Variation pairs of the given groups, matched on their records' fields. */
    private static List<TaggedDataPair> variations(Map<String, List<DataMap>> groups) throws Exception {
        // The field list is taken from the first record of the first group, so every record is
        // expected to carry the same keys. An empty groups map would throw here.
        List<String> keys = new ArrayList<>(groups.values().iterator().next().get(0).keySet());
        MatchRuleTrainerConfig config = new MatchRuleTrainerConfig();
        config.setSemanticTypeInformation(new HashMap<>());
        // Every field gets the semantic type NONE, so no field is given a special type.
        keys.forEach(key -> config.getSemanticTypeInformation().put(key, "NONE"));
        return TestServer.bean(VariationExtractor.class).createVariations(groups, keys, TrainingRulesTest.LISTENER, config);
    }

    /**
     * Compares the two names in either order, so a pair matches however its records were placed.
     */
    private static boolean joins(TaggedDataPair pair, String name1, String name2) {
        return Arrays.asList(name1, name2).equals(Arrays.asList(pair.getTaggedData1().get("name"), pair.getTaggedData2().get("name")))
                || Arrays.asList(name2, name1).equals(Arrays.asList(pair.getTaggedData1().get("name"), pair.getTaggedData2().get("name")));
    }

    @Test
    public void anEmptyFieldCountsTowardNeitherMatchNorNonMatch() throws Exception {
        // The LinkedHashMap keeps group "0" ahead of group "1" when the extractor iterates.
        Map<String, List<DataMap>> groups = new LinkedHashMap<>();
        // The two John Smith records agree on name, differ on city, and the first has an empty
        // email. The expected NotSure shows that the empty email is counted as neither agreement
        // nor disagreement.
        groups.put("0", Arrays.asList(person("John Smith", "", "Boston"), person("John Smith", "js@mail.com", "Denver")));
        groups.put("1", Arrays.asList(person("Mary Major", "mm@mail.org", "Austin"), person("Mary Majors", "mm@mail.org", "Austin")));
        // get throws if no pair joins the two Johns, which fails the test.
        TaggedDataPair johns = variations(groups).stream().filter(pair -> joins(pair, "John Smith", "John Smith")).findFirst().get();
        assertEquals(Prediction.NotSure, johns.getSystemPrediction());
    }

    @Test
    public void theNearestGroupIsTheOneSharingTheMostBigrams() throws Exception {
        Map<String, List<DataMap>> groups = new LinkedHashMap<>();
        // Each group holds one single-name record. "ab" shares a bigram with "ab cd ef gh" and
        // none with "cd", so it should be paired with group 2 and not with group 1.
        groups.put("0", Collections.singletonList(new DataMap(Collections.singletonMap("name", "ab"))));
        groups.put("1", Collections.singletonList(new DataMap(Collections.singletonMap("name", "cd"))));
        groups.put("2", Collections.singletonList(new DataMap(Collections.singletonMap("name", "ab cd ef gh"))));
        List<TaggedDataPair> pairs = variations(groups);
        assertTrue(pairs.stream().anyMatch(pair -> joins(pair, "ab", "ab cd ef gh")));
        assertFalse(pairs.stream().anyMatch(pair -> joins(pair, "ab", "cd")));
    }

    @Test
    public void groupsWithMinhashWhenTheSettingAsksForIt() throws Exception {
        MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
        // This setting is read through the platform MBean server, so a change here affects every
        // test in the JVM.
        ObjectName setting = new ObjectName("com.pb.spectrum.smartdq.matching.clustering:manager=ClusterVariationAlgorithmConfiguration");
        File file = TestServer.file("minhash.csv", TestServer.PEOPLE);
        TestServer.project("minhash", file, "name", "FirstName", "email", "Email", "phone", "Phone");
        // Both algorithms are switched before grouping starts, so the grouping and the variation
        // run both use Minhash.
        mBeanServer.setAttribute(setting, new Attribute("ClusteringAlgorithm", "Minhash"));
        mBeanServer.setAttribute(setting, new Attribute("VariationAlgorithm", "Minhash"));
        try {
            assertEquals("Completed", await("minhash", startGrouping("minhash")).get("taskStatus"));
            assertTrue(together(groupOf("minhash", "John Smith"), "Jon Smith"));
            // A name unlike any other must still end up as a group of one under Minhash.
            assertEquals(1, groupOf("minhash", "Wilhelmina Tsai").size());
            assertEquals("Completed", await("minhash", service().startVariation("minhash", null)).get("taskStatus"));
            assertFalse(service().getVariationData("minhash", 1, 50).isEmpty());
        } finally {
            // Restoring Jaccard in finally keeps later tests on the default even when an assertion
            // above fails, and HostServerTest reads ClusteringAlgorithm expecting Jaccard.
            mBeanServer.setAttribute(setting, new Attribute("ClusteringAlgorithm", "Jaccard"));
            mBeanServer.setAttribute(setting, new Attribute("VariationAlgorithm", "Jaccard"));
        }
    }

    @Test
    public void aCancelledProjectEndsItsTaskAsCancelled() throws Exception {
        File file = TestServer.file("cancel.csv", TestServer.PEOPLE);
        TestServer.project("cancel", file, "name", "FirstName");
        // The cancel is sent before any task starts. The test expects the next grouping task on
        // this project to end Cancelled.
        service().cancelTask("cancel");
        Map<String, String> status = await("cancel", startGrouping("cancel"));
        assertEquals("Cancelled", status.get("taskStatus"));
        assertEquals("Clustering_Cancelled", state("cancel"));
    }

    @Test
    public void aSourceFileThatHasGoneEndsTheTaskInError() throws Exception {
        File file = TestServer.file("gone.csv", TestServer.PEOPLE);
        TestServer.project("gone", file, "name", "FirstName");
        // The source is deleted after the project records it, so grouping fails when it reads the
        // file. assertTrue guards against a delete that did nothing.
        assertTrue(file.delete());
        assertEquals("Error", await("gone", startGrouping("gone")).get("taskStatus"));
        assertEquals("Cluster_Error", state("gone"));
        try {
            // An unknown task id is expected to surface as a 500 response, not a 404.
            service().getStatus("gone", "no-such-task");
            fail("expected an error");
        } catch (WebApplicationException e) {
            assertEquals(500, e.getResponse().getStatus());
        }
    }
}
