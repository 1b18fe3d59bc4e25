package com.pb.spectrum.smartdq.matching.matchrule.matchruleOptimization;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntityExt;
import com.g1.component.datasight.matcher.matchrule.MatchRuleException;
import com.g1.component.matcher.matchrule.ChildMatchRule;
import com.g1.component.matcher.matchrule.MatchRule;
import com.g1.component.matcher.matchrule.ParentMatchRule;
import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.smartdq.matching.SmartDQTaskAbruptException;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.common.AlgorithmList;
import com.pb.spectrum.smartdq.matching.common.Prediction;
import com.pb.spectrum.smartdq.matching.taskmanagement.SmartDQTaskListener;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.TaskStatus;
import com.pb.spectrum.smartdq.matching.variationsfinder.VariationFinderConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The class takes in the match rule and tagged data pairs as input, and removes branches in the match rule based on
 * optimization rules.
 */
public class MatchRuleBranchComparison {

    public static final int THRESHOLD_ADJUSTMENT_FACTOR = 5;
    public static final int MATCH_COUNT_THRESHOLD = 3;

    public static final Log LOG = LogFactory.getLog(MatchRuleBranchComparison.class);

    public String getOptimizedMatchRule(String ruleJson, List<TaggedDataPair> taggedDataPairList,
            SmartDQTaskListener smartDQTaskListener) throws IOException, MatchRuleException, SmartDQTaskAbruptException,
            ProductEventException {

        //Deserializing the JSON input match rule json into MatchRuleEntityExt object.
        MatchRuleEntityExt matchRuleEntityExt = getMatchRuleEntityExtFromJson(ruleJson);
        List<Integer> branchIdsToRemove = getBranchIdsToRemove(matchRuleEntityExt,taggedDataPairList,smartDQTaskListener);
        // Sorted unique ids are required by deleteBranchesFromMatchRule, which shifts each index
        // by the number of removals already done.
        branchIdsToRemove = getSortedUniqueList(branchIdsToRemove);


        if(VariationFinderConfig.isRemoveMatchCount()) {
            LOG.debug("OPT2: MATCH COUNT REMOVAL ");
            deleteBranchesFromMatchRule(matchRuleEntityExt, branchIdsToRemove);
            // Send task status
            smartDQTaskListener.taskStatus(TaskStatus.InProgress,String.format("Training task in progress - %s completed","85%"));
        }

        if(VariationFinderConfig.isRemoveNot()) {
            LOG.debug("OPT3: NOT REMOVAL ");
            deleteNotSubBranch(matchRuleEntityExt);
            smartDQTaskListener.taskStatus(TaskStatus.InProgress,String.format("Training task in progress - %s completed","90%"));
        }

        if(VariationFinderConfig.isRemoveSingleSubBranch()) {
            LOG.debug("OPT4: SINGLE SUB-BRANCH");
            // Statistics are computed again from scratch because the earlier removals and NOT
            // deletions changed the branches and their keys.
            branchIdsToRemove = applyRemoveSingleSubBranchRule(taggedDataPairList,matchRuleEntityExt,smartDQTaskListener);
            branchIdsToRemove = getSortedUniqueList(branchIdsToRemove);
            // Send task status
            smartDQTaskListener.taskStatus(TaskStatus.InProgress,String.format("Training task in progress - %s completed","95%"));
            deleteBranchesFromMatchRule(matchRuleEntityExt,branchIdsToRemove);
        }

        // Runs after every removal so the condition names are renumbered without gaps and the
        // first remaining sub-branch of each branch has no leading "AND ".
        cascadeCorrectMatchRule(matchRuleEntityExt);

        // Runs last, after the renaming, so duplicates are compared on suspect fields with "AND "
        // already stripped.
        removeDuplicateSubBranch(matchRuleEntityExt);

        //Converting the optimized MatchRuleEntityExt back to json
        ruleJson = getRuleJsonFromMatchRuleEntityExt(matchRuleEntityExt);


        return ruleJson;
    }

