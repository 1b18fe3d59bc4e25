/*
 * End-to-end tests against the TestServer's server. Each test builds a project on its own copy of
 * PEOPLE, then tags, trains or saves through the offline process service. taggedPairs() turns the
 * MATCHES and NON_MATCHES name pairs into 17 tagged records drawn from PEOPLE. Training is
 * asynchronous, so tests pass the returned task id to await() before checking the project state,
 * the rule and the match keys; HTTP failures are checked with assertStatus().
 */
package com.pb.spectrum.smartdq.matching;

import static com.pb.spectrum.smartdq.matching.TestServer.await;
import static com.pb.spectrum.smartdq.matching.TestServer.assertStatus;
import static com.pb.spectrum.smartdq.matching.TestServer.service;
import static com.pb.spectrum.smartdq.matching.TestServer.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.smartdq.matching.common.AlgorithmList;
import com.pb.spectrum.smartdq.matching.common.Prediction;
import com.pb.spectrum.smartdq.matching.config.ConfigPersistenceResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;


import org.junit.Test;

/** Tagging, training a match rule and match keys, and saving the rule under a name. */
public class TrainingTest {

    /**
     * Same order as the PEOPLE header, so value i of a CSV line goes under column i.
     */
    private static final List<String> COLUMNS = Arrays.asList("name", "email", "phone");
    /**
     * Nine pairs tagged Match, each two spellings of one person.
     */
    private static final String[][] MATCHES = {{"John Smith", "Jon Smith"}, {"John Smith", "John Smyth"},
            {"Mary Johnson", "Mary Jonson"}, {"Mary Johnson", "Marie Johnson"}, {"Robert Brown", "Robert Browne"},
            {"Patricia Garcia", "Patrica Garcia"}, {"Linda Martinez", "Lynda Martinez"},
            {"Michael Davis", "Micheal Davis"}, {"Elizabeth Wilson", "Elisabeth Wilson"}};
    /**
     * Eight pairs tagged NonMatch, each naming two unrelated people by PEOPLE's first column.
     */
    private static final String[][] NON_MATCHES = {{"John Smith", "Mary Johnson"}, {"Robert Brown", "Xavier Quint"},
            {"Patricia Garcia", "Yolanda Vex"}, {"Linda Martinez", "Zed Kowalczyk"}, {"Michael Davis", "Quentin Oduya"},
            {"Elizabeth Wilson", "Harriet Lum"}, {"Jon Smith", "Ignatius Pell"}, {"Mary Jonson", "Wilhelmina Tsai"}};

    private static List<TaggedData> taggedPairs() {
        // Records are keyed by the first-column name, and every name in PEOPLE is distinct, so
        // none is overwritten. The header line also becomes a record under "name", which no pair
        // looks up.
        Map<String, Map<String, String>> people = new HashMap<>();
        for (String line : TestServer.PEOPLE.split("\n")) {
            String[] values = line.split(",");
            Map<String, String> record = new LinkedHashMap<>();
            for (int i = 0; i < values.length; i++) {
                record.put(COLUMNS.get(i), values[i]);
            }
            people.put(values[0], record);
        }
        // Matches are added first, so pairs 0 to 8 are Match and 9 to 16 are NonMatch. Each id
        // equals its position, and pair 0 is John Smith with Jon Smith.
        List<TaggedData> pairs = new ArrayList<>();
        for (String[][] tagged : new String[][][] {MATCHES, NON_MATCHES}) {
            for (String[] names : tagged) {
                TaggedData pair = new TaggedData();
                // Pairs share the record maps, so a person who appears in two pairs, such as Jon
                // Smith, is the same map in both.
                pair.setTaggedData1(people.get(names[0]));
                pair.setTaggedData2(people.get(names[1]));
                pair.setSystemPrediction(Prediction.NotSure);
                // Identity comparison on which of the two arrays is being walked.
                pair.setUserPrediction(tagged == MATCHES ? Prediction.Match : Prediction.NonMatch);
                pair.setId(pairs.size());
                pairs.add(pair);
            }
        }
        return pairs;
    }

