package com.pb.spectrum.smartdq.matching.matchrule;

import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;
import com.pb.spectrum.smartdq.matching.common.AlgorithmList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Maps each column to the list of match algorithm names to try, driven by
 * SemanticTypeToAlgoMap.properties and, for columns typed NONE, by per-column flags kept on the
 * trainer config.
 */
public class SemanticTypeHandler {

    /**
     * Static and shared by every instance, so init() must have run once before any static lookup,
     * or every getProperty call returns null.
     */
    private static Properties semanticTypeProps = new Properties();
    private static final Log LOG = LogFactory.getLog(MatchRuleModelGenerator.class);

    public void init() throws MatchRuleException {

        // Try to load the property file SemanticTypeToAlgoMap.properties
        // The properties file is resolved relative to this class's package on the classpath.
        try (InputStream properties = this.getClass().getResourceAsStream(ModelTrainerConstants.SEMANTIC_TYPE_PROPERTY_FILE_NAME)) {
            semanticTypeProps.load(properties);
        } catch (IOException e) {
            LOG.error("Could not load the Properties File");
            throw new MatchRuleException(e.getMessage());
        }

    }

    /**
     * Splits the configured value on commas with no trimming, so "A, B" yields " B" with a leading
     * space. A semantic type with no property entry causes a NullPointerException.
     */
    private static List<String> getMatchAlgorithmsFromSemanticType(String semanticType) {

        // Split the semantic type with , and add the appropriate algos to the
        // lst of match algo instances
        String algoNames[] = semanticTypeProps.getProperty(semanticType).split(ModelTrainerConstants.DELIMITER_COMMA);
        // Arrays.asList gives a fixed-size list, so callers must not add to or remove from it.
        List<String> matchAlgoInstances = Arrays.asList(algoNames);

        return matchAlgoInstances;
    }

    /**
     * returns a map of column name to list of algo names, the map is built from
     * column name to semantic type and each semantic type is then mapped to the
     * list of algos to be tried
     */
    public static Map<String, List<String>> getColumnNameToAlgoMap(MatchRuleTrainerConfig matchRuleTrainerConfig) {

        // initialize the return map.
        Map<String, List<String>> columnNameToAlgoListMap = new HashMap<String, List<String>>();

        // get the column name to semantic type map.
        Map<String, String> columnNameToSemanticTypeMap = matchRuleTrainerConfig.getSemanticTypeInformation();

        Map.Entry<String, String> pair;
        Iterator<Map.Entry<String, String>> it = columnNameToSemanticTypeMap.entrySet()
                .iterator();
        while (it.hasNext()) {
            pair = it.next();

            String key = pair.getKey();
            String value = pair.getValue();

            // initialize to list of match algos for the column
            List<String> matchAlgorithms;

            // The exact, case-sensitive string "NONE" selects the exclusion path. A null semantic
            // type value throws here.
            if (value.equals(ModelTrainerConstants.NONE_SEMANTIC_TYPE)) {
                // check for the columns that are marked as none
                matchAlgorithms = getAlgosForNoneSemanticType(matchRuleTrainerConfig, key);
            } else {
                matchAlgorithms = getMatchAlgorithmsFromSemanticType(value);
            }

            // add it to the return map.
            columnNameToAlgoListMap.put(key, matchAlgorithms);
        }

        // finally print the return map
        LOG.debug("The identified algos for each column are logged below");
        LOG.debug(columnNameToAlgoListMap);

        return columnNameToAlgoListMap;

    }

