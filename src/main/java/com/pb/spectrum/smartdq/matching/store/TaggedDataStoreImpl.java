/*
 * Implements TaggedDataStore; as shown, storing a list performs no action and reading returns null
 * instead of a list.
 */
package com.pb.spectrum.smartdq.matching.store;

import com.pb.spectrum.smartdq.matching.TaggedDataPair;

import java.util.List;

public class TaggedDataStoreImpl implements TaggedDataStore {

	@Override
	public void storeTaggedData(String projectName, List<TaggedDataPair> taggedDataPairList) throws DataStoreException {
		
	}

	@Override
	public List<TaggedDataPair> getTaggedData(String projectName) throws DataStoreException {
		return null;
	}

}
