package com.pb.spectrum.smartdq.matching.matchkey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Holds a candidate set of match key columns with its match statistics, ordered by those
 * statistics.
 */
public class MatchKeyInfo implements Comparable{
	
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
	public int compareTo(Object o) {
		int returnVal = 0;
		MatchKeyInfo matchKeyInfo = (MatchKeyInfo) o;
		// The argument's flag picks the ordering, not this object's flag.
		if(matchKeyInfo.matchKeyStats.isSortOnFalseNeagtive()) {
			returnVal = sortOnFalseNeagtives(matchKeyInfo);
		}
		else {
			returnVal = sortOnFalsePositives(matchKeyInfo);
		}

		return returnVal;
	}

	private int sortOnFalseNeagtives(MatchKeyInfo matchKeyInfo) {
		// When true positives differ, the key with fewer false negatives is placed first; equal
		// true positives compare as equal whatever the false negatives.
		if (this.matchKeyStats.getTruePositive() > matchKeyInfo.matchKeyStats.getTruePositive()) {
			if(this.matchKeyStats.getFalseNegative() <  matchKeyInfo.matchKeyStats.getFalseNegative())
				return -1;
			else 
				return 1;
		} else 
			if (this.matchKeyStats.getTruePositive()  <  matchKeyInfo.matchKeyStats.getTruePositive()) {
				if(this.matchKeyStats.getFalseNegative() <  matchKeyInfo.matchKeyStats.getFalseNegative())
					return -1;
				else 
					return 1;
			}
			else {
				return 0;
			}
	}

	private int sortOnFalsePositives(MatchKeyInfo matchKeyInfo) {

		// Same rule as sortOnFalseNeagtives, using false positives instead of false negatives.
		if (this.matchKeyStats.getTruePositive() > matchKeyInfo.matchKeyStats.getTruePositive()) {
			if(this.matchKeyStats.getFalsePositive() <  matchKeyInfo.matchKeyStats.getFalsePositive())
				return -1;
			else 
				return 1;
		} else 
			if (this.matchKeyStats.getTruePositive()  <  matchKeyInfo.matchKeyStats.getTruePositive()) {
				if(this.matchKeyStats.getFalsePositive() <  matchKeyInfo.matchKeyStats.getFalsePositive())
					return -1;
				else 
					return 1;
			}
			else {
				return 0;
			}
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		MatchKeyInfo that = (MatchKeyInfo) o;
		if(matchKeyColumnInfoList.size() != that.matchKeyColumnInfoList.size())
			return false;
		// Both lists are sorted in place by score, so equals reorders the callers' lists; elements
		// with equal scores keep their relative order.
		Collections.sort(this.matchKeyColumnInfoList);
		Collections.sort(that.matchKeyColumnInfoList);
		for(int i=0;i < matchKeyColumnInfoList.size(); i++){
			if(!Objects.equals(matchKeyColumnInfoList.get(i), that.matchKeyColumnInfoList.get(i))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Constant hash keeps equal instances consistent, as equals compares list contents.
		return 0;		
	}
	
	
	
}
