/*
 * Returns a new handler on each call: NullAsMatch gets the match handler, and any other type, null
 * included, gets the non-match one.
 */
package com.pb.spectrum.smartdq.matching.matchrule;

import com.pb.spectrum.smartdq.matching.common.DataImputationType;

public class NullFactory {
	public static DataImputationNullHandler getNullHandler(DataImputationType dataImputationType) {
		if(dataImputationType == DataImputationType.NullAsMatch) {
			return new DataImputationNullAsMatch();
		}else {
			return new DataImputationNullAsNonMatch();
		}
	}
}
