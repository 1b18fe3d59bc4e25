/*
 * Contract for keeping a project's clustered corpus: store it, read it back whole or for a range
 * of cluster positions, compute and save cluster statistics, and delete the stored clusters.
 */
package com.pb.spectrum.smartdq.matching.store;

import com.pb.spectrum.smartdq.matching.ClusteredCorpus;

public interface ClusterStore {

	void storeClusters(String projectName, ClusteredCorpus clusteredCorpus) throws DataStoreException;
	ClusteredCorpus getCluster(String projectName) throws DataStoreException;
	ClusteredCorpus getCluster(String projectName, int start, int end) throws DataStoreException;
	void storeClusterStats(String projectId) throws DataStoreException;
	String getClusterStats(String projectName) throws DataStoreException;
	void deleteClusterStore(String projectId);
}
