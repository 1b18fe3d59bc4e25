package com.pb.spectrum.smartdq.matching;

import com.g1.dcg.stage.DataMap;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * This class holds clustered dataset
 */
public class ClusteredCorpus implements Serializable {

    private Map<String, List<DataMap>> data;


    public ClusteredCorpus(Map<String, List<DataMap>> data) {
        this.data = data;
    }

    public Map<String, List<DataMap>> getData() {
        return this.data;
    }

    /**
     * This method retrieves the particular cluster information. For ex, Clusterno=1
     *
     * @param clusterNo, String
     * @return Cluster
     * @throws TrainingException
     */
    public Cluster getCluster(String clusterNo) throws TrainingException {
        // A missing key is the only failure reported here, and it becomes a TrainingException; a
        // cluster stored with an empty list is still returned as a valid Cluster.
        List<DataMap> clusterData = data.get(clusterNo);
        if (clusterData == null) {
            throw new TrainingException(String.format("Cluster number: %s does not exists", clusterNo));
        }

        // The Cluster wraps the same list held in the corpus map, so edits to it change the corpus
        // too.
        return new Cluster(clusterData);

    }
}
