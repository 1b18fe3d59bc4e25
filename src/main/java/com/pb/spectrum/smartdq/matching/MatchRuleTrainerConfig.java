/*
 * Holds the per-column settings that a training or variation task needs, each map keyed by column
 * name. OfflineProcessManagerImpl.populateMatchRuleTrainerConfig builds one per call from the
 * column details, fills five of the maps with the setters, and passes the object to a
 * VariationTask or TrainingTask.
 */
package com.pb.spectrum.smartdq.matching;

import com.pb.spectrum.smartdq.matching.common.DataImputationType;

import java.util.Map;

/**
 * This class holds the per-column configuration used for training
 */
public class MatchRuleTrainerConfig {

    /**
     * Keys are the column configuration names, so two columns with the same name leave only the
     * last one's imputation type in this HashMap.
     */
    Map<String, DataImputationType> dataImputationType;
    /**
     * The populate helper puts the same fixed placeholder string here for every column; the two
     * non-match maps below get their own fixed strings the same way.
     */
    Map<String, String> dummyDataMatchImputation;
    Map<String, String> dummyDataNonMatchImputation1;
    Map<String, String> dummyDataNonMatchImputation2;
    /**
     * Maps each column name to the semantic type string from its column configuration.
     */
    Map<String, String> semanticTypeInformation;
    /**
     * The shown populate helper never sets this map, so configs it builds return null here.
     */
    Map<String, Map<String, Boolean>> noneSemanticTypeInfo;


    /**
     * Each setter keeps the caller's map reference, so later changes the caller makes to that map
     * show through the getters.
     */
    public void setDataImputationType(Map<String, DataImputationType> dataImputationType) {
        this.dataImputationType = dataImputationType;
    }

    public Map<String, DataImputationType> getDataImputationType() {
        return dataImputationType;
    }

    public Map<String, String> getDummyDataMatchImputation() {
        return dummyDataMatchImputation;
    }

    public void setDummyDataMatchImputation(Map<String, String> dummyDataMatchImputation) {
        this.dummyDataMatchImputation = dummyDataMatchImputation;
    }

    public Map<String, String> getDummyDataNonMatchImputation1() {
        return dummyDataNonMatchImputation1;
    }

    public void setDummyDataNonMatchImputation1(Map<String, String> dummyDataNonMatchImputation1) {
        this.dummyDataNonMatchImputation1 = dummyDataNonMatchImputation1;
    }


    public Map<String, String> getDummyDataNonMatchImputation2() {
        return dummyDataNonMatchImputation2;
    }

    public void setDummyDataNonMatchImputation2(Map<String, String> dummyDataNonMatchImputation2) {
        this.dummyDataNonMatchImputation2 = dummyDataNonMatchImputation2;
    }

    public Map<String, String> getSemanticTypeInformation() {
        return semanticTypeInformation;
    }

    public void setSemanticTypeInformation(Map<String, String> semanticTypeInformation) {
        this.semanticTypeInformation = semanticTypeInformation;
    }

    public Map<String, Map<String, Boolean>> getNoneSemanticTypeInfo() {
        return noneSemanticTypeInfo;
    }

    public void setNoneSemanticTypeInfo(Map<String, Map<String, Boolean>> noneSemanticTypeInfo) {
        this.noneSemanticTypeInfo = noneSemanticTypeInfo;
    }
}
