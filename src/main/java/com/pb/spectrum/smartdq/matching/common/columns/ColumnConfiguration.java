/*
 * Plain holder of one matching column's settings, with no checks in its setters; the project
 * provider stores it inside MatchingColumnDetails and hands it back through
 * getColumnConfiguration.
 */
package com.pb.spectrum.smartdq.matching.common.columns;

import com.pb.spectrum.smartdq.matching.common.DataImputationType;

/**
 * A matching column: its name, its semantic type and how its missing values count.
 */
public class ColumnConfiguration {

    private String name;
    private String semanticType;
    /**
     * Left null until set, so the class itself chooses neither NullAsMatch nor NullAsNonMatch.
     */
    private DataImputationType dataImputationType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSemanticType() {
        return semanticType;
    }

    public void setSemanticType(String semanticType) {
        this.semanticType = semanticType;
    }

    public DataImputationType getDataImputationType() {
        return dataImputationType;
    }

    public void setDataImputationType(DataImputationType dataImputationType) {
        this.dataImputationType = dataImputationType;
    }
}