    private void cascadeCorrectMatchRule(MatchRuleEntityExt matchRuleEntityExt)
    {
        ParentMatchRule parentMatchRule = ((ParentMatchRule)matchRuleEntityExt.getMatchRule());
        List<MatchRule> allBranches  = parentMatchRule.getChildren();

        int conditionIndex = 1;

        for(int index = 0; index<allBranches.size(); index++)
        {
            //Ensuring that the condition names follow after removing branches
            String conditionName = "Condition" + Integer.toString(conditionIndex) ;
            ((ParentMatchRule)allBranches.get(index)).setName(conditionName);
            conditionIndex++;


            //Removing AND from the suspect field of the first sub-branch
            List<MatchRule> singleBranch  = ((ParentMatchRule)allBranches.get(index)).getChildren();
            // Every branch keeps at least one child: NOT removal drops a branch it empties.
            ChildMatchRule firstChildMatchRule = (ChildMatchRule)singleBranch.get(0);
            String subCondition = firstChildMatchRule.getSuspectField();
            // Only the first child's "AND " prefix is stripped, because it has no preceding
            // sub-condition to join.
            subCondition = subCondition.replaceAll("AND ", "");
            firstChildMatchRule.setSuspectField(subCondition);

        }
    }

    private List<Integer> getSortedUniqueList(List<Integer> branchIdsToRemove)
    {
        //Removing duplicates and sorting list of indices to be removed
        branchIdsToRemove = branchIdsToRemove.stream().distinct().collect(Collectors.toList());
        Collections.sort(branchIdsToRemove);
        return branchIdsToRemove;
    }

    private List<Integer> applyRemoveSingleSubBranchRule(List<TaggedDataPair> taggedDataPairList,
                                                         MatchRuleEntityExt matchRuleEntityExt,
                                                         SmartDQTaskListener smartDQTaskListener)
            throws UnsupportedEncodingException, SmartDQTaskAbruptException {
        Map<String,MatchRuleBranchStatistics> matchRuleBranchStatisticsMap = getBranchStatistics(matchRuleEntityExt,
                taggedDataPairList,smartDQTaskListener);

        List<Integer> removeIdList = removeSingleSubBranch(matchRuleEntityExt,matchRuleBranchStatisticsMap,taggedDataPairList);

        return removeIdList;
    }

    private void deleteBranchesFromMatchRule(MatchRuleEntityExt matchRuleEntityExt,List<Integer> branchIdsToRemove)
    {
        //Deleting the branches to be removed from the list of match_rule branches
        ParentMatchRule parentMatchRule = ((ParentMatchRule)matchRuleEntityExt.getMatchRule());
        List<MatchRule> allBranches  = parentMatchRule.getChildren();

        for(int index = 0; index<branchIdsToRemove.size(); index++)
        {
            // Indices must be sorted ascending and unique: each earlier removal shifts later
            // elements left by one, so subtracting the loop index maps the original branch id to
            // its current position. For example, ids [1, 3] remove position 1 and then position 2.
            // Duplicates or unsorted ids would delete the wrong branch or go out of bounds.
            allBranches.remove(branchIdsToRemove.get(index) - index);

        }

    }

