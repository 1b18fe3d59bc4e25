/*
 * Holds the variations finder settings in static fields for the rest of the module to read.
 * initializeConfig builds the path to a properties file from the "g1.server.modules.dir" system
 * property. If the file is there, it parses the known keys and treats every other key as a named
 * range with a numeric threshold, kept in two mirrored maps. If the file is missing, it applies
 * built-in defaults, including ranges A, B and C at 40, 80 and 100. Callers should run
 * initializeConfig before using the getters, which return the static state directly; until then
 * the field initializers apply. cleanUpConfig resets the maps and two integer settings between
 * runs.
 */
package com.pb.spectrum.smartdq.matching.variationsfinder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static holder for the variations finder configuration parameters.
 * Reads the configuration file and sets the values from it, or sets
 * default values when the file is not present.
 * Provides accessors for fetching the values.
 */
public class VariationFinderConfig {

    private static final Log   log                                      = LogFactory.getLog(VariationFinderConfig.class);

    private static final String MODULE_NAME                             = "smartdq";
    private static final String SUB_MODULE_NAME                         = "variationsfinder";
    private static final String VARIATIONS_FINDER_PARAMETERS_PROP       = "variationsfinder-parameters.properties";

    /**
     * Evaluated at class load, so if the system property is unset, string concatenation yields a
     * path that starts with "null". initializeConfig recomputes it, which picks up a property set
     * later.
     */
    private static String       modulesDir                              = System.getProperty("g1.server.modules.dir") + "/"
                                                                                + MODULE_NAME + "/" + SUB_MODULE_NAME;

    
    
    /**
     * Both stay 0 until initializeConfig assigns them, and cleanUpConfig sets them back to 0.
     */
    private static int          DEATH_FACTOR                            = 0;
    private static int          MAX_VARIATIONS_SINGLE_BUCKET            = 0;
    /**
     * Maps range name to threshold, and reverseRangeMap holds the same pairs inverted. Linked maps
     * keep insertion order, which for ranges loaded from a file follows property-name iteration
     * order, not line order in the file.
     */
    private static Map<String,Double>     rangeMap                      = new LinkedHashMap<>();
    private static Map<Double, String>     reverseRangeMap              = new LinkedHashMap<>();

    /* Defines which factor two cluster should differ to consider for Optimization */
    private static int RULE_SIMPLIFICATION_FACTOR                       = 2;

    /* KNOB to choose the algorithm to compare */
    private static String VARIATION_PAIR_SIMILARITY_ALGORITHM           = "CHARACTER_FREQUENCY";
    
    /* Remove the tokenWise NOT */
    private static boolean REMOVE_NOT                                   = true;
    
    /* Elect the best & remove others */
    private static boolean ADJUST_THRESHOLDS                            = true;

    /* Remove the least Count rules */
    private static boolean REMOVE_MATCH_COUNT                           = true;

    /* Remove the rules from Simple Bucket Removal which has single subbranch */
    private static boolean REMOVE_SINGLE_SUB_BRANCH                     = true;

    /* Factor used in Removal of Simple Bucket */
    private static int REMOVE_SINGLE_CUTOFF_VALUE                       = 3;

    /* If A = ?, B = ?, C = ? should replace the default config for SMART DQ */
    private static boolean OVERRIDE_DEFAULT                             = false;

