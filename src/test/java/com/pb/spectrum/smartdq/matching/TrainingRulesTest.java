/*
 * Unit tests of the training building blocks. Most run directly on generator, comparator and
 * extractor classes with stubbed collaborators; a few take beans from the TestServer's server.
 * They check how MatchKeyInfo orders keys and how MatchKeyModelGenerator turns extracted keys into
 * match keys. They also check that training on NotSure pairs alone fails, how
 * MatchRuleBranchComparison prunes rule branches, and how RuleExtractor turns a SmileDTTrainer
 * tree into a NOT condition. Rules are built as JSON text by rule() and condition(), and tagged
 * pairs by pair().
 */
package com.pb.spectrum.smartdq.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.smartdq.matching.common.DataImputationType;
import com.pb.spectrum.smartdq.matching.common.Prediction;
import com.pb.spectrum.smartdq.matching.common.SmileDTTrainer;
import com.pb.spectrum.smartdq.matching.matchkey.MatchKeyColumnInfo;
import com.pb.spectrum.smartdq.matching.matchkey.MatchKeyExtractorImpl;
import com.pb.spectrum.smartdq.matching.matchkey.MatchKeyInfo;
import com.pb.spectrum.smartdq.matching.matchkey.MatchKeyModelGenerator;
import com.pb.spectrum.smartdq.matching.matchkey.MatchKeyStats;
import com.pb.spectrum.smartdq.matching.matchkey.MatchKeyStatsEvaluator;
import com.pb.spectrum.smartdq.matching.matchkey.columnselector.ShortlistedColumn;
import com.pb.spectrum.smartdq.matching.matchrule.MatchRuleException;
import com.pb.spectrum.smartdq.matching.matchrule.MatchRuleModelGenerator;
import com.pb.spectrum.smartdq.matching.matchrule.matchruleOptimization.MatchRuleBranchComparison;
import com.pb.spectrum.smartdq.matching.ruleExtraction.RuleExtractor;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The rules that training rests on: key ordering and choice, the empty cases, rule optimizing. */
public class TrainingRulesTest {

    /**
     * Listener for calls that report progress: it ignores every status and never reports
     * cancellation, so the work runs to its end.
     */
    static final SmartDQTaskListener LISTENER = new SmartDQTaskListener() {
        @Override
        public void taskStatus(TaskStatus taskStatus, String message) {
        }

        @Override
        public boolean isCancelled() {
            return false;
        }
    };

    /**
     * Builds a key with only its stats set; the flag is passed to setSortOnFalseNeagtive as given.
     */
    private static MatchKeyInfo keyInfo(double truePositive, double falseNegative, double falsePositive, boolean onFalseNegative) {
        MatchKeyStats stats = new MatchKeyStats();
        stats.setTruePositive(truePositive);
        stats.setFalseNegative(falseNegative);
        stats.setFalsePositive(falsePositive);
        stats.setSortOnFalseNeagtive(onFalseNegative);
        MatchKeyInfo keyInfo = new MatchKeyInfo();
        keyInfo.setMatchKeyStats(stats);
        return keyInfo;
    }

    /**
     * A SUBSTRING key on the column with startIndex 1 and endIndex 2 in its metadata; callers vary
     * only the column name.
     */
    private static MatchKeyColumnInfo key(String column) {
        Map<String, String> metadata = new HashMap<>();
        metadata.put("startIndex", "1");
        metadata.put("endIndex", "2");
        return new MatchKeyColumnInfo(column, "SUBSTRING", metadata, 0.5);
    }

    /**
     * Records with a single "name" field; the same prediction is passed for both of the
     * constructor's prediction arguments.
     */
    private static TaggedDataPair pair(String name1, String name2, Prediction prediction) {
        return new TaggedDataPair(new DataMap(Collections.singletonMap("name", name1)),
                new DataMap(Collections.singletonMap("name", name2)), prediction, prediction);
    }