    private void deleteNotSubBranch(MatchRuleEntityExt matchRuleEntityExt) throws MatchRuleException
    {
        ParentMatchRule parentMatchRule = ((ParentMatchRule)matchRuleEntityExt.getMatchRule());
        List<MatchRule> allBranches  = parentMatchRule.getChildren();

        for(int i=0;i<allBranches.size();i++)
        {
            List<MatchRule> singleBranch  = ((ParentMatchRule)allBranches.get(i)).getChildren();
            LOG.debug(((ParentMatchRule) allBranches.get(i)).getName());
            LOG.debug("Size of single branch early "+ singleBranch.size());

            int numRemoved = 0;
            int branchSize = singleBranch.size();
            for(int runCounter = 0; runCounter < branchSize; runCounter++)
            {

                // Subtracting numRemoved keeps the read position aligned with the shrinking list.
                // The loop runs over the original size, so every child is visited exactly once
                // even though removed ones are taken out in place.
                ChildMatchRule childMatchRule = (ChildMatchRule)singleBranch.get(runCounter - numRemoved);
                String algorithmName = childMatchRule.getAlgorithms().get(0).getName();
                double weight = childMatchRule.getThreshold();
                boolean isMatchWhenNotTrue = childMatchRule.isMatchWhenNotTrue();

                if(isMatchWhenNotTrue) {
                    LOG.debug(algorithmName+" "+ weight + " " + isMatchWhenNotTrue+ " Removed");
                    singleBranch.remove(runCounter - numRemoved);
                    numRemoved++;
                }

            }
            LOG.debug("Size of single branch after "+ singleBranch.size());
            // A branch of NOT conditions alone has nothing left to match on, so it goes too.
            if(singleBranch.isEmpty()) {
                allBranches.remove(i--);
            }
        }

    }

    /*
    Method to raise threshold values of non-NOT conditions to the average match score
    less a tolerance of 5
     */
    private void adjustThresholds(Map<String,MatchRuleBranchStatistics> matchRuleBranchStatisticsMap)
    {
        LOG.debug("OPT1: ADJUST THRESHOLDS ");
        for(String branchKey : matchRuleBranchStatisticsMap.keySet())
        {

            MatchRuleBranchStatistics matchRuleBranchStatistics = matchRuleBranchStatisticsMap.get(branchKey);
            Map<ChildMatchRule,List<Double>> algorithmScoresMap = matchRuleBranchStatistics.getAlgorithmScores();
            for(ChildMatchRule childMatchRule : algorithmScoresMap.keySet())
            {
                double algorithmMatchScore = childMatchRule.getThreshold();
                List<Double> matchScores = algorithmScoresMap.get(childMatchRule);
                // getAsDouble throws if the list is empty. Scores are only added when a branch
                // fires, so each list here has at least one entry.
                double averageMatchScore = matchScores.stream().mapToDouble(i -> i).average().getAsDouble();

                //Changing the threshold to set non-NOT conditions
                if(algorithmMatchScore < averageMatchScore - THRESHOLD_ADJUSTMENT_FACTOR && !(childMatchRule.isMatchWhenNotTrue()) )
                {
                    algorithmMatchScore = averageMatchScore - THRESHOLD_ADJUSTMENT_FACTOR;
                    LOG.debug("Branch : " + branchKey);
                    LOG.debug("Score of " +childMatchRule.getAlgorithms().get(0).getName() + " changed from " +
                            childMatchRule.getThreshold() + " to" + algorithmMatchScore);
                    LOG.debug("Avg score " + averageMatchScore );
                    // The cast truncates toward zero, so an average of 80.9 gives 75.9, which is
                    // stored as 75.
                    childMatchRule.setThreshold((int)algorithmMatchScore);

                }

            }
        }





    }

    /*
    Method to get total non-match count
     */
    private int getTotalNonMatchCount(List<TaggedDataPair> taggedDataList)
    {
        int nonMatchCount = 0;
        for(TaggedDataPair taggedDataPair : taggedDataList)
        {
            if(taggedDataPair.getUserPrediction().equals(Prediction.NonMatch))
                nonMatchCount = nonMatchCount + 1;
        }

        return nonMatchCount;

    }


    /*
     Method to get total match count
     */
    private int getTotalMatchCount(List<TaggedDataPair> taggedDataList)
    {
        int matchCount = 0;
        for(TaggedDataPair taggedDataPair : taggedDataList)
        {
            if(taggedDataPair.getUserPrediction().equals(Prediction.Match))
                matchCount = matchCount + 1;
        }

        return matchCount;

    }