    /**
     * Nothing is reset first. Keys absent from the file keep their current values, and range
     * entries are added to whatever the maps already hold, so repeated calls without cleanUpConfig
     * accumulate ranges.
     */
    public static void initializeConfig () {

        modulesDir = System.getProperty("g1.server.modules.dir") + "/" + MODULE_NAME
                + "/" + SUB_MODULE_NAME;

        final String variationsConfig = modulesDir + "/"
                + VARIATIONS_FINDER_PARAMETERS_PROP;

        Properties prop = new Properties();

        InputStream input = null;

        // Cleared only in the FileNotFoundException branch, so parsing runs only when the stream
        // actually opened.
        boolean isConfigPresent = true;
        try {
            try {
                input = new FileInputStream(variationsConfig);
            } catch (FileNotFoundException e) {
                
                log.debug("Variations parameters file not present ");
                
                /* Default VALUES */
                DEATH_FACTOR                        = 50;
                REMOVE_NOT                          = true;
                ADJUST_THRESHOLDS                   = true;
                REMOVE_MATCH_COUNT                  = true;
                // Two of these defaults differ from the field initializers: OVERRIDE_DEFAULT
                // becomes true and RULE_SIMPLIFICATION_FACTOR becomes 0.
                OVERRIDE_DEFAULT                    = true;
                REMOVE_SINGLE_SUB_BRANCH            = true;
                RULE_SIMPLIFICATION_FACTOR          = 0;
                MAX_VARIATIONS_SINGLE_BUCKET        = 10;
                VARIATION_PAIR_SIMILARITY_ALGORITHM = "CHARACTER_FREQUENCY";
                REMOVE_SINGLE_CUTOFF_VALUE          = 3;
                // Each default range is written into both maps as a matching pair, e.g. A→40.0 and
                // 40.0→A, so lookups work in either direction.
                rangeMap.put("A", 40d);
                rangeMap.put("B", 80d);
                rangeMap.put("C", 100d);
                reverseRangeMap.put(40d, "A");
                reverseRangeMap.put(80d, "B");
                reverseRangeMap.put(100d, "C");
                isConfigPresent = false;                
            }
            if (isConfigPresent) {
                log.info("Loading Variation Config from  : " + variationsConfig);
                prop.load(input);
                Set<String> keys = prop.stringPropertyNames();

                for (String key : keys) {

                    if (key.equals("DEATH_FACTOR")) {
                        // Example: "DEATH_FACTOR= 30 " is trimmed and gives 30, while "thirty"
                        // falls back to 20. That fallback differs from the 50 used when no file
                        // exists.
                        DEATH_FACTOR = getIntegerValue(prop, "DEATH_FACTOR", 20);

                    } else if (key.equals("MAX_VARIATIONS_SINGLE_BUCKET")) {
                        MAX_VARIATIONS_SINGLE_BUCKET = getIntegerValue(prop,
                                "MAX_VARIATIONS_SINGLE_BUCKET", 10);

                    } else if (key.equals("RULE_SIMPLIFICATION_FACTOR")) {
                        RULE_SIMPLIFICATION_FACTOR = getIntegerValue(prop,
                                "RULE_SIMPLIFICATION_FACTOR", 0);
                    }
                    else if (key.equals("VARIATION_PAIR_SIMILARITY_ALGORITHM")) {
                        VARIATION_PAIR_SIMILARITY_ALGORITHM = getStringValue(prop,
                                "VARIATION_PAIR_SIMILARITY_ALGORITHM", "CHARACTER_FREQUENCY");
                    }
                    else if (key.equals("REMOVE_NOT")) {
                        REMOVE_NOT = getBooleanValue(prop,"REMOVE_NOT");
                    }
                    else if (key.equals("ADJUST_THRESHOLDS")) {
                        ADJUST_THRESHOLDS = getBooleanValue(prop,"ADJUST_THRESHOLDS");
                    }
                    else if (key.equals("REMOVE_MATCH_COUNT")) {
                        REMOVE_MATCH_COUNT = getBooleanValue(prop,"REMOVE_MATCH_COUNT");
                    }
                    else if (key.equals("REMOVE_SINGLE_CUTOFF_VALUE")) {
                        REMOVE_SINGLE_CUTOFF_VALUE = getIntegerValue(prop, "REMOVE_SINGLE_CUTOFF_VALUE", 3);
                    }
                    else if (key.equals("OVERRIDE_DEFAULT")) {
                        OVERRIDE_DEFAULT = getBooleanValue(prop,"OVERRIDE_DEFAULT");
                    }
                    else if (key.equals("REMOVE_SINGLE_SUB_BRANCH")) {
                        REMOVE_SINGLE_SUB_BRANCH = getBooleanValue(prop,"REMOVE_SINGLE_SUB_BRANCH");
                    }
                    else {
                        /* Any other key is a range name with its threshold value */
                        rangeMap.put(key, getDoubleValue(prop, key, 1));
                        // A value that is not a number stores 1.0. Example: "D=60" adds D→60.0 and
                        // 60.0→D. Two ranges with the same threshold both stay in rangeMap, but
                        // reverseRangeMap keeps only the name iterated last.
                        reverseRangeMap.put(getDoubleValue(prop, key, 1), key);
                    }
                }
            }
        } catch (IOException ex) {
            // Reached when load fails. Because load runs before the key loop, no value from the
            // file is applied and all settings keep their previous values.
            log.error("Can't able to load config file: " + variationsConfig, ex);
        } finally {
            // input stays null when the file was not found, so nothing is closed in that case.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    log.error("Can't close config file: " + variationsConfig, e);
                }
            }
        }
    }

    /**
     * Trims the value and parses it as a double. A malformed number returns the int fallback,
     * widened to double.
     */
    private static double getDoubleValue (final Properties prop, final String propName,
            int defaultValue) {

        String propValue = (prop.getProperty(propName) != null) ? prop.getProperty(
                propName).trim() : prop.getProperty(propName);
        try {
            return (Double.valueOf(propValue));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Trims, then parses. Integer.valueOf rejects both a null and a non-integer string with
     * NumberFormatException, so either gives the fallback; e.g. "3.5" yields the default.
     */
    private static int getIntegerValue (final Properties prop, final String propName,
            int defaultValue) {

        String propValue = (prop.getProperty(propName) != null) ? prop.getProperty(
                propName).trim() : prop.getProperty(propName);
        try {
            return (Integer.valueOf(propValue));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the trimmed value, or null when the key is absent.
     */
    private static String getStringValue (final Properties prop, final String propName,
            String defaultValue) {

        String propValue = (prop.getProperty(propName) != null) ? prop.getProperty(
                propName).trim() : prop.getProperty(propName);
        return propValue;
    }

    /**
     * An absent key yields true. A present key yields false only for an empty or blank value or
     * "false" in any case, so "no" or "0" still yield true.
     */
    private static boolean getBooleanValue (Properties prop, String propName) {

        if(prop.containsKey(propName)){
            String propValue = (prop.getProperty(propName) != null)?prop.getProperty(propName).trim():prop.getProperty(propName);
            return propValue != null && !propValue.isEmpty() && !propValue.equalsIgnoreCase("false");
        }
        return true;
    }


    /**
     * @return the rEMOVE_SINGLE_SUB_BRANCH
     */
    public static boolean isRemoveSingleSubBranch () {

        return REMOVE_SINGLE_SUB_BRANCH;
    }

    /**
     * @return the rEMOVE_SINGLE_CUTOFF_VALUE
     */
    public static int getRemoveSingleCutoffValue () {

        return REMOVE_SINGLE_CUTOFF_VALUE;
    }
    
    
    /**
     * @return the dEATH_FACTOR
     */
    public static int getDeathFactor () {

        return DEATH_FACTOR;
    }

    /**
     * @return the mAX_VARIATIONS_SINGLE_BUCKET
     */
    public static int getMaxVariationsSingleBucket () {

        return MAX_VARIATIONS_SINGLE_BUCKET;
    }

    /**
     * @return the rangeMap
     */
    public static Map<String, Double> getRangeMap () {

        // Returns the live map, so changes made by callers alter the shared configuration.
        // cleanUpConfig swaps in new maps, which leaves references returned earlier holding the
        // old contents.
        return rangeMap;
    }

    /**
     * @return the override_default
     */
    public static boolean isOverrideDefault () {

        return OVERRIDE_DEFAULT;
    }


    /**
     * @return the reverseRangeMap
     */
    public static Map<Double, String> getReverseRangeMap () {

        return reverseRangeMap;
    }

    /**
     * @return the rULE_SIMPLIFICATION_FACTOR
     */
    public static int getRuleSimplificationFactor () {

        return RULE_SIMPLIFICATION_FACTOR;
    }

    /**
     * @return the vARIATION_PAIR_SIMILARITY_ALGORITHM
     */
    public static String getVariationPairSimilarityAlgorithm () {

        return VARIATION_PAIR_SIMILARITY_ALGORITHM;
    }

    /**
     * @return the rEMOVE_NOT
     */
    public static boolean isRemoveNot () {

        return REMOVE_NOT;
    }

    /**
     * @return the aDJUST_THRESHOLDS
     */
    public static boolean isAdjustThresholds () {

        return ADJUST_THRESHOLDS;
    }

    /**
     * @return the rEMOVE_MATCH_COUNT
     */
    public static boolean isRemoveMatchCount () {

        return REMOVE_MATCH_COUNT;
    }

    public static void cleanUpConfig() {

        // Only the two maps and two integer settings are reset. The boolean, string and other
        // integer settings keep their values until initializeConfig assigns them again.
        rangeMap = new LinkedHashMap<>();
        reverseRangeMap = new LinkedHashMap<>();
        DEATH_FACTOR = 0;
        MAX_VARIATIONS_SINGLE_BUCKET = 0;
    }
}
