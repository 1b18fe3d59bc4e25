/*
 * Value object for one shortlisted column: its name, the algorithm name, and a number whose
 * meaning depends on the algorithm. ColumnExtractionImpl sets that number to the prefix length for
 * SUBSTRING and to -1.0 for DOUBLEMETAPHONE.
 */
package com.pb.spectrum.smartdq.matching.matchkey.columnselector;

public class ShortlistedColumn {

	private String columnName;
	private String algorithm;
	private double cardinality;

	public ShortlistedColumn() {
	}

	public ShortlistedColumn(String columnName, String algorithm, double cardinality) {
		this.columnName = columnName;
		this.algorithm = algorithm;
		this.cardinality = cardinality;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public double getCardinality() {
		return cardinality;
	}

	public void setCardinality(double cardinality) {
		this.cardinality = cardinality;
	}
}
