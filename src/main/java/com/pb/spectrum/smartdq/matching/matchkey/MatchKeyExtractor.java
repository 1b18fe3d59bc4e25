package com.pb.spectrum.smartdq.matching.matchkey;

import com.pb.spectrum.smartdq.matching.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.matchkey.columnselector.ShortlistedColumn;

import java.util.List;

/**
 * This interface has contract for extraction of match keys
 *
 */

public interface MatchKeyExtractor {

	/**
	 * Extracts Top N matchkey based on the data provided by a user
	 * @param tagpairs
	 * @param columnList
	 * @return list of matchkey and associated scores
	 * @throws MatchKeyException
	 */
	List<MatchKeyColumnInfo> extractTopNkeys(List<TaggedDataPair> tagpairs, List<ShortlistedColumn> columnList) throws MatchKeyException ;

}
