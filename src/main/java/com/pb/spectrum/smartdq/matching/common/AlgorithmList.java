/*
 * Registers one MatchAlgorithm object per algorithm name in a static map, filled once when the
 * class is loaded, so callers can look up a similarity or phonetic algorithm by a configured name
 * string. The map stores one object per name, whether that is a shared INSTANCE or an object built
 * once here. Lookups hand back that stored object rather than a new one. Nothing else is computed;
 * the class is only the lookup table.
 */
package com.pb.spectrum.smartdq.matching.common;

import com.g1.cdq.common.algorithm.AcronymAlgorithm;
import com.g1.cdq.common.algorithm.CharacterFrequency;
import com.g1.cdq.common.algorithm.DaitchMokotoffSoundex;
import com.g1.cdq.common.algorithm.DateMatch;
import com.g1.cdq.common.algorithm.DoubleMetaphoneAlgorithm;
import com.g1.cdq.common.algorithm.EditDistance;
import com.g1.cdq.common.algorithm.EuclideanDistance;
import com.g1.cdq.common.algorithm.ExactMatch;
import com.g1.cdq.common.algorithm.InitialsAlgorithm;
import com.g1.cdq.common.algorithm.JaroWinklerDistance;
import com.g1.cdq.common.algorithm.KeyboardDistance;
import com.g1.cdq.common.algorithm.KoelnAlgorithm;
import com.g1.cdq.common.algorithm.KullbackLeibler;
import com.g1.cdq.common.algorithm.MatchAlgorithm;
import com.g1.cdq.common.algorithm.Metaphone;
import com.g1.cdq.common.algorithm.Metaphone3Algorithm;
import com.g1.cdq.common.algorithm.NGramSimilarityAlgorithm;
import com.g1.cdq.common.algorithm.NumericString;
import com.g1.cdq.common.algorithm.NysiisAlgorithm;
import com.g1.cdq.common.algorithm.PhonixAlgorithm;
import com.g1.cdq.common.algorithm.Soundex;
import com.g1.cdq.common.algorithm.Substring;
import com.g1.cdq.common.algorithm.SyllableAlignmentAlgorithm;

import java.util.HashMap;
import java.util.Map;

/**
 * Algorithm Factory
 */
public class AlgorithmList {
    /**
     * Keyed by the exact strings below, which are case-sensitive and not always the class name; a
     * name with no entry gives null from get.
     */
    public static Map<String, MatchAlgorithm> algoNameToAlgoInstanceMap = new HashMap<>();

    static {
        // Entries are put in a static initializer, so the map is complete before any code can read
        // the field.
        algoNameToAlgoInstanceMap.put("CharacterFrequency", CharacterFrequency.INSTANCE);
        algoNameToAlgoInstanceMap.put("KeyboardDistance", new KeyboardDistance());
        algoNameToAlgoInstanceMap.put("NGramSimilarity", new NGramSimilarityAlgorithm());
        // The key is "Date" although the class is DateMatch, so a lookup by class name would miss.
        algoNameToAlgoInstanceMap.put("Date", new DateMatch());
        algoNameToAlgoInstanceMap.put("EuclideanDistance", EuclideanDistance.INSTANCE);
        algoNameToAlgoInstanceMap.put("Acronym", AcronymAlgorithm.INSTANCE);
        algoNameToAlgoInstanceMap.put("DoubleMetaphone", DoubleMetaphoneAlgorithm.INSTANCE);
        algoNameToAlgoInstanceMap.put("EditDistance", EditDistance.INSTANCE);
        algoNameToAlgoInstanceMap.put("JaroWinklerDistance", JaroWinklerDistance.INSTANCE);
        algoNameToAlgoInstanceMap.put("NGramSimilarity", new NGramSimilarityAlgorithm());
        algoNameToAlgoInstanceMap.put("NumericString", NumericString.INSTANCE);
        algoNameToAlgoInstanceMap.put("Soundex", Soundex.INSTANCE);
        algoNameToAlgoInstanceMap.put("Nysiis", NysiisAlgorithm.INSTANCE);
        algoNameToAlgoInstanceMap.put("DaitchMokotoffSoundex", DaitchMokotoffSoundex.INSTANCE);
        algoNameToAlgoInstanceMap.put("Koeln", KoelnAlgorithm.INSTANCE);
        algoNameToAlgoInstanceMap.put("Phonix", PhonixAlgorithm.INSTANCE);
        algoNameToAlgoInstanceMap.put("Substring", Substring.INSTANCE);
        algoNameToAlgoInstanceMap.put("SyllableAlignment", SyllableAlignmentAlgorithm.INSTANCE);
        algoNameToAlgoInstanceMap.put("ExactMatch", ExactMatch.INSTANCE);
        algoNameToAlgoInstanceMap.put("Initials", InitialsAlgorithm.INSTANCE);
        // Likewise the key "KullbackLeiblerDistance" differs from the KullbackLeibler class name.
        algoNameToAlgoInstanceMap.put("KullbackLeiblerDistance", KullbackLeibler.INSTANCE);
        // Built with new rather than taken from a shared INSTANCE, yet still created only once,
        // when the class loads.
        algoNameToAlgoInstanceMap.put("Metaphone3", new Metaphone3Algorithm());
        algoNameToAlgoInstanceMap.put("Metaphone", Metaphone.INSTANCE);
    }
}
