/*
 * Turns records into delimited strings of selected columns, indexes the character n-grams of those
 * strings, and trims a record to selected columns.
 */
package com.pb.spectrum.smartdq.matching.common;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.smartdq.matching.TrainingException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartDqUtil {
    /**
     * Each distinct n-gram across all records gets the next integer in first-seen order, so the
     * values run from 0 to size-1 without gaps.
     */
    public static Map<String, Integer> generateNgramMap(List<DataMap> inputData, List<String> keyList, String delimiter, int ngramSize) throws TrainingException {
        Map<String, Integer> ngramMap = new HashMap<>();
        for(DataMap record : inputData) {
            String stringRecord = getStringRecordFromMap(record, keyList, delimiter);
            updateNgramMap(ngramMap, stringRecord, ngramSize);
        }
        return ngramMap;
    }

    private static void updateNgramMap(Map<String, Integer> ngramMap, String stringRecord, int ngramSize) {
        if(stringRecord != null) {
            // The loop runs only while start < length - ngramSize: for "ab," with size 2, only
            // start 0 runs, giving "ab".
            for (int start = 0; start < stringRecord.length() - ngramSize; start++) {
                String ngram = stringRecord.substring(start, start + ngramSize);
                if (!ngramMap.containsKey(ngram)) {
                    ngramMap.put(ngram, ngramMap.size());
                }
            }
        }
    }

    /**
     * Values follow record.keySet() order, not keyList order, and each value is followed by the
     * delimiter, so matched columns a=x and b=y with "|" give "x|y|". Keys missing from the record
     * are skipped.
     */
    public static String getStringRecordFromMap(DataMap record, List<String> keyList, String delimiter ) {
        StringBuilder stringRecord = new StringBuilder();
        for (String key : record.keySet()) {
            if (keyList.contains(key)) {
                stringRecord.append((Object) record.get(key));
                stringRecord.append(delimiter);
            }
        }
        return stringRecord.toString();
    }

    /**
     * Stops at the first keyList column absent from the record and throws, so no partial map is
     * returned.
     */
    public static Map<String,String> getImportantColumns(Map<String, String> record, List<String> keyList) throws TrainingException {
        Map<String,String> trimmedRecord = new HashMap<>();
        for(String column : keyList) {
            if(record.containsKey(column)) {
                trimmedRecord.put(column, record.get(column));
            } else {
                throw new TrainingException("Column selected by user not present in data");
            }
        }
        return trimmedRecord;
    }
}