    /*
    Returns the indices of branches that must be removed according to the single sub-branch rules
     */
    private List<Integer> removeSingleSubBranch(MatchRuleEntityExt matchRuleEntityExt,
                                                Map<String,MatchRuleBranchStatistics> matchRuleBranchStatisticsMap,
                                                List<TaggedDataPair> taggedDataList)
    {
        int numCol = 0;

        // The column count comes from the first pair only. With no pairs, numCol stays 0 and the
        // counts are 0.
        if(taggedDataList.size()>0)
            numCol = taggedDataList.get(0).getTaggedData1().size();

        int nonMatchCount = getTotalNonMatchCount(taggedDataList);
        int matchCount = getTotalMatchCount(taggedDataList);

        List<Integer> branchToRemove = new ArrayList<>();

        ParentMatchRule parentMatchRule = (ParentMatchRule)matchRuleEntityExt.getMatchRule();
        List<MatchRule> allBranches  = parentMatchRule.getChildren();

        // Iterating through each branch
        for(int i=0;i<allBranches.size();i++)
        {
            List<MatchRule> singleBranch  = ((ParentMatchRule)allBranches.get(i)).getChildren();
            String branchKey = generateBranchKey(singleBranch);

            int noNotSubBranchCount = 0;

            branchKey = ((ParentMatchRule)parentMatchRule.getChildren().get(i)).getName()+"_"+branchKey;

            // The key is built exactly as in ruleOptimizationTaggedData. With no tagged pairs the map
            // is empty, and the branch gets empty statistics.
            MatchRuleBranchStatistics matchRuleBranchStatistics = matchRuleBranchStatisticsMap.getOrDefault(branchKey, new MatchRuleBranchStatistics());

            Map<ChildMatchRule,List<Double>> subBranchMap = matchRuleBranchStatistics.getAlgorithmScores();

            Set<String> columnNameSet = new LinkedHashSet<>();

            // Only sub-branches that fired at least once appear in the algorithm scores. A branch
            // that never fired counts zero non-NOT sub-branches here and escapes rules 2 and 3.
            for(Map.Entry<ChildMatchRule,List<Double>> entry: subBranchMap.entrySet() ){
                if(!entry.getKey().isMatchWhenNotTrue())
                {
                    noNotSubBranchCount++;
                    columnNameSet.add(entry.getKey().getSuspectField().replaceAll("AND ",""));

                }
            }

            // The cutoff is a percentage. With a value of 10 and 200 non-matches, more than 20
            // false positives removes the branch. A branch can be added twice by different rules,
            // so the caller deduplicates.
            if(matchRuleBranchStatistics.getFalsePositives() > ((VariationFinderConfig.getRemoveSingleCutoffValue()*0.01)*nonMatchCount))
            {
                //Rule 1: False Positives must not exceed removeSingleCutoffValue percent of total Non Match
                branchToRemove.add(i);
                LOG.debug(branchKey + " removed due to single sub branch rule ");
                LOG.debug("False Positives : " + matchRuleBranchStatistics.getFalsePositives());
                LOG.debug("Total NonMatch : " + nonMatchCount);


            }
            // A set size of 1 means every non-NOT sub-branch uses the same column once the "AND "
            // prefix is stripped.
            if((noNotSubBranchCount > 1 && columnNameSet.size() == 1) || (noNotSubBranchCount == 1))
            {
                //Rule 2: Several non-NOT sub-branches operating on the same column
                //Rule 3: A branch with a single non-NOT sub-branch
                //With fewer than 4 columns such a branch is only discarded if its true positives are under 10% of all matches
                if(numCol < 4)
                {
                    // With 50 matches, a branch is removed when it has fewer than 5 true
                    // positives.
                    if (matchRuleBranchStatistics.getTruePositives() < 0.10*matchCount)
                    {
                        branchToRemove.add(i);
                        LOG.debug(branchKey + " removed due to same column name multiple algos ");
                        LOG.debug("False Positives : " + matchRuleBranchStatistics.getFalsePositives());
                        LOG.debug("Match Count : " + nonMatchCount);
                    }

                }


                else
                {
                    branchToRemove.add(i);
                    LOG.debug(branchKey + " removed due to same column name multiple algos ");
                    LOG.debug("False Positives : " + matchRuleBranchStatistics.getFalsePositives());
                    LOG.debug("Match Count : " + nonMatchCount);

                }


            }
        }

        return branchToRemove;

    }

