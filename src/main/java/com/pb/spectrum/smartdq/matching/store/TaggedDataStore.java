/*
 * Contract for saving a project's list of tagged record pairs and reading the whole list back by
 * project name.
 */
package com.pb.spectrum.smartdq.matching.store;

import com.pb.spectrum.smartdq.matching.TaggedDataPair;

import java.util.List;

public interface TaggedDataStore {
	
	void storeTaggedData(String projectName, List<TaggedDataPair> taggedDataPairList) throws DataStoreException;
	List<TaggedDataPair> getTaggedData(String projectName) throws DataStoreException;

}
