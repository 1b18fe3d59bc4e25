/*
 * Contract for saving, reading (whole or by a start and end range) and deleting a project's
 * variation data, which is held as tagged record pairs.
 */
package com.pb.spectrum.smartdq.matching.store;

import com.pb.spectrum.smartdq.matching.TaggedDataPair;

import java.util.List;

public interface VariationDataStore 
{
	void storeVariationData(String projectName, List<TaggedDataPair> taggedDataPairList) throws DataStoreException;
	List<TaggedDataPair> getVariationData(String projectName) throws DataStoreException;
	List<TaggedDataPair> getVariationData(String projectName, int start, int end) throws DataStoreException;
	void deleteStore(String projectId);
}
