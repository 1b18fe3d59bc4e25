/*
 * Holds the one grouping threshold; the setter does not enforce its 0 to 1 range.
 */
package com.pb.spectrum.smartdq.matching.common.training;

/**
 * Grouping settings: the similarity threshold, from 0 to 1.
 */
public class ClusterConfiguration {

    private double thresholdValue;

    public double getThresholdValue() {
        return thresholdValue;
    }

    public void setThresholdValue(double thresholdValue) {
        this.thresholdValue = thresholdValue;
    }
}
