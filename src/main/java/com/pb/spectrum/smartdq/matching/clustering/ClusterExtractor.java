package com.pb.spectrum.smartdq.matching.clustering;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.smartdq.matching.ClusteredCorpus;
import com.pb.spectrum.smartdq.matching.SmartDQTaskAbruptException;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;

import java.util.List;

/**
 * Extracts the clusters from the data. The concrete implementation of this
 * interface determines the clustering algorithm used to cluster the data.
 * */
public interface ClusterExtractor {

	/**
	 * Creates clusters of the data.
	 * 
	 * @param data
	 *            is the data list to be clustered.
	 * 
	 * @return ClusteredCorpus, which contains the list of data records and
	 *         their corresponding cluster IDs.
	 * 
	 * @throws com.pb.spectrum.smartdq.matching.clustering.ClusteringException
	 *             if an error occurs during the clustering process. */
	ClusteredCorpus createClusters(List<DataMap> data, List<String> matchingFields, ClusterConfiguration clusterConfiguration, SmartDQTaskListener smartDQTaskListener) throws ClusteringException, SmartDQTaskAbruptException;

}