    @Test
    public void savesTheTaggedPairs() throws Exception {
        // One matching column, name, typed FirstName.
        TestServer.project("tagging", TestServer.file("tagging.csv", TestServer.PEOPLE), "name", "FirstName");
        service().saveTagging("tagging", taggedPairs());
        assertEquals("TaggingComplete", state("tagging"));
        // All 17 tagged pairs come back, the first being the Match of John Smith with Jon Smith.
        List<TaggedDataPair> saved = service().getVariationData("tagging", 1, 50);
        assertEquals(MATCHES.length + NON_MATCHES.length, saved.size());
        assertEquals(Prediction.Match, saved.get(0).getUserPrediction());
        assertEquals("Jon Smith", saved.get(0).getTaggedData2().get("name"));
        // Tagging a project that was never created answers 404.
        assertStatus(404, () -> service().saveTagging("tagging-none", taggedPairs()));
    }

    @Test
    public void trainsAMatchRuleAndMatchKeysAndSavesTheRuleUnderAName() throws Exception {
        File file = TestServer.file("training.csv", TestServer.PEOPLE);
        TestServer.project("training", file, "name", "FirstName", "email", "Email", "phone", "NONE");
        // Saving a rule before any training answers 500.
        assertStatus(500, () -> service().saveMatchRule("training", "before-training", false));

        Map<String, String> status = await("training", service().trainModel("training", taggedPairs()));
        assertEquals("Completed", status.get("taskStatus"));
        assertEquals("Generating match rule from model completed", status.get("message"));
        assertEquals("TrainingComplete", state("training"));

        JsonNode rule = new ObjectMapper().readTree(service().getMatchRule("training")).get("matchRule");
        assertEquals("Rule", rule.get("name").asText());
        assertTrue(rule.get("children").size() > 0);
        Consumer<JsonNode> condition = child -> {
            // A suspect field may carry an "AND " or "NOT " prefix; once stripped, it must be one
            // of the CSV columns.
            assertTrue(COLUMNS.contains(child.get("suspectField").asText().replaceAll("AND |NOT ", "")));
            assertTrue(AlgorithmList.algoNameToAlgoInstanceMap.containsKey(child.get("algorithms").get(0).get("name").asText()));
            assertTrue(child.get("threshold").isDouble());
        };
        rule.get("children").forEach(branch -> branch.get("children").forEach(condition));

        JsonNode keys = new ObjectMapper().readTree(service().getMatchKey("training"));
        assertTrue(keys.size() > 0);
        for (JsonNode key : keys) {
            assertTrue(COLUMNS.contains(key.get("matchKeyColumnInfoList").get(0).get("columnName").asText()));
            assertTrue(key.get("matchKeyStats").get("truePositive").asDouble() > 0);
        }

        // The first save under "people" creates it. A second save without overwrite reports
        // ALREADY_EXISTS, and one with overwrite true replaces it.
        assertEquals(ConfigPersistenceResponse.CREATED, service().saveMatchRule("training", "people", false));
        assertEquals(ConfigPersistenceResponse.ALREADY_EXISTS, service().saveMatchRule("training", "people", false));
        assertEquals(ConfigPersistenceResponse.OVERWRITTEN, service().saveMatchRule("training", "people", true));
    }

    @Test
    public void trainsWhenATaggedRecordHasNoValueForAField() throws Exception {
        TestServer.project("training-null", TestServer.file("training-null.csv", TestServer.PEOPLE),
                "name", "FirstName", "email", "Email", "phone", "NONE");
        List<TaggedData> pairs = taggedPairs();
        // The record is copied before email is nulled, because Jon Smith's map is shared with a
        // NonMatch pair that must keep its email.
        Map<String, String> record = new LinkedHashMap<>(pairs.get(0).getTaggedData2());
        record.put("email", null);
        pairs.get(0).setTaggedData2(record);
        Map<String, String> status = await("training-null", service().trainModel("training-null", pairs));
        // The task message is the failure text, so an Error status shows why training failed.
        assertEquals(status.get("message"), "Completed", status.get("taskStatus"));
    }

    @Test
    public void aProjectWithoutColumnsCannotBeTrained() throws Exception {
        // No column arguments, so the project has no matching columns; training answers 500 and
        // the state never reaches TrainingComplete.
        TestServer.project("training-no-columns", TestServer.file("training-no-columns.csv", TestServer.PEOPLE));
        assertStatus(500, () -> service().trainModel("training-no-columns", taggedPairs()));
        assertFalse("TrainingComplete".equals(state("training-no-columns")));
    }
}