    private MatchRuleEntityExt removeDuplicateSubBranch(MatchRuleEntityExt matchRuleEntityExt)
    {
        //Iterating through all branches in the match rule
        ParentMatchRule parentMatchRule = ((ParentMatchRule)matchRuleEntityExt.getMatchRule());
        List<MatchRule> allBranches  = parentMatchRule.getChildren();

        LOG.debug("OPT 5: Remove duplicate sub branches");

        for(int i=0;i<allBranches.size();i++)
        {
            List<MatchRule> singleBranch  = ((ParentMatchRule)allBranches.get(i)).getChildren();
            Set<String> uniqueSubBranches = new LinkedHashSet<>();
            LOG.debug(((ParentMatchRule) allBranches.get(i)).getName());
            LOG.debug("Size of  branch early "+ singleBranch.size());

            int numRemoved = 0;
            int branchSize = singleBranch.size();
            for(int runCounter = 0; runCounter < branchSize; runCounter++)
            {

                ChildMatchRule childMatchRule = (ChildMatchRule)singleBranch.get(runCounter - numRemoved);
                String algorithmName = childMatchRule.getAlgorithms().get(0).getName();
                double weight = childMatchRule.getThreshold();
                boolean isMatchWhenNotTrue = childMatchRule.isMatchWhenNotTrue();
                String columnName = childMatchRule.getSuspectField();
                columnName = columnName.replaceAll("AND ","");

                // The signature strips "AND " so the same condition counts as a duplicate whether
                // or not it is the first child. The first occurrence is kept.
                String branchSignature = columnName+"_"+algorithmName+"_"+Double.toString(weight)+"_"+Boolean.toString(isMatchWhenNotTrue);

                if(uniqueSubBranches.contains(branchSignature)){
                    LOG.debug(columnName+" "+algorithmName+" "+ weight + " "  + isMatchWhenNotTrue+ " Removed");
                    singleBranch.remove(runCounter - numRemoved);
                    numRemoved++;
                }
                else
                {
                    uniqueSubBranches.add(branchSignature);
                }

            }
            LOG.debug("Size of single branch after "+ singleBranch.size());
        }
        return matchRuleEntityExt;
    }


    /*
    Returns list of branches to be deleted. Each branch is indexed starting from 0.
    Also does threshold adjustment
     */
    private List<Integer> getBranchIdsToRemove(MatchRuleEntityExt matchRuleEntityExt,List<TaggedDataPair> taggedList,
                                               SmartDQTaskListener smartDQTaskListener)
            throws UnsupportedEncodingException, SmartDQTaskAbruptException {
        //Creating branch wise statistics for the Match rule
        //Iterating through each tagged data point and validating its components against the MatchRuleEntityExt
        Map<String,MatchRuleBranchStatistics> matchRuleBranchStatisticsMap = getBranchStatistics(matchRuleEntityExt,
                taggedList,smartDQTaskListener);

        List<Integer> branchIdsToRemove = new ArrayList<>();

        //Applying optimization parameters on the MatchRuleStatistics Map,
        // and storing the branches which should be deleted
        int branchId = -1;

        // Branch ids are assigned in the map's iteration order. This matches child order only
        // because the map is a LinkedHashMap filled in child order and every branch key is unique.
        // If two branches shared a name and key, they would collapse into one entry and every
        // later id would be shifted.
        for(String branchKey : matchRuleBranchStatisticsMap.keySet())
        {
            if(!smartDQTaskListener.isCancelled()) {
                branchId = branchId+1;
                LOG.debug("Branch: " + branchKey);
                LOG.debug("Match Count: " + matchRuleBranchStatisticsMap.get(branchKey).getCountNum());
                LOG.debug(" ");

                //Deleting the branch if the count of training examples fired for it is less than a certain threshold
                if (matchRuleBranchStatisticsMap.get(branchKey).getCountNum() < MATCH_COUNT_THRESHOLD)
                    branchIdsToRemove.add(branchId);


            }
            else
            {
                throw new SmartDQTaskAbruptException("Training task cancelled");
            }
        }
        // Threshold adjustment mutates the ChildMatchRule objects held in the entity, so it
        // changes the rule that is later serialized even though it only receives the statistics
        // map.
        if (VariationFinderConfig.isAdjustThresholds())
            adjustThresholds(matchRuleBranchStatisticsMap);

        return branchIdsToRemove;
    }

