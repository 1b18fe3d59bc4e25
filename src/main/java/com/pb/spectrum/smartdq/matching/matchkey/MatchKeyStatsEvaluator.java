/*
 * Scores a match key against tagged pairs by turning each record into a signature and comparing
 * the two sides of each pair. Signatures concatenate the output of each key column's algorithm,
 * and the comparison ignores case.
 */
package com.pb.spectrum.smartdq.matching.matchkey;

import com.g1.cdq.common.algorithm.DoubleMetaphoneAlgorithm;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.common.Prediction;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MatchKeyStatsEvaluator {
    public MatchKeyStats evaluateStats(List<MatchKeyColumnInfo> matchKeyList, List<TaggedDataPair> taggedDataList) {
        MatchKeyStats matchKeyStats = new MatchKeyStats();
        double TP = 0.0;
        double FN = 0.0;
        double FP = 0.0;
        // A Match pair with equal signatures counts as a true positive and with different ones as
        // a false negative; a NonMatch pair counts only when its signatures are equal, as a false
        // positive. Other predictions, such as NotSure, add to no count.
        for(TaggedDataPair taggedDataPair: taggedDataList) {
            String sig1 = applyMatchKey(taggedDataPair.getTaggedData1(), matchKeyList);
            String sig2 = applyMatchKey(taggedDataPair.getTaggedData2(), matchKeyList);
            if (sig1.equalsIgnoreCase(sig2) && taggedDataPair.getFinalPrediction().equals(Prediction.Match)) {
                TP = TP + 1.0;
            } else if (!sig1.equalsIgnoreCase(sig2) && taggedDataPair.getFinalPrediction().equals(Prediction.Match)){
                FN = FN + 1.0;
            }
            if (sig1.equalsIgnoreCase(sig2) && taggedDataPair.getFinalPrediction().equals(Prediction.NonMatch)) {
                FP = FP + 1.0;
            }
        }
        matchKeyStats.setTruePositive(TP);
        matchKeyStats.setFalseNegative(FN);
        matchKeyStats.setFalsePositive(FP);
        return matchKeyStats;
    }

    private String applyMatchKey(DataMap taggedData, List<MatchKeyColumnInfo> matchKeyList) {
        String signature = "";
        for(MatchKeyColumnInfo matchKey: matchKeyList) {
            // Outputs are joined with no separator, so "ab" then "c" and "a" then "bc" both give
            // "abc".
            signature = signature + applyMatchingAlgorithm(matchKey, taggedData);
        }
        return signature;
    }

    private String applyMatchingAlgorithm(MatchKeyColumnInfo matchKey, DataMap taggedData) {
        // Assumes a String value under the column name; a non-String value throws
        // ClassCastException, and a missing value counts as empty.
        String columnValue = Objects.toString(taggedData.get(matchKey.getColumnName()), "");
        String result = "";
        // Algorithm names compare ignoring case; a name that is neither DOUBLEMETAPHONE nor
        // SUBSTRING adds an empty string to the signature.
        if(matchKey.getAlgorithmName().equalsIgnoreCase(MatchKeyAlgorithms.DOUBLEMETAPHONE.name())) {
            result = MatchKeyFeatureExtractor.extractFeatures(DoubleMetaphoneAlgorithm.INSTANCE, columnValue);
        } else if(matchKey.getAlgorithmName().equalsIgnoreCase(MatchKeyAlgorithms.SUBSTRING.name())){
            Map<String, String> algorithmMetadata = matchKey.getAlgorithmMetadata();
            // endIndex must be present and numeric, or Integer.parseInt throws
            // NumberFormatException.
            result = MatchKeyFeatureExtractor.extractFirstnChar(columnValue, Integer.parseInt(algorithmMetadata.get("endIndex")));
        }
        return result;
    }
}
