/*
 * Plain holder of a match key's true positive, false negative and false positive figures, stored
 * as doubles, next to a flag that chooses the sort figure. Nothing is derived here; callers set
 * each value.
 */
package com.pb.spectrum.smartdq.matching.matchkey;

/**
 * How a match key fares on the tagged pairs, and which figure MatchKeyInfo sorts on.
 */
public class MatchKeyStats {

	private double truePositive;
	private double falseNegative;
	private double falsePositive;
	/**
	 * Starts false until a caller sets it.
	 */
	private boolean sortOnFalseNeagtive;

	public double getTruePositive() {
		return truePositive;
	}

	public void setTruePositive(double truePositive) {
		this.truePositive = truePositive;
	}

	public double getFalseNegative() {
		return falseNegative;
	}

	public void setFalseNegative(double falseNegative) {
		this.falseNegative = falseNegative;
	}

	public double getFalsePositive() {
		return falsePositive;
	}

	public void setFalsePositive(double falsePositive) {
		this.falsePositive = falsePositive;
	}

	public boolean isSortOnFalseNeagtive() {
		return sortOnFalseNeagtive;
	}

	public void setSortOnFalseNeagtive(boolean sortOnFalseNeagtive) {
		this.sortOnFalseNeagtive = sortOnFalseNeagtive;
	}
}
