/*
 * Holds one scored form of a column: its uniqueness ratio and the transformed values, either
 * prefixes or phonetic codes, in row order.
 */
package com.pb.spectrum.smartdq.matching.matchkey.columnselector;

import java.util.List;

public class ShortlistedColumnSubstringMetadata {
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
