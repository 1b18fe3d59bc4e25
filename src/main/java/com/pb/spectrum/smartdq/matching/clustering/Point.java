package com.pb.spectrum.smartdq.matching.clustering;

/**
 * A record placed in a group: its index in the data and its similarity to the group's seed.
 */
public class Point {

    /**
     * Zero unless set, so an unset point refers to the first record.
     */
    private int id;
    private double similarity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getSimilarity() {
        return similarity;
    }

    public void setSimilarity(double similarity) {
        this.similarity = similarity;
    }
}
