package com.pb.spectrum.smartdq.matching;

import com.g1.dcg.stage.DataMap;

import java.util.List;

/**
 * This class represent the clustered dataset for a particular cluster
 */
public class Cluster {

    private List<DataMap> clusterData;

    /**
     * The list is kept as passed in, not copied, so changes made through getClusterData are seen
     * by every holder of the same list.
     */
    public Cluster(List<DataMap> clusterData) {
        this.clusterData = clusterData;
    }

    public List<DataMap> getClusterData() {
        return this.clusterData;
    }
}
