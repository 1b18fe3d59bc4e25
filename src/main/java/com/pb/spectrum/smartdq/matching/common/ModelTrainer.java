/*
 * Contract for trainers that fit a model from a feature matrix and integer labels and return it as
 * text.
 */
package com.pb.spectrum.smartdq.matching.common;

import java.io.IOException;
import java.util.List;

public interface ModelTrainer {
    String trainModel(double[][] featureVector, int[] training, List<String> featureNames);
    Boolean exportModel(String modelName, String workingDir) throws IOException;
}