    private void printBranchExamples(Map<String,MatchRuleBranchStatistics> matchRuleBranchStatisticsMap,String branchKey)
    {
        List<TaggedDataPair> currentBranchExamples  = matchRuleBranchStatisticsMap.get(branchKey).getBranchExamples();
        for(int i=0;i<currentBranchExamples.size();i++)
        {
            LOG.debug(currentBranchExamples.get(i).getTaggedData1().toString());
            LOG.debug(currentBranchExamples.get(i).getTaggedData2().toString());
        }
    }

    private Map<String,MatchRuleBranchStatistics> getBranchStatistics(MatchRuleEntityExt matchRuleEntityExt,
                                                                      List<TaggedDataPair> taggedDataList,
                                                                      SmartDQTaskListener smartDQTaskListener)
            throws UnsupportedEncodingException, SmartDQTaskAbruptException {

        Map<String,MatchRuleBranchStatistics> matchRuleBranchStatisticsMap = new LinkedHashMap<>();

        ruleOptimizationTaggedData(matchRuleEntityExt,taggedDataList,matchRuleBranchStatisticsMap,smartDQTaskListener);

        return matchRuleBranchStatisticsMap;


    }

    private MatchRuleBranchStatistics updateMatchRuleBranchAlgoScores(MatchRuleBranchStatistics matchRuleBranchStatistics,
                                                                      BranchActivationStatus branchActivationStatus)
    {

        Map<ChildMatchRule,Double> scoresMap = branchActivationStatus.getMatchScoresMap();
        Map<ChildMatchRule,List<Double>> scoresListMap = matchRuleBranchStatistics.getAlgorithmScores();

        for(Map.Entry<ChildMatchRule,Double> branch : scoresMap.entrySet())
        {
            double matchScore = scoresMap.get(branch.getKey());
            List<Double> matchScoresList = scoresListMap.get(branch.getKey());

            if(matchScoresList == null)
                matchScoresList  = new ArrayList<>();

            matchScoresList.add(matchScore);
            scoresListMap.put(branch.getKey(),matchScoresList);


        }

        matchRuleBranchStatistics.setAlgorithmScores(scoresListMap);
        return matchRuleBranchStatistics;




    }

