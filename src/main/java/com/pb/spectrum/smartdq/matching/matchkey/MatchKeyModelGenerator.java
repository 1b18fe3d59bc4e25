/*
 * Trains a list of candidate match keys from tagged record pairs. trainModel drops NotSure pairs,
 * picks match algorithms per column from the config's semantic types, has ColumnExtraction
 * shortlist columns and MatchKeyExtractorImpl pick keys, then scores every non-empty subset of
 * those keys with MatchKeyStatsEvaluator. From a first sort it takes two entries and strips
 * same-named columns from them. After the sort flag is flipped and the list sorted again, it keeps
 * up to five entries with distinct column sets, adds back the two, and drops repeats. The three
 * collaborators are only set through setters, and trainModel uses them without null checks.
 */
package com.pb.spectrum.smartdq.matching.matchkey;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.platform.server.common.data.DefaultDataMapFactory;
import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.common.Prediction;
import com.pb.spectrum.smartdq.matching.matchkey.columnselector.ColumnExtraction;
import com.pb.spectrum.smartdq.matching.matchkey.columnselector.ShortlistedColumn;
import com.pb.spectrum.smartdq.matching.matchrule.MatchRuleException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MatchKeyModelGenerator {
    private static final Log LOG = LogFactory.getLog(MatchKeyModelGenerator.class);

    /**
     * Supplies the column keys that trainModel combines into subsets.
     */
    private MatchKeyExtractorImpl matchKeyExtractor;
    private ColumnExtraction columnExtraction;
    private MatchKeyStatsEvaluator matchKeyStatsEvaluator;

    public MatchKeyModelGenerator() {

    }

    public void setMatchKeyExtractor(MatchKeyExtractorImpl matchKeyExtractor) {
        this.matchKeyExtractor = matchKeyExtractor;
    }

    public void setColumnExtraction(ColumnExtraction columnExtraction) {
        this.columnExtraction = columnExtraction;
    }

    public void setMatchKeyStatsEvaluator(MatchKeyStatsEvaluator matchKeyStatsEvaluator){ this.matchKeyStatsEvaluator = matchKeyStatsEvaluator; }

    public List<MatchKeyInfo> trainModel(List<DataMap> data, List<String> keyList, List<TaggedDataPair> taggedDataList, MatchRuleTrainerConfig matchRuleTrainerConfig) throws MatchRuleException {
        List<MatchKeyInfo> falsePositiveMatchKeys = new ArrayList<>();
        List<MatchKeyInfo> matchKeyInfos = new ArrayList<>();
        LOG.debug("Copying and Filtering Records");
        try {
            List<TaggedDataPair> filteredTaggedDataList = copyAndFilterRecords(taggedDataList);
            LOG.debug("Extracting feature headers");

            if (matchRuleTrainerConfig.getSemanticTypeInformation() == null) {
                // Needs at least one kept pair: on an empty filtered list get(0) throws
                // IndexOutOfBoundsException, which the MatchKeyException handler below does not
                // catch.
                initializeNullConfigs(matchRuleTrainerConfig, filteredTaggedDataList.get(0).getTaggedData1());
            }
            // Without any "FirstName" semantic type, as after initializeNullConfigs marks every
            // column NONE, each column gets only SUBSTRING.
            Map<String, List<String>> columnNameToAlgoListMap = getColumnNameToAlgoMap(matchRuleTrainerConfig);


            List<ShortlistedColumn> allShortlistedColumnsAlgos = columnExtraction.extractRelevantColumns(data, keyList, columnNameToAlgoListMap);

            //Extract top N match keys
            List<MatchKeyColumnInfo> matchKeys = matchKeyExtractor.extractTopNkeys(filteredTaggedDataList, allShortlistedColumnsAlgos);
            List<List<MatchKeyColumnInfo>> allMatchKeyCombination = new ArrayList<>();
            // One slot per extracted key; slot i set to 1 means key i is in the subset being
            // built.
            int select[] = new int[matchKeys.size()];

            // Produces 2^n lists for n keys, so 3 keys give 8 lists (7 non-empty), and the work
            // doubles with each extra key.
            findAllMatchKeyCombination(allMatchKeyCombination, matchKeys, 0, matchKeys.size(), select);
            for (List<MatchKeyColumnInfo> matchKeyCombination : allMatchKeyCombination) {
                // The first generated pattern selects nothing; an empty key would give both sides
                // of every pair the same empty signature.
                if (matchKeyCombination.size() == 0) {
                    continue;
                }
                // Scores against the unfiltered list; evaluateStats adds nothing to any count for
                // a NotSure pair.
                MatchKeyStats matchKeyStats = this.matchKeyStatsEvaluator.evaluateStats(matchKeyCombination, taggedDataList);
                //default false
                matchKeyStats.setSortOnFalseNeagtive(false);
                MatchKeyInfo match = new MatchKeyInfo();
                match.setMatchKeyColumnInfoList(matchKeyCombination);
                match.setMatchKeyStats(matchKeyStats);
                matchKeyInfos.add(match);
            }
            // This first sort runs with the flag false on every entry; its top two become the
            // false-positive picks.
            Collections.sort(matchKeyInfos);
            // The first two combinations, or as many as there are when fewer keys were extracted.
            falsePositiveMatchKeys.addAll(matchKeyInfos.subList(0, Math.min(2, matchKeyInfos.size())));
            //optimize falsepositive
            optimizeFalsePositiveMatchKeyInfo(falsePositiveMatchKeys);

            // This loop also reaches the two false-positive entries, since they are the same
            // objects still held in matchKeyInfos.
            for (int i = 0; i < matchKeyInfos.size(); i++) {
                MatchKeyInfo matchKeyInfo = matchKeyInfos.get(i);
                matchKeyInfo.getMatchKeyStats().setSortOnFalseNeagtive(true);
            }
            Collections.sort(matchKeyInfos);
            // Keeps at most five entries from the re-sorted list, so at most seven remain after
            // the two picks are appended.
            matchKeyInfos = optimizeFalseNegativeMatchKeyInfo(matchKeyInfos);
            matchKeyInfos.addAll(falsePositiveMatchKeys);

            //FilterRedudentMatch Keys
            Set<MatchKeyInfo> matchKeyInfosList = matchKeyInfos.stream().collect(Collectors.toSet());
            // Collectors.toSet gives no order guarantee, so the returned list does not keep the
            // sorted order; an entry that is both among the five and among the two picks appears
            // once.
            matchKeyInfos = matchKeyInfosList.stream().collect(Collectors.toList());

            return matchKeyInfos;
        } catch (MatchKeyException e) {
            LOG.error(e);
            // A failed extraction fails the training instead of passing for a trained key list.
            throw new MatchRuleException(e.getMessage(), e);

        }
    }
    /**
     * Recursively fills select with every 0/1 pattern, slot start choosing 0 before 1, and at
     * depth end turns the pattern into a list of the chosen keys in their original order. With
     * keys [a, b] the lists come out as [], [b], [a], [a, b].
     */
    private void findAllMatchKeyCombination(List<List<MatchKeyColumnInfo>> matchKeyCombinations, List<MatchKeyColumnInfo> matchKeys, int start, int end, int[] select) {
        if (start == end) {
            List<MatchKeyColumnInfo> matchKeysComb = new ArrayList<>();
            for (int i = 0; i < select.length; i++) {
                if (select[i] != 0) {
                    matchKeysComb.add(matchKeys.get(i));
                }

            }
            // select is shared across all calls and overwritten later, so a new list is built for
            // each pattern.
            matchKeyCombinations.add(matchKeysComb);
            return;
        }

        for (int i = 0; i < 2; i++) {
            select[start] = i;
            findAllMatchKeyCombination(matchKeyCombinations, matchKeys, start + 1, end, select);
        }
    }

    /**
     * Every column in the semantic type map gets SUBSTRING; a column whose type is exactly
     * "FirstName" (case-sensitive) also gets DOUBLEMETAPHONE. A null type value makes equals throw
     * NullPointerException.
     */
    private Map<String, List<String>> getColumnNameToAlgoMap(MatchRuleTrainerConfig matchRuleTrainerConfig) {
        Map<String, List<String>> columnNameToAlgoListMap = new HashMap<>();
        Map<String, String> columnNameToSemanticTypeMap = matchRuleTrainerConfig.getSemanticTypeInformation();
        Iterator<Map.Entry<String, String>> it = columnNameToSemanticTypeMap.entrySet().iterator();
        while (it.hasNext()) {
            List<String> matchAlgorithms = new ArrayList<>();
            matchAlgorithms.add(MatchKeyAlgorithms.SUBSTRING.name());
            Map.Entry<String, String> pair = it.next();
            String key = pair.getKey();
            String value = pair.getValue();
            if (value.equals("FirstName")) {

                matchAlgorithms.add(MatchKeyAlgorithms.DOUBLEMETAPHONE.name());
            }
            columnNameToAlgoListMap.put(key,  matchAlgorithms);
        }
        LOG.debug("The identified algos for each column are logged below");
        LOG.debug(columnNameToAlgoListMap);
        return columnNameToAlgoListMap;
    }

    /**
     * Keeps pairs whose final prediction is not NotSure and rebuilds each through
     * DefaultDataMapFactory with the pair's system and user predictions; the input list is not
     * changed.
     */
    private List<TaggedDataPair> copyAndFilterRecords(List<TaggedDataPair> taggedDataList) {
        List<TaggedDataPair> filteredTaggedDataList = new ArrayList<>();
        for (int i = 0; i < taggedDataList.size(); i++) {
            TaggedDataPair originalDataPair = taggedDataList.get(i);
            if (!originalDataPair.getFinalPrediction().equals(Prediction.NotSure)) {
                TaggedDataPair taggedDataPair = new TaggedDataPair(new DefaultDataMapFactory().create(originalDataPair.getTaggedData1()), new DefaultDataMapFactory().create(originalDataPair.getTaggedData2()), originalDataPair.getSystemPrediction(), originalDataPair.getUserPrediction());
                filteredTaggedDataList.add(taggedDataPair);
            }
        }
        return filteredTaggedDataList;
    }

    /**
     * Gives each column of the first record the type "NONE" and stores the map on the config the
     * caller passed, so that object carries these types after trainModel returns.
     */
    private void initializeNullConfigs(MatchRuleTrainerConfig matchRuleTrainerConfig, Map<String, Object> firstRecord) {
        Iterator<Map.Entry<String, Object>> it = firstRecord.entrySet().iterator();
        Map<String, String> dummySemanticType = new HashMap<>();
        while (it.hasNext()) {
            Map.Entry<String, Object> pair = it.next();
            dummySemanticType.put(pair.getKey(), "NONE");
        }
        matchRuleTrainerConfig.setSemanticTypeInformation(dummySemanticType);
    }
    /**
     * Walks the list in its sorted order and keeps the first entries, up to five, whose
     * underscore-joined column names were not kept before and, for two or more columns, name no
     * column twice. With [city] followed by [city] under another algorithm, the second is skipped;
     * [name, name] is skipped because its name set shrinks to one.
     */
    private List<MatchKeyInfo> optimizeFalseNegativeMatchKeyInfo(List<MatchKeyInfo> matchKeyInfoList) {
        List<MatchKeyInfo> outputMatchKeyInfo = new ArrayList<>();
        Set<String> uniqueColumnList = new LinkedHashSet<>();
        // Stops at five kept entries or at the end of the list; the index advances at the bottom
        // of the body.
        for (int matchKeyAdded = 0; outputMatchKeyInfo.size() < 5 && matchKeyAdded < matchKeyInfoList.size(); ) {
            MatchKeyInfo matchKeyInfo = matchKeyInfoList.get(matchKeyAdded);
            List<MatchKeyColumnInfo> matchKeyColumnInfoList = matchKeyInfo.getMatchKeyColumnInfoList();

            // A single column is checked only against keys already kept.
            if (matchKeyColumnInfoList.size() == 1) {
                String key = matchKeyColumnInfoList.get(0).getColumnName();
                if (!uniqueColumnList.contains(key)) {
                    outputMatchKeyInfo.add(matchKeyInfo);
                    uniqueColumnList.add(key);
                }
            } else if (matchKeyColumnInfoList.size() == 2) {
                String key = matchKeyColumnInfoList.get(0).getColumnName() + "_" + matchKeyColumnInfoList.get(1).getColumnName();
                // The repeat check is on the column names themselves, so a name like "a_b" stays one
                // part.
                List<String> keyList = getColumnNames(matchKeyColumnInfoList);
                Set<String> set = new HashSet<String>(keyList);

                if (!uniqueColumnList.contains(key) && set.size() == keyList.size()) {
                    outputMatchKeyInfo.add(matchKeyInfo);
                    uniqueColumnList.add(key);
                }
            } else if (matchKeyColumnInfoList.size() == 3) {
                String key = matchKeyColumnInfoList.get(0).getColumnName() + "_" + matchKeyColumnInfoList.get(1).getColumnName() + "_" + matchKeyColumnInfoList.get(2).getColumnName();
                List<String> keyList = getColumnNames(matchKeyColumnInfoList);
                Set<String> set = new HashSet<String>(keyList);


                if (!uniqueColumnList.contains(key) && set.size() == keyList.size()) {
                    outputMatchKeyInfo.add(matchKeyInfo);
                    uniqueColumnList.add(key);
                }
            } else if (matchKeyColumnInfoList.size() == 4) {
                String key = matchKeyColumnInfoList.get(0).getColumnName() + "_" + matchKeyColumnInfoList.get(1).getColumnName() + "_" + matchKeyColumnInfoList.get(2).getColumnName() + "_" + matchKeyColumnInfoList.get(3).getColumnName();
                List<String> keyList = getColumnNames(matchKeyColumnInfoList);
                Set<String> set = new HashSet<String>(keyList);


                if (!uniqueColumnList.contains(key) && set.size() == keyList.size()) {
                    outputMatchKeyInfo.add(matchKeyInfo);
                    uniqueColumnList.add(key);
                }
            } else {
                // Sizes not matched above land here; a list of five or more columns is keyed and
                // compared on its first five names only, and trainModel has already skipped empty
                // subsets.
                String key = matchKeyColumnInfoList.get(0).getColumnName() + "_" + matchKeyColumnInfoList.get(1).getColumnName() + "_" + matchKeyColumnInfoList.get(2).getColumnName() + "_" + matchKeyColumnInfoList.get(3).getColumnName() + "_" + matchKeyColumnInfoList.get(4).getColumnName();
                List<String> keyList = getColumnNames(matchKeyColumnInfoList);
                Set<String> set = new HashSet<String>(keyList);


                if (!uniqueColumnList.contains(key) && set.size() == keyList.size()) {
                    outputMatchKeyInfo.add(matchKeyInfo);
                    uniqueColumnList.add(key);
                }
            }
            matchKeyAdded++;
        }
        return outputMatchKeyInfo;
    }

    private List<String> getColumnNames(List<MatchKeyColumnInfo> matchKeyColumnInfoList) {
        return matchKeyColumnInfoList.stream().map(MatchKeyColumnInfo::getColumnName).collect(Collectors.toList());
    }

    /**
     * For each entry, compares every pair of same-named columns and marks the one with the smaller
     * endIndex, or the earlier one on a tie, then removes the marked ones from the list
     * getMatchKeyColumnInfoList returns. With name at endIndex 5 and name at endIndex 3, the
     * endIndex-3 column goes. Same-named columns must carry a numeric endIndex, or
     * Integer.parseInt throws NumberFormatException.
     */
    private void optimizeFalsePositiveMatchKeyInfo(List<MatchKeyInfo> falsePositiveMatchKeys) {
        for (int i = 0; i < falsePositiveMatchKeys.size(); i++) {
            List<MatchKeyColumnInfo> toDeleteColumns = new ArrayList<>();
            MatchKeyInfo matchKeyInfo = falsePositiveMatchKeys.get(i);
            List<MatchKeyColumnInfo> matchKeyColumnInfoList = matchKeyInfo.getMatchKeyColumnInfoList();

            for (int j = 0; j < matchKeyColumnInfoList.size(); j++) {
                for (int k = j + 1; k < matchKeyColumnInfoList.size(); k++) {

                    MatchKeyColumnInfo matchKeyColumnInfo1 = matchKeyColumnInfoList.get(j);
                    MatchKeyColumnInfo matchKeyColumnInfo2 = matchKeyColumnInfoList.get(k);
                    if (matchKeyColumnInfo1.getColumnName().equals(matchKeyColumnInfo2.getColumnName())) {
                        if (Integer.parseInt(matchKeyColumnInfo1.getAlgorithmMetadata().get("endIndex")) > Integer.parseInt(matchKeyColumnInfo2.getAlgorithmMetadata().get("endIndex"))) {
                            toDeleteColumns.add(matchKeyColumnInfo2);
                        } else {
                            toDeleteColumns.add(matchKeyColumnInfo1);
                        }
                    }
                }
            }
            // Removal waits until every pair is compared so that j and k stay valid during the
            // scan.
            for (int m = 0; m < toDeleteColumns.size(); m++) {
                if (matchKeyColumnInfoList.contains(toDeleteColumns.get(m))) {
                    matchKeyColumnInfoList.remove(toDeleteColumns.get(m));
                }
            }
        }
    }
}
