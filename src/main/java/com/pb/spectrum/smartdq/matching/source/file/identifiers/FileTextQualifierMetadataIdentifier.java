package com.pb.spectrum.smartdq.matching.source.file.identifiers;

import com.pb.spectrum.smartdq.matching.common.source.SourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Guesses a file's text qualifier from its first 50 lines and stores it under
 * SourceUtil.KEY_QUALIFIER; any failure is logged at info level and leaves the metadata map
 * without that key.
 */
public class FileTextQualifierMetadataIdentifier implements MetadataIdentifier {

    private Log log = LogFactory.getLog(getClass());


    private MetadataIdentifierManager metadataIdentifierManager;

    public void setMetadataIdentifierManager(MetadataIdentifierManager metadataIdentifierManager) {
        this.metadataIdentifierManager = metadataIdentifierManager;
    }

    @Override
    public void prepareMetadata(InputStream inputStream, Map<String, Serializable> fileMetadata) {
        try {

            // Fetch all possible qualifiers
            Map<String, String> allQualifiers = metadataIdentifierManager.getTextQualifiers();

            // Get File encoding from metadata
            String encoding = (String) fileMetadata.get(SourceUtil.KEY_ENCODING);
            // Stays VALUE_NONE unless some qualifier encloses values on more than 10% of the
            // sampled lines.
            String qualifier = SourceUtil.VALUE_NONE;

            // Open input stream and create buffered reader
            InputStreamReader inputStreamReader;
            // Without an encoding in the metadata the reader uses the platform default charset, so
            // the sampled text may differ between machines.
            if (null != encoding)
                inputStreamReader = new InputStreamReader(inputStream, encoding);
            else
                inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            List<String> firstFiftyRecords = getFirstFiftyRecords(bufferedReader);


            // Iterate over all the qualifiers
            Map<String, Integer> qualifierMaxOccurrence = new HashMap<>();
            // Each qualifier symbol goes into the regex quoted, so it matches only itself, whatever
            // it is.
            for (Map.Entry<String, String> qualifierEntry : allQualifiers.entrySet()) {

                // Build pattern with qualifier symbol, to see the distribution
                String symbol = Pattern.quote(qualifierEntry.getValue());
                String pattern = String.format("%s[^%s\\\\]*(?:\\\\.[^%s\\\\]*)*%s", symbol, symbol, symbol, symbol);

                // Find the maximum occurrence of the qualifier in the first 50 records
                qualifierMaxOccurrence.put(qualifierEntry.getValue(), getQualifierMaxOccurrence(firstFiftyRecords, pattern));
            }

            // If percentage is greater than 10 only then get the qualifier
            if (getQualifierPercentage(firstFiftyRecords, qualifierMaxOccurrence) > 10)
                qualifier = qualifierMaxOccurrence.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue()
                        .reversed()).limit(1).collect(Collectors.toList()).get(0).getKey();

            // Update metadata map
            fileMetadata.put(SourceUtil.KEY_QUALIFIER, qualifier);

        } catch (Exception e) {
            // The exception is swallowed, so callers cannot tell a failed guess from a file that
            // was never examined.
            log.info(String.format("Unable to fetch metadata information from identifier: %s", getClass().getName()), e);
        }
    }

    /**
     * Takes the highest per-qualifier score and turns it into a whole percent of sampled lines;
     * integer division truncates, e.g. 6 of 50 lines gives 12, 5 of 50 gives 10, which fails the
     * greater-than-10 test.
     */
    private float getQualifierPercentage(List<String> topFiftyRecords, Map<String, Integer> differenceCountMap) {
        // Get the largest difference count for which the qualifier needs to be selected
        int obtained = differenceCountMap.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue()
                .reversed()).limit(1).collect(Collectors.toList()).get(0).getValue();
        int total = topFiftyRecords.size();
        // Guarding on obtained keeps an empty sample from dividing by zero, because every score is
        // then 0.
        if (obtained > 0)
            return obtained * 100 / total;
        else
            return 0;
    }

    /*
        Reads first 50 records from a file using buffered reader
     */
    private List<String> getFirstFiftyRecords(BufferedReader bufferedReader) throws IOException {

        // The loop reads one line past the fiftieth and discards it, consuming it from the stream.
        String record = "";
        List<String> topFiftyRecords = new LinkedList<>();
        // read first 50 records
        for (int size = 0; (record = bufferedReader.readLine()) != null && size < 50; size++) {
            topFiftyRecords.add(record);
        }

        return topFiftyRecords;
    }


    /*
      Gets qualifier's maximum occurrence across records
     */
    private Integer getQualifierMaxOccurrence(List<String> topFiftyRecords, String pattern) {
        // using patterns and matchers to get the qualifiers
        Pattern p = Pattern.compile(pattern);
        // Maps a per-line count of quoted values to the number of lines that have exactly that
        // count.
        Map<Integer, Integer> recordSplitMap = new HashMap<>();
        for (String record : topFiftyRecords) {
            Matcher match = p.matcher(record);
            // initialize count
            int count = 0;
            // while qualifier pairs in each record are found increment count
            while (match.find()) {
                count++;
            }

            // Lines with no quoted value are not counted, so they never form the most common
            // group.
            if (count > 0) {
                if (recordSplitMap.get(count) == null) {
                    recordSplitMap.put(count, 1);

                } else {
                    int currentCount = recordSplitMap.get(count);

                    // The value returned is the size of the largest same-count group, not the
                    // count of quoted values; e.g. 30 lines with 3 values and 10 with 5 give 30.
                    recordSplitMap.put(count, ++currentCount);
                }
            }
        }

        // Get the qualifier count which has the max occurrence
        if (recordSplitMap.size() > 0)
            return recordSplitMap.entrySet().stream().sorted(Map.Entry.<Integer, Integer>comparingByValue()
                    .reversed()).limit(1).collect(Collectors.toList()).get(0).getValue();

        else
            return 0;
    }
}