    private void ruleOptimizationTaggedData(MatchRuleEntityExt matchRuleEntityExt, List<TaggedDataPair> taggedDataList,
                                            Map<String, MatchRuleBranchStatistics> matchRuleBranchStatisticsMap,
                                            SmartDQTaskListener smartDQTaskListener)
            throws UnsupportedEncodingException, SmartDQTaskAbruptException {


        for(TaggedDataPair taggedDataPair : taggedDataList)
        {
            if(!smartDQTaskListener.isCancelled()) {

                //Iterating through each branch for a tagged data sample to check whether it is being fired, and accordingly take action
                ParentMatchRule parentMatchRule = (ParentMatchRule) matchRuleEntityExt.getMatchRule();
                for (int i = 0; i < parentMatchRule.getChildren().size(); i++) {
                    List<MatchRule> singleBranch = ((ParentMatchRule) parentMatchRule.getChildren().get(i)).getChildren();
                    BranchActivationStatus branchActivationStatus = isBranchActivated(taggedDataPair, singleBranch);


                    String branchKey = generateBranchKey(singleBranch);
                    branchKey = ((ParentMatchRule) parentMatchRule.getChildren().get(i)).getName() + "_" + branchKey;

                    // Every branch gets an entry on the first pair, even branches that never fire,
                    // so later lookups and positional ids cover all branches. If the pair list is
                    // empty, the map stays empty.
                    if (!matchRuleBranchStatisticsMap.containsKey(branchKey)) {
                        //If the branch key is not yet in the map, add it
                        MatchRuleBranchStatistics matchRuleBranchStatistics = new MatchRuleBranchStatistics();
                        matchRuleBranchStatisticsMap.put(branchKey, matchRuleBranchStatistics);
                    }


                    if (branchActivationStatus.isBranchActive()) {
                        //If the branch is activated by an example, add it to the TRUE POSITIVE / FALSE POSITIVE counts
                        MatchRuleBranchStatistics matchRuleBranchStatistics = matchRuleBranchStatisticsMap.get(branchKey);

                        //Updating the matchScores for the current branch using the branch statistics
                        matchRuleBranchStatistics = updateMatchRuleBranchAlgoScores(matchRuleBranchStatistics, branchActivationStatus);

                        // Counts all firings regardless of label; true and false positives are
                        // tallied separately below.
                        matchRuleBranchStatistics.setCountNum(matchRuleBranchStatistics.getCountNum() + 1);
                        List<TaggedDataPair> currentBranchExamples = matchRuleBranchStatistics.getBranchExamples();
                        currentBranchExamples.add(taggedDataPair);
                        matchRuleBranchStatistics.setBranchExamples(currentBranchExamples);


                        if (taggedDataPair.getUserPrediction().equals(Prediction.NonMatch))
                            matchRuleBranchStatistics.setFalsePositives(matchRuleBranchStatistics.getFalsePositives() + 1);

                        if (taggedDataPair.getUserPrediction().equals(Prediction.Match))
                            matchRuleBranchStatistics.setTruePositives(matchRuleBranchStatistics.getTruePositives() + 1);

                        matchRuleBranchStatisticsMap.put(branchKey, matchRuleBranchStatistics);
                    } else {
                        MatchRuleBranchStatistics matchRuleBranchStatistics = matchRuleBranchStatisticsMap.get(branchKey);
                        if (taggedDataPair.getUserPrediction().equals(Prediction.NonMatch))
                            matchRuleBranchStatistics.setTrueNegatives(matchRuleBranchStatistics.getTrueNegatives() + 1);

                        if (taggedDataPair.getUserPrediction().equals(Prediction.Match))
                            matchRuleBranchStatistics.setFalseNegatives(matchRuleBranchStatistics.getFalseNegatives() + 1);

                        matchRuleBranchStatisticsMap.put(branchKey, matchRuleBranchStatistics);

                    }

                }
            }
            else{
                throw  new SmartDQTaskAbruptException("Training task cancelled");
            }
        }




    }

    /*
    Deserializing the MatchRuleEntityExt from input MatchRuleJson
     */
    public MatchRuleEntityExt getMatchRuleEntityExtFromJson(String ruleJson) throws IOException {
        // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a single JSON value be read where the entity expects a
        // list.
        ObjectMapper objectMapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        return objectMapper.readValue(ruleJson, MatchRuleEntityExt.class);
    }

    /*
    Serializing the MatchRuleEntityExt to String of Json
     */
    private String getRuleJsonFromMatchRuleEntityExt(MatchRuleEntityExt matchRuleEntityExt) throws JsonProcessingException {
        ObjectMapper objectMapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        return objectMapper.writeValueAsString(matchRuleEntityExt);
    }


    /*
    Get matching algorithm scores
     */
    private double getMatchingAlgorithmScore(String algorithmName, String suspectValue, String candidateValue)
            throws UnsupportedEncodingException {

        // Throws NullPointerException if the algorithm name is not registered in the map.
        return AlgorithmList.algoNameToAlgoInstanceMap.get(algorithmName).compare(suspectValue, candidateValue);
    }