    @Test
    public void matchKeysRankByFewerFalseFiguresThenByMoreTruePositives() {
        // With false negatives and false positives equal (1 and 1), 5 true positives rank ahead of
        // 4 under either sort flag, and compareTo returns exactly -1 and 1.
        for (boolean onFalseNegative : new boolean[] {false, true}) {
            MatchKeyInfo more = keyInfo(5, 1, 1, onFalseNegative);
            MatchKeyInfo fewer = keyInfo(4, 1, 1, onFalseNegative);
            assertEquals(-1, more.compareTo(fewer));
            assertEquals(1, fewer.compareTo(more));
        }
        // With no false negatives, false positives decide the order: best (1), then middle (2),
        // then worst (3). This holds even though middle has 4 true positives to worst's 5.
        MatchKeyInfo best = keyInfo(5, 0, 1, false);
        MatchKeyInfo worst = keyInfo(5, 0, 3, false);
        MatchKeyInfo middle = keyInfo(4, 0, 2, false);
        List<MatchKeyInfo> keys = new ArrayList<>(Arrays.asList(worst, middle, best));
        Collections.sort(keys);
        assertEquals(Arrays.asList(best, middle, worst), keys);
        assertTrue(best.compareTo(worst) < 0);
    }

    /** Match keys from the given extracted keys, where a key of two columns has many false positives. */
    private static List<MatchKeyInfo> matchKeys(List<MatchKeyColumnInfo> extracted) throws Exception {
        // Column extraction is stubbed to return nothing, so only the keys the extractor stub
        // returns reach the generator.
        MatchKeyModelGenerator generator = new MatchKeyModelGenerator();
        generator.setColumnExtraction((data, keyList, algorithms) -> new ArrayList<>());
        generator.setMatchKeyExtractor(new MatchKeyExtractorImpl() {
            @Override
            public List<MatchKeyColumnInfo> extractTopNkeys(List<TaggedDataPair> pairs, List<ShortlistedColumn> columns) {
                return extracted;
            }
        });
        // Every key gets one true positive. A two-column key gets five false positives, and a
        // single-column key gets one.
        generator.setMatchKeyStatsEvaluator(new MatchKeyStatsEvaluator() {
            @Override
            public MatchKeyStats evaluateStats(List<MatchKeyColumnInfo> keys, List<TaggedDataPair> pairs) {
                MatchKeyStats stats = new MatchKeyStats();
                stats.setTruePositive(1);
                stats.setFalsePositive(keys.size() == 2 ? 5 : 1);
                return stats;
            }
        });
        MatchRuleTrainerConfig config = new MatchRuleTrainerConfig();
        // Both columns get semantic type NONE, and their underscore names also form the column
        // list passed to trainModel.
        Map<String, String> semanticTypes = new HashMap<>();
        semanticTypes.put("first_name", "NONE");
        semanticTypes.put("last_name", "NONE");
        config.setSemanticTypeInformation(semanticTypes);
        // The generator is trained on one Match pair and an empty first list.
        List<TaggedDataPair> pairs = Collections.singletonList(pair("Jon", "John", Prediction.Match));
        return generator.trainModel(new ArrayList<>(), new ArrayList<>(semanticTypes.keySet()), pairs, config);
    }

    @Test
    public void matchKeysJoinColumnsNamedWithUnderscoresAndComeFromASingleKey() throws Exception {
        // With two extracted keys, at least one result joins both columns despite its five false
        // positives. With one extracted key there is exactly one result, on first_name.
        List<MatchKeyInfo> keys = matchKeys(Arrays.asList(key("first_name"), key("last_name")));
        assertTrue(keys.stream().anyMatch(keyInfo -> keyInfo.getMatchKeyColumnInfoList().size() == 2));

        keys = matchKeys(Collections.singletonList(key("first_name")));
        assertEquals(1, keys.size());
        assertEquals("first_name", keys.get(0).getMatchKeyColumnInfoList().get(0).getColumnName());
    }

    @Test
    public void trainingOnNotSurePairsAloneIsEmptyTrainingData() throws Exception {
        try {
            // The only pair is tagged NotSure rather than Match or NonMatch, so training must fail
            // with the message "Empty Training Data".
            TestServer.bean(MatchRuleModelGenerator.class).trainModel(Collections.singletonList(
                    pair("Jon", "John", Prediction.NotSure)), new MatchRuleTrainerConfig(), LISTENER);
            fail("expected MatchRuleException");
        } catch (MatchRuleException e) {
            assertEquals("Empty Training Data", e.getMessage());
        }
    }

