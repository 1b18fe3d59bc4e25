/*
 * Partitions records into groups by a greedy seed pass over int feature vectors, then maps each
 * group's point indices back to records. groupSimilarPoints takes the lowest unplaced index as
 * seed, scores every later unplaced point against that seed alone with bucketed Jaccard
 * similarity, and puts all points at or above the threshold in the seed's group, so membership is
 * not transitive. convertToGroups then resolves each point id as a position in the record list,
 * while the task listener is polled for cancellation and fed progress throughout.
 */
package com.pb.spectrum.smartdq.matching.clustering;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.smartdq.matching.SmartDQTaskAbruptException;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TaskStatus;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GroupsGeneratorJaccard {

    private static final Log LOG = LogFactory.getLog(GroupsGeneratorJaccard.class);

    public Map<String, List<DataMap>> createGroups(Map<Integer, int[]> pointHashMap, List<DataMap> recordMap, double threshold, SmartDQTaskListener smartDQTaskListener) throws SmartDQTaskAbruptException, ProductEventException {
        LOG.debug("Grouping the points");
        // Vector keys must run from 0 to size-1 and match positions in recordMap, since both steps
        // look points up by index.
        Map<Integer, List<Point>> pointsAfterGrouping = groupSimilarPoints(pointHashMap, threshold, recordMap.size(), smartDQTaskListener);
        Map<String , List<DataMap>> finalGroups = convertToGroups(pointsAfterGrouping, recordMap, smartDQTaskListener);
        LOG.debug("Grouping process completed");
        return finalGroups;
    }

    /**
     * Groups keep their numeric ids as string keys, in the order the grouping map's key set yields
     * them; cancellation is checked once per group.
     */
    private Map<String, List<DataMap>> convertToGroups(Map<Integer, List<Point>> pointsAfterGrouping, List<DataMap> recordMap, SmartDQTaskListener smartDQTaskListener) throws SmartDQTaskAbruptException {
        Map<String , List<DataMap>> finalGroups = new LinkedHashMap<String, List<DataMap>>();
        for (Integer key : pointsAfterGrouping.keySet()) {
            if (!smartDQTaskListener.isCancelled()) {
                List<Point> points = pointsAfterGrouping.get(key);
                List<DataMap> pointsList = new ArrayList<DataMap>();
                for (Point point : points) {
                    pointsList.add(recordMap.get(point.getId()));
                }
                finalGroups.put(String.valueOf(key), pointsList);
            } else {
                throw new SmartDQTaskAbruptException("Clustering task cancelled");
            }

        }

        return finalGroups;
    }

    private Map<Integer, List<Point>> groupSimilarPoints(Map<Integer, int[]> pointHashMap, double threshold, int numRecords, SmartDQTaskListener smartDQTaskListener) throws SmartDQTaskAbruptException, ProductEventException {

        // One flag per point: 0 while free, 1 once placed; each point is placed exactly once.
        int [] pointsGrouped  = new int [pointHashMap.size()];

        HashMap<Integer, List< Point>> groupPointList = new HashMap<Integer, List<Point>>();

        int groupId = 0;
        int lastIndex = 0;

        int numGroupsClustered = 0;
        // Starts where the caller's 30% report left off and grows by 0.1 per report.
        double percentageProgress = 30;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        while(lastIndex != -1) {

            if (smartDQTaskListener.isCancelled()) {
                throw new SmartDQTaskAbruptException("Clustering task cancelled");
            }

            // Every index below the previous seed is already placed, so the scan resumes there; -1
            // means all points are grouped. An empty vector map ends the loop at once with no
            // groups.
            int suspectPointIndex = firstIndexWhereZero(pointsGrouped, lastIndex);
            lastIndex = suspectPointIndex;
            if (suspectPointIndex == -1) {
                break;
            }
            int[] suspectPointVector = pointHashMap.get(suspectPointIndex);
            boolean foundGroup = false;
            // Only later points are candidates, since earlier ones are placed; each is compared
            // with the seed, so the pass is quadratic in the worst case.
            for (int candidatePointIndex = suspectPointIndex + 1; candidatePointIndex < pointHashMap.size(); candidatePointIndex++) {
                if (pointsGrouped[candidatePointIndex] == 0 ) {
                    int[] candidatePointVector = pointHashMap.get(candidatePointIndex);
                    double similarity = JaccardSimilarity.similarityWithBucketing(suspectPointVector, candidatePointVector);
                    if (similarity >= threshold ) {
                        foundGroup = true;
                        // The first match creates the group with the seed at similarity 1.0, then
                        // the candidate; later matches are appended to it.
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
            // Counts points placed since the last report, not groups.
            numGroupsClustered = numGroupsClustered + groupPointList.get(groupId).size();
            groupId++;

            // A report fires once at least 0.2% of the records have been placed since the last
            // one: with 10,000 records, every 20 points; below 500 records the bar is under one
            // point, so every group reports. Rounding up makes the first report show 31.
            if (numGroupsClustered >= numRecords * 0.002) {
                percentageProgress += 0.1;
                double displayPercentageProgress = Math.ceil(percentageProgress);
                smartDQTaskListener.taskStatus(TaskStatus.InProgress, String.format("Grouping task in progress - %s completed", nf.format(displayPercentageProgress) + "%"));
                numGroupsClustered = 0;
            }
        }
        return groupPointList;
    }

    /**
     * Records id and similarity, appends the point and marks its flag; the mark keeps it out of
     * every later seed and candidate scan.
     */
    private void addToPointList(int[] pointsGrouped, int candidatePointIndex, double similarity, List<Point> pointList, Point candidate) {
        candidate.setId(candidatePointIndex);
        candidate.setSimilarity(similarity);
        pointList.add(candidate);
        pointsGrouped[candidatePointIndex] = 1;
    }

    private void getSimilarityFromOtherPoints(Map<Integer, int[]> pointHashMap, double threshold, int[] pointsGrouped, HashMap<Integer, List<Point>> groupPointList, int groupId, List<Point> pointList, int currentListSize) {
        for (int counter = 0 ; counter < currentListSize;counter++) {
            for (int m =0 ; m<pointHashMap.size();m++) {
                if (pointsGrouped[m] == 0) {
                    double similarity = JaccardSimilarity.similarityWithBucketing(pointHashMap.get(m),pointHashMap.get(pointList.get(counter)));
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
