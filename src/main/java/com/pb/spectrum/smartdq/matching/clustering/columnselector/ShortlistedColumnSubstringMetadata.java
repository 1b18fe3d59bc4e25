/*
 * Holds, for one column and prefix length, the prefix of each row in row order and their
 * unique-prefix share.
 */
package com.pb.spectrum.smartdq.matching.clustering.columnselector;

import java.util.List;

public class ShortlistedColumnSubstringMetadata {
	/**
	 * Stores the caller's list reference as given.
	 */
	private List<String> substringData;
	private double cardinality;
	public List<String> getSubstringData() {
		return substringData;
	}
	public void setSubstringData(List<String> substringData) {
		this.substringData = substringData;
	}
	public double getCardinality() {
		return cardinality;
	}
	public void setCardinality(double cardinality) {
		this.cardinality = cardinality;
	}

}
