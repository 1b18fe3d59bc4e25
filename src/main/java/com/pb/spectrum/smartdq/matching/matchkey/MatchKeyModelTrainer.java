/*
 * Declares training from numbered feature rows, their tags and feature names, returning an array
 * of doubles.
 */
package com.pb.spectrum.smartdq.matching.matchkey;

import java.util.HashMap;
import java.util.List;

public interface MatchKeyModelTrainer {
    double[] trainModel(HashMap<Integer, List<String>> allFeatures, List<String> tags, List<String> features);
}