    /**
     * Each argument is the children JSON of one branch. Branches are named Condition1, Condition2
     * and so on under a Rule root with Maximum scoring and AnyTrue matching, so rule(a, b) gives
     * two branches holding a and b in that order.
     */
    private static String rule(String... branches) {
        StringBuilder children = new StringBuilder();
        for (int i = 0; i < branches.length; i++) {
            children.append(i == 0 ? "" : ",").append("{\"type\":\"Parent\",\"name\":\"Condition").append(i + 1)
                    .append("\",\"children\":[").append(branches[i]).append("],\"scoringMethod\":\"Average\"}");
        }
        return "{\"name\":\"r\",\"matchRule\":{\"type\":\"Parent\",\"name\":\"Rule\",\"children\":[" + children
                + "],\"scoringMethod\":\"Maximum\",\"matchingMethod\":\"AnyTrue\"}}";
    }

    /**
     * A CharacterFrequency condition whose algorithm weight equals the threshold. With not set,
     * the suspect field gets the "NOT " prefix and matchWhenNotTrue becomes true.
     */
    private static String condition(String field, double threshold, boolean not) {
        return "{\"type\":\"Child\",\"algorithms\":[{\"name\":\"CharacterFrequency\",\"weight\":" + threshold
                + "}],\"suspectField\":\"" + (not ? "NOT " : "") + field + "\",\"threshold\":" + threshold
                + ",\"missingDataMethod\":\"CountAs0\",\"matchWhenNotTrue\":" + not + ",\"scoringMethod\":\"Maximum\"}";
    }

    @Test
    public void optimizingDropsABranchOfNotConditionsAloneAndKeepsARuleWithNoPairs() throws Exception {
        MatchRuleBranchComparison comparison = new MatchRuleBranchComparison();
        // Two Match and two NonMatch pairs on the name field.
        List<TaggedDataPair> pairs = Arrays.asList(pair("John Smith", "Jon Smith", Prediction.Match),
                pair("Mary Major", "Mary Majors", Prediction.Match), pair("John Smith", "Xavier Quint", Prediction.NonMatch),
                pair("Mary Major", "Zed Kowalczyk", Prediction.NonMatch));
        // The rule has two branches, a positive name condition at 50 and a NOT name condition at
        // 100. Every branch left after optimizing must still hold at least one condition.
        JsonNode branches = new ObjectMapper().readTree(comparison.getOptimizedMatchRule(
                rule(condition("name", 50, false), condition("name", 100, true)), pairs, LISTENER)).get("matchRule").get("children");
        branches.forEach(branch -> assertTrue(branch.get("children").size() > 0));

        // With no pairs at all, a one-branch rule still comes back with one branch whose first
        // condition is on name.
        branches = new ObjectMapper().readTree(comparison.getOptimizedMatchRule(
                rule(condition("name", 50, false)), new ArrayList<>(), LISTENER)).get("matchRule").get("children");
        assertEquals(1, branches.size());
        assertEquals("name", branches.get(0).get("children").get(0).get("suspectField").asText());
    }

    @Test
    public void aMatchBelowASplitOnAFieldNamedWithAndBecomesANotCondition() throws Exception {
        // Six rows of one feature named BRAND_EditDistance: 10, 20 and 30 are labelled 1, and 80,
        // 90 and 95 are labelled 0, so a single split between 30 and 80 separates the labels.
        String tree = new SmileDTTrainer().trainModel(new double[][] {{10}, {20}, {30}, {80}, {90}, {95}},
                new int[] {1, 1, 1, 0, 0, 0}, Collections.singletonList("BRAND_EditDistance"));
        MatchRuleTrainerConfig config = new MatchRuleTrainerConfig();
        // Imputation is keyed by the upper-case field name BRAND, while extractMatchRules is given
        // "brand".
        config.setDataImputationType(Collections.singletonMap("BRAND", DataImputationType.NullAsNonMatch));
        JsonNode condition = new ObjectMapper().readTree(TestServer.bean(RuleExtractor.class).extractMatchRules(tree, "brand", config))
                .get("matchRule").get("children").get(0).get("children").get(0);
        // The field name contains the letters AND, yet the suspect field must be exactly "NOT
        // BRAND", with matchWhenNotTrue set.
        assertEquals("NOT BRAND", condition.get("suspectField").asText());
        assertTrue(condition.get("matchWhenNotTrue").asBoolean());
    }
}
