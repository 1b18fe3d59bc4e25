/*
 * Partitions records into groups with the same greedy seed pass as the Jaccard generator, but over
 * boolean feature vectors scored by MinHash signature similarity. groupSimilarPoints takes the
 * lowest unplaced index as seed, compares every later unplaced point with that seed only, and
 * gathers all matches at or above the threshold into the seed's group, leaving unmatched seeds as
 * singletons. convertToGroups maps point ids back to records by list position. This pass neither
 * reports progress nor checks for cancellation.
 */
package com.pb.spectrum.smartdq.matching.clustering;

import com.g1.dcg.stage.DataMap;

import info.debatty.java.lsh.MinHash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GroupsGeneratorMinhash {

    private static final Log LOG = LogFactory.getLog(GroupsGeneratorMinhash.class);

    public Map<String, List<DataMap>> createGroups(Map<Integer, boolean[]> pointHashMap, List<DataMap> recordMap, double threshold) {
        LOG.debug("Grouping the points");
        // Vector keys must run from 0 to size-1 and match positions in recordMap, since points are
        // looked up by index in both steps.
        Map<Integer, List<Point>> pointsAfterGrouping = groupSimilarPoints(pointHashMap, threshold);
        Map<String , List<DataMap>> finalGroups = convertToGroups(pointsAfterGrouping, recordMap);
        LOG.debug("Grouping process completed");
        return finalGroups;
    }

    /**
     * Keys are group ids as strings; each point id is used as an index into recordMap.
     */
    private Map<String, List<DataMap>> convertToGroups(Map<Integer, List<Point>> pointsAfterGrouping, List<DataMap> recordMap) {
        Map<String , List<DataMap>> finalGroups = new LinkedHashMap<String, List<DataMap>>();
        for (Integer key : pointsAfterGrouping.keySet()) {
            List<Point> points = pointsAfterGrouping.get(key);
            List<DataMap> pointsList = new ArrayList<DataMap>();
            for (Point point : points) {
                pointsList.add(recordMap.get(point.getId()));
            }
            finalGroups.put(String.valueOf(key), pointsList);
        }
        return finalGroups;
    }

    private Map<Integer, List<Point>> groupSimilarPoints(Map<Integer, boolean[]> pointHashMap, double threshold) {

        // One flag per point: 0 while free, 1 once placed; each point is placed exactly once.
        int [] pointsGrouped  = new int [pointHashMap.size()];

        HashMap<Integer, List< Point>> groupPointList = new HashMap<Integer, List<Point>>();

        int groupId = 0;
        int lastIndex = 0;

        int vectorizerSize = 0;
        // The MinHash dictionary size is taken from the length of vector 0, assumed shared by
        // every vector; an empty map leaves it at 0.
        if (pointHashMap.size() > 0) {
            vectorizerSize = pointHashMap.get(0).length;
        }
        // One instance serves every comparison, so all signatures come from the same hash
        // functions and can be compared; the 0.1 error argument sets the signature length.
        MinHash minHash = new MinHash(0.1, vectorizerSize);
        while(lastIndex != -1) {
            // Every index below the previous seed is already placed, so the scan resumes there; -1
            // ends the pass.
            int suspectPointIndex = firstIndexWhereZero(pointsGrouped, lastIndex);
            lastIndex = suspectPointIndex;
            if (suspectPointIndex == -1) {
                break;
            }
            boolean[] suspectPointVector = pointHashMap.get(suspectPointIndex);
            boolean foundGroup = false;
            for (int candidatePointIndex = suspectPointIndex + 1; candidatePointIndex < pointHashMap.size(); candidatePointIndex++) {
                if (pointsGrouped[candidatePointIndex] == 0 ) {
                    boolean[] candidatePointVector = pointHashMap.get(candidatePointIndex);
                    // Each call signs both vectors afresh, so the seed's signature is recomputed
                    // for every candidate; the estimate is compared directly with threshold.
                    double similarity = MinhashSimilarity.similarity(suspectPointVector, candidatePointVector, minHash);
                    if (similarity >= threshold ) {
                        foundGroup = true;
                        // The first match creates the group with the seed at similarity 1.0, then
                        // the candidate; later matches are appended.
                        if(groupPointList.get(groupId) == null) {
                            List<Point> pointList = new ArrayList<Point>();
                            Point suspect = new Point();
                            addToPointList(pointsGrouped,  suspectPointIndex, 1.0, pointList, suspect);
                            Point candidate = new Point();
                            addToPointList(pointsGrouped,  candidatePointIndex, similarity, pointList, candidate);
                            groupPointList.put(groupId, pointList);
                        } else {
                            List<Point> pointList = groupPointList.get(groupId);
                            Point candidate = new Point();
                            addToPointList(pointsGrouped, candidatePointIndex, similarity, pointList, candidate);
                            groupPointList.put(groupId, pointList);
                        }
                    }
                }
            }
            // A seed with no match forms a singleton group, so every record lands in some group.
            if (!foundGroup) {
                List<Point> pointList = new ArrayList<Point>();
                Point suspect = new Point();
                addToPointList(pointsGrouped,  suspectPointIndex, 1.0, pointList, suspect);
                groupPointList.put(groupId, pointList);

            }
            LOG.debug("Found Group : "+groupId);
            groupId++;
        }
        return groupPointList;
    }

    /**
     * Records id and similarity, appends the point and marks its flag so later scans skip it.
     */
    private void addToPointList(int[] pointsGrouped, int candidatePointIndex, double similarity, List<Point> pointList, Point candidate) {
        candidate.setId(candidatePointIndex);
        candidate.setSimilarity(similarity);
        pointList.add(candidate);
        pointsGrouped[candidatePointIndex] = 1;
    }

    private void getSimilarityFromOtherPoints(Map<Integer, boolean[]> pointHashMap, double threshold, int[] pointsGrouped, HashMap<Integer, List<Point>> groupPointList, int groupId, List<Point> pointList, int currentListSize, MinHash minHash) {
        for (int counter = 0 ; counter < currentListSize;counter++) {
            for (int m =0 ; m<pointHashMap.size();m++) {
                if (pointsGrouped[m] == 0) {
                    double similarity = MinhashSimilarity.similarity(pointHashMap.get(m),pointHashMap.get(pointList.get(counter)), minHash);
                    if (similarity >= threshold) {
                        Point p = new Point();
                        addToPointList(pointsGrouped,  m, similarity, pointList, p);
                        groupPointList.put(groupId, pointList);
                        currentListSize+=1;
                    }
                }
            }
        }
    }

    /**
     * Linear scan from lastIndex for the first free flag, or -1 when none remains.
     */
    private int firstIndexWhereZero(int[] pointsGrouped, int lastIndex) {
        for (int ind = lastIndex; ind < pointsGrouped.length; ind++) {
            if (pointsGrouped[ind] == 0) {
                return ind;
            }
        }
        return -1;
    }
}