    /**
     * Starts from every registered algorithm and removes the ones excluded for NONE columns, based
     * on this column's flags. Missing flag maps are created on demand with every flag false.
     */
    private static List<String> getAlgosForNoneSemanticType(MatchRuleTrainerConfig matchRuleTrainerConfig,
                                                            String columnName) {

        // initialize the internal map
        Map<String, Boolean> noneSemanticTypeInfo;

        if (matchRuleTrainerConfig.getNoneSemanticTypeInfo() == null) {

            // initialize the none semantic type info
            initializeNoneSemanticTypeInfo(matchRuleTrainerConfig, columnName);

        }

        // internal map not found, creating the map
        if (matchRuleTrainerConfig.getNoneSemanticTypeInfo()
                .get(columnName) == null) {

            // initialize the none semantic type info
            initializeNoneSemanticTypeInfo(matchRuleTrainerConfig, columnName);
        }

        // fetching the internal map of the column
        noneSemanticTypeInfo = matchRuleTrainerConfig.getNoneSemanticTypeInfo()
                .get(columnName);

        // A fresh, mutable copy, so the removals below leave the shared registry untouched.
        List<String> allAlgorithms = new ArrayList<String>(AlgorithmList.algoNameToAlgoInstanceMap.keySet());

        // Exclusion lists are appended in order: the two unconditional groups first, then one
        // group for each flag that is true. Every property key read here must exist, or split
        // throws.
        String[] algosToExclude = new String[] {};

        algosToExclude = (String[])ArrayUtils.addAll(algosToExclude, semanticTypeProps.getProperty(ModelTrainerConstants.NONE_SOUND_BASED_EXCLUDED)
                .split(ModelTrainerConstants.DELIMITER_COMMA));

        // split the miscellaneous algos to exclude
        algosToExclude = (String[])ArrayUtils.addAll(algosToExclude, semanticTypeProps.getProperty(ModelTrainerConstants.NONE_MISC_ALGO_TO_EXCLUDE)
                .split(ModelTrainerConstants.DELIMITER_COMMA));

        // Unboxes the Boolean, so a flag missing from the column's map throws a
        // NullPointerException. initializeNoneSemanticTypeInfo only guarantees these four keys.
        if (noneSemanticTypeInfo.get(ModelTrainerConstants.IS_MAJORITY_MULTI_WORD)) {

            algosToExclude = (String[])ArrayUtils.addAll(algosToExclude, semanticTypeProps.getProperty(ModelTrainerConstants.NONE_ALGO_TO_EXLUDE_MULTI_WORD_MAJORITY)
                    .split(ModelTrainerConstants.DELIMITER_COMMA));

        }

        if (noneSemanticTypeInfo.get(ModelTrainerConstants.IS_MAJORITY_SINGLE_WORD)) {

            algosToExclude = (String[])ArrayUtils.addAll(algosToExclude, semanticTypeProps.getProperty(ModelTrainerConstants.NONE_ALGO_TO_EXLUDE_SINGLE_WORD_MAJORITY)
                    .split(ModelTrainerConstants.DELIMITER_COMMA));

        }

        // if the column has most of it in alphabet and digits combined, then exclude
        // the configured algos.
        if (noneSemanticTypeInfo.get(ModelTrainerConstants.IS_PURELY_DIGIT_ALPHABET)) {

            algosToExclude = (String[])ArrayUtils.addAll(algosToExclude, semanticTypeProps.getProperty(ModelTrainerConstants.NONE_ALGO_TO_EXLUDE_PURELY_DIGIT_ALPHA_MAJORITY)
                    .split(ModelTrainerConstants.DELIMITER_COMMA));

        }

        // if the column has most of it average field length greater than 5 then exclude
        // the configured algos.
        if (noneSemanticTypeInfo.get(ModelTrainerConstants.IS_AVERAGE_FIELD_LENGTH_GREATER_THAN_5)) {

            algosToExclude = (String[])ArrayUtils.addAll(algosToExclude, semanticTypeProps.getProperty(ModelTrainerConstants.NONE_ALGO_TO_EXLUDE_AVG_WORD_GREATER_5_MAJORITY)
                    .split(ModelTrainerConstants.DELIMITER_COMMA));

        }

        // retaining only unique names
        String[] algosToExcludeUnique = Arrays.stream(algosToExclude)
                .distinct()
                .toArray(String[]::new);

        // removing algos from the list of all algos
        excludeAlgorithms(allAlgorithms, algosToExcludeUnique);

        // When no flags are set, the result is every algorithm minus the sound-based and
        // miscellaneous exclusions.
        return allAlgorithms;
    }

    /**
     * this method gets called for each column where there is none in semantic type
     * and no information is present yet. Here the flags for each condition like
     * multi word, purely digit alphabet etc are initialized to false for the column
     * and further it is pushed into the semantic info object
     */
    private static void initializeNoneSemanticTypeInfo(MatchRuleTrainerConfig matchRuleTrainerConfig,
                                                       String columnName) {

        // initialize the internal / external map
        Map<String, Boolean> noneSemanticTypeInfo = new HashMap<String, Boolean>();
        // Copies the existing per-column entries into a new outer map, so earlier columns are kept
        // when the config is replaced.
        Map<String, Map<String, Boolean>> noneSemanticTypeInfoAllCols = new HashMap<>();

        // keep the information already present for the other columns
        if (matchRuleTrainerConfig.getNoneSemanticTypeInfo() != null) {
            noneSemanticTypeInfoAllCols.putAll(matchRuleTrainerConfig.getNoneSemanticTypeInfo());
        }

        // initialize internal map values to false
        noneSemanticTypeInfo.put(ModelTrainerConstants.IS_MAJORITY_MULTI_WORD, false);
        // All four flags must be present, because getAlgosForNoneSemanticType unboxes each one.
        noneSemanticTypeInfo.put(ModelTrainerConstants.IS_MAJORITY_SINGLE_WORD, false);
        noneSemanticTypeInfo.put(ModelTrainerConstants.IS_PURELY_DIGIT_ALPHABET, false);
        noneSemanticTypeInfo.put(ModelTrainerConstants.IS_AVERAGE_FIELD_LENGTH_GREATER_THAN_5, false);

        // put the internal map into the exernal map
        noneSemanticTypeInfoAllCols.put(columnName, noneSemanticTypeInfo);

        // push the information into the semantic info object
        matchRuleTrainerConfig.setNoneSemanticTypeInfo(noneSemanticTypeInfoAllCols);
    }

    /**
     * List.remove(Object) drops only the first match. This is enough because the registry keys are
     * unique. Names not in the list are ignored.
     */
    private static void excludeAlgorithms(List<String> matchAlgorithms, String[] algorithmsToExclude) {
        // Remove the algorithms specified in the list
        List<String> algoExclusionList = Arrays.asList(algorithmsToExclude);
        for (int i = 0; i < algoExclusionList.size(); i++) {
            matchAlgorithms.remove(algoExclusionList.get(i));
        }
    }
}
