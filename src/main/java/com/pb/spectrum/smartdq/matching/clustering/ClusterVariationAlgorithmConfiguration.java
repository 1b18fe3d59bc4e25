package com.pb.spectrum.smartdq.matching.clustering;

import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * Exposed over JMX when registered with a Spring exporter; the setters change static state shared
 * by every instance, seen at once by every thread.
 */
@ManagedResource(objectName = "com.pb.spectrum.smartdq.matching.clustering:manager=ClusterVariationAlgorithmConfiguration", description = "Clustering and Variation Configuration Minhash or Jaccard")
public class ClusterVariationAlgorithmConfiguration {


    /**
     * Only the exact string "Jaccard" selects Jaccard clustering; any other value, including a
     * change of case, falls through to Minhash.
     */
    public static volatile String clusteringAlgorithm = "Jaccard";
    public static volatile String variationAlgorithm = "Jaccard";

    @ManagedAttribute
    public String getClusteringAlgorithm() {
        return clusteringAlgorithm;
    }

    @ManagedAttribute
    public void setClusteringAlgorithm(String clusteringAlgorithm) {
        ClusterVariationAlgorithmConfiguration.clusteringAlgorithm = clusteringAlgorithm;
    }

    @ManagedAttribute
    public String getVariationAlgorithm() {
        return variationAlgorithm;
    }

    @ManagedAttribute
    public void setVariationAlgorithm(String variationAlgorithm) {
        ClusterVariationAlgorithmConfiguration.variationAlgorithm = variationAlgorithm;
    }
}
