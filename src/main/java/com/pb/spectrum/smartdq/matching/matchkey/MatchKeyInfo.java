/*
 * Groups the column keys of a composite match key with its confusion statistics. Ordering uses the
 * statistics, preferring fewer false negatives or fewer false positives and then more true
 * positives. Equality uses only the column keys and ignores their order.
 */
package com.pb.spectrum.smartdq.matching.matchkey;

import java.util.ArrayList;
import java.util.List;

public class MatchKeyInfo implements Comparable<MatchKeyInfo>{
	
	private List<MatchKeyColumnInfo> matchKeyColumnInfoList = new ArrayList<MatchKeyColumnInfo>();
	
	private MatchKeyStats matchKeyStats = new MatchKeyStats();

	public List<MatchKeyColumnInfo> getMatchKeyColumnInfoList() {
		return matchKeyColumnInfoList;
	}
	public void setMatchKeyColumnInfoList(List<MatchKeyColumnInfo> matchKeyColumnInfoList) {
		this.matchKeyColumnInfoList = matchKeyColumnInfoList;
	}
	public MatchKeyStats getMatchKeyStats() {
		return matchKeyStats;
	}
	public void setMatchKeyStats(MatchKeyStats matchKeyStats) {
		this.matchKeyStats = matchKeyStats;
	}

	@Override
	public int compareTo(MatchKeyInfo matchKeyInfo) {
		int returnVal = 0;
		// The criterion is chosen from the argument's flag, not from this object's.
		if(matchKeyInfo.matchKeyStats.isSortOnFalseNeagtive()) {
			returnVal = sortOnFalseNeagtives(matchKeyInfo);
		}
		else {
			returnVal = sortOnFalsePositives(matchKeyInfo);
		}

		return returnVal;
	}

	private int sortOnFalseNeagtives(MatchKeyInfo matchKeyInfo) {
		// The key with fewer false negatives is placed first; on equal false negatives, the key
		// with more true positives.
		if(this.matchKeyStats.getFalseNegative() <  matchKeyInfo.matchKeyStats.getFalseNegative())
			return -1;
		else if(this.matchKeyStats.getFalseNegative() >  matchKeyInfo.matchKeyStats.getFalseNegative())
			return 1;
		else
			return Double.compare(matchKeyInfo.matchKeyStats.getTruePositive(), this.matchKeyStats.getTruePositive());
	}

	private int sortOnFalsePositives(MatchKeyInfo matchKeyInfo) {

		// Fewer false positives come first, and on a tie more true positives do: with equal false
		// positives and true positives of 40 versus 25, the 40 sorts first.
		if(this.matchKeyStats.getFalsePositive() <  matchKeyInfo.matchKeyStats.getFalsePositive())
			return -1;
		else if(this.matchKeyStats.getFalsePositive() >  matchKeyInfo.matchKeyStats.getFalsePositive())
			return 1;
		else
			return Double.compare(matchKeyInfo.matchKeyStats.getTruePositive(), this.matchKeyStats.getTruePositive());
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// Statistics play no part, so the same columns with different counts still compare equal.
		MatchKeyInfo that = (MatchKeyInfo) o;
		if(matchKeyColumnInfoList.size() != that.matchKeyColumnInfoList.size())
			return false;
		// The columns are compared in any order, and neither list is changed.
		for(int i=0;i < matchKeyColumnInfoList.size(); i++){
			// Each element of either list must appear in the other, matched with
			// MatchKeyColumnInfo.equals, which also compares algorithm, metadata and score.
			if(!that.matchKeyColumnInfoList.contains(matchKeyColumnInfoList.get(i))
					|| !matchKeyColumnInfoList.contains(that.matchKeyColumnInfoList.get(i))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// A constant hash stays consistent with the order-insensitive equals.
		return 0;		
	}
	
	
	
}
