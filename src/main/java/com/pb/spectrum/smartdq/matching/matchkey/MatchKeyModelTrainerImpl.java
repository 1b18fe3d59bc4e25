/*
 * Turns string feature rows and string tags into numeric arrays and trains through SmileRFTrainer,
 * returning its result.
 */
package com.pb.spectrum.smartdq.matching.matchkey;

import com.pb.spectrum.smartdq.matching.common.SmileRFTrainer;

import java.util.HashMap;
import java.util.List;

public class MatchKeyModelTrainerImpl implements MatchKeyModelTrainer {
    @Override
    public double[] trainModel(HashMap<Integer, List<String>> allFeatures, List<String> tags, List<String> features) {
        SmileRFTrainer smileRFTrainer = new SmileRFTrainer();
        double[][] feats = new double[allFeatures.keySet().size()][features.size()];
        int[] labels = new int[tags.size()];
        int i = 0;
        // Rows follow the key set's iteration order, which HashMap does not tie to key order,
        // while labels follow the order of tags.
        for (Integer key : allFeatures.keySet()) {
            int j = 0;
            for (String value : allFeatures.get(key)) {
                // Each value must parse as a double; a row longer than features.size() throws
                // ArrayIndexOutOfBoundsException, and a shorter one leaves zeros.
                feats[i][j] = Double.parseDouble(value);
                j++;
            }
            i++;
        }
        i = 0;

        for (String label : tags) {
            labels[i] = Integer.parseInt(label);
            i++;
        }
        return smileRFTrainer.trainModel(feats, labels, features);
    }
}
