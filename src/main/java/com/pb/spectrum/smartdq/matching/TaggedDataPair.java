/*
 * Holds two tagged records as DataMaps together with the system's and the user's prediction for
 * whether they match. It is stored and returned by the variation store and used as training input.
 * Equality ignores record order, so (A, B) equals (B, A), while sorting uses only the id.
 */
package com.pb.spectrum.smartdq.matching;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.smartdq.matching.common.Prediction;

import java.io.Serializable;
import java.util.Objects;

/**
 * This Class acts as a container for pair of Data that has been tagged. For ex. Customer1 = [Alpha,Beta,First-name] and
 * Customer2 = [BetaTheta,AlphaBeta,F-name]. So these two Customer Objects have been tagged as a match by user, it would be stored and
 * returned in this class
 */
public class TaggedDataPair implements Serializable, Comparable<TaggedDataPair> {

    private DataMap taggedData1;
    private DataMap taggedData2;

    private Prediction systemPrediction;
    private Prediction userPrediction;
    /**
     * Set only through setCategory; it takes no part in equals, hashCode or compareTo.
     */
    private String category;
    /**
     * Defaults to 0 and is used only by compareTo for ordering.
     */
    private int id = 0;

    public TaggedDataPair(DataMap taggedData1, DataMap taggedData2, Prediction systemPrediction, Prediction userPrediction) {
        this.taggedData1 = taggedData1;
        this.taggedData2 = taggedData2;
        this.systemPrediction = systemPrediction;
        this.userPrediction = userPrediction;
    }

    public DataMap getTaggedData1() {
        return taggedData1;
    }

    public DataMap getTaggedData2() {
        return taggedData2;
    }

    public Prediction getSystemPrediction() {
        return systemPrediction;
    }

    public Prediction getUserPrediction() {
        return userPrediction;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A user prediction overrides the system's: user null and system X gives X, user Y gives Y
     * whatever the system said, and both null gives null.
     */
    public Prediction getFinalPrediction() {
        Prediction finalPrediction = userPrediction;
        if (finalPrediction == null) {
            finalPrediction = systemPrediction;
        }
        return finalPrediction;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    /**
     * Two pairs are equal when their records match in either order and both predictions are equal;
     * id and category are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TaggedDataPair that = (TaggedDataPair) o;
        return ((Objects.equals(taggedData1, that.taggedData1) && Objects.equals(taggedData2, that.taggedData2)) ||
                (Objects.equals(taggedData1, that.taggedData2) && Objects.equals(taggedData2, that.taggedData1)))&&
                Objects.equals(systemPrediction, that.systemPrediction) &&
                Objects.equals(userPrediction, that.userPrediction);
    }

    /**
     * A constant hash stays consistent with the order-insensitive equals, since swapped pairs must
     * hash alike, but every pair falls into the same hash bucket.
     */
    @Override
    public int hashCode() {

        return 0;
    }

    /**
     * Orders by id alone, so ids 3 and 5 give -1, and two unequal pairs with the same id compare
     * as 0. Branching instead of subtracting means extreme ids cannot overflow.
     */
    @Override
    public int compareTo(TaggedDataPair o) {
        if(this.id > o.id) {
            return 1;
        }else if(this.id < o.id){
            return -1;
        }else{
            return 0;
        }
    }
}