    /*
     Map key for sub-branch is a string concatenation of  algorithm , suspect_field, weight,isMatchWhenNotTrue respectively
     */
    private String generateBranchKey(List<MatchRule> matchRuleList)
    {

        String branchKey = "";

        for (MatchRule matchRule : matchRuleList) {

            ChildMatchRule childMatchRule = (ChildMatchRule) matchRule;

            String suspectField = childMatchRule.getSuspectField();
            String algorithmName = childMatchRule.getAlgorithms().get(0).getName();

            double weight = childMatchRule.getThreshold();
            boolean isMatchWhenNotTrue = childMatchRule.isMatchWhenNotTrue();
            // The threshold is part of the key, so threshold adjustment changes the key.
            // Statistics built before an adjustment no longer match the rebuilt keys, which is why
            // they are recomputed.
            branchKey = branchKey + "_" + algorithmName + "_" + suspectField +"_"+ Double.toString(weight)+"_"
                    + Boolean.toString(isMatchWhenNotTrue);
        }
        // Drops the leading "_" added before the first sub-branch. An empty branch makes
        // substring(1) throw.
        return branchKey.substring(1);
    }


    /*
       Validate if branch of match rule is activated by the training example
       Each branch is evaluated based on ANDing condition
       Each sub-branch under the branch is evaluated with algorithm, threshold, and the suspect/candidate field values from the example.
     */
    private BranchActivationStatus isBranchActivated(TaggedDataPair taggedDataPair, List<MatchRule> childMatchRuleList)
            throws UnsupportedEncodingException {

        BranchActivationStatus branchActivationStatus = new BranchActivationStatus();


        for (MatchRule matchRule : childMatchRuleList) {


            ChildMatchRule childMatchRule = (ChildMatchRule) matchRule;

            String algorithmName = childMatchRule.getAlgorithms().get(0).getName();
            double weight = childMatchRule.getThreshold();
            boolean isMatchWhenNotTrue = childMatchRule.isMatchWhenNotTrue();
            String suspectField = childMatchRule.getSuspectField();
            // "NOT " and "AND " prefixes are stripped so the remaining text is a plain column name
            // for looking up both records.
            suspectField = suspectField.replaceAll("NOT ", "");
            suspectField = suspectField.replaceAll("AND ","");



            //Extracting the suspect & candidate value pairs for the particular algorithm
            String suspectValue = taggedDataPair.getTaggedData1().get(suspectField);
            String candidateValue = taggedDataPair.getTaggedData2().get(suspectField);

            //Evaluating the suspectValue and candidateValue using the Algorithm for a particular branch
            double matchScore = getMatchingAlgorithmScore(algorithmName, suspectValue, candidateValue);
            Map<ChildMatchRule,Double> matchScoresMap = branchActivationStatus.getMatchScoresMap();

            matchScoresMap.put(childMatchRule,matchScore);

            // A score equal to the threshold counts as not matching, since the comparison is
            // strict.
            if (matchScore > weight)
            {
                /*
                For a branch to be activated:
                (1): If a sub-branch is activated because the condition is satisfied, but the condition has 'NOT',
                then the branch is not activated
                (2): If a sub-branch is not activated, but the condition uses 'NOT', then the branch is activated
                 */
                if (isMatchWhenNotTrue)
                {
                    // Evaluation stops at the first failing sub-branch because the branch is an
                    // AND of its sub-branches.
                    branchActivationStatus.setBranchActive(false);
                    return branchActivationStatus;
                }

            }
            else if(!isMatchWhenNotTrue)
            {
                branchActivationStatus.setBranchActive(false);
                return branchActivationStatus;
            }
        }

        // Reached only when every sub-branch passed. An empty branch counts as active.
        branchActivationStatus.setBranchActive(true);
        return branchActivationStatus;
    }


}
