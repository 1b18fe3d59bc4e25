/*
 * Carries one user-tagged pair of records in the form the UI exchanges, with each record a map of
 * column name to string value plus system and user predictions. getTaggedDataPair converts it into
 * a DataMap-based TaggedDataPair, which OfflineProcessManagerImpl uses both to save tagged data
 * and to start training.
 */
package com.pb.spectrum.smartdq.matching;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.platform.server.common.data.DefaultDataMapFactory;
import com.pb.spectrum.smartdq.matching.common.Prediction;

import java.util.Map;

/**
 * This class represents tagged data structure as exchanged with the UI layer. It can be converted into a
 * DataMap based TaggedDataPair for storage and model training
 */
public class TaggedData {

    private Map<String, String> taggedData1;
    private Map<String, String> taggedData2;
    private Prediction systemPrediction;
    private Prediction userPrediction;
    /**
     * This id is not copied by getTaggedDataPair, so the resulting pair keeps its default id of 0.
     */
    private int id;


    public Map<String, String> getTaggedData1() {
        return taggedData1;
    }

    public void setTaggedData1(Map<String, String> taggedData1) {
        this.taggedData1 = taggedData1;
    }

    public Map<String, String> getTaggedData2() {
        return taggedData2;
    }

    public void setTaggedData2(Map<String, String> taggedData2) {
        this.taggedData2 = taggedData2;
    }

    public Prediction getSystemPrediction() {
        return systemPrediction;
    }

    public void setSystemPrediction(Prediction systemPrediction) {
        this.systemPrediction = systemPrediction;
    }

    public Prediction getUserPrediction() {
        return userPrediction;
    }

    public void setUserPrediction(Prediction userPrediction) {
        this.userPrediction = userPrediction;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Builds two new DataMaps on every call and copies each entry across. An empty map gives an
     * empty DataMap, but a null taggedData1 or taggedData2 throws NullPointerException at
     * entrySet.
     */
    public TaggedDataPair getTaggedDataPair() {
        DataMapFactory dataMapFactory = new DefaultDataMapFactory();
        DataMap tagged1 = dataMapFactory.create();
        DataMap tagged2 = dataMapFactory.create();

        for (Map.Entry<String, String> entry : this.taggedData1.entrySet()) {
            tagged1.put(entry.getKey(),entry.getValue());
        }
        for (Map.Entry<String, String> entry : this.taggedData2.entrySet()) {
            tagged2.put(entry.getKey(),entry.getValue());
        }

        // The predictions are passed by reference, and no category is set on the new pair.
        return new TaggedDataPair(tagged1, tagged2, systemPrediction, userPrediction);
    }
}
