/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.definition;

import java.util.List;

public class MeasureValuesGroup {
    private final List<MeasureValues> measureValues_;

    public MeasureValuesGroup(List<MeasureValues> measureValues) {
        measureValues_ = measureValues;
    }

    public List<MeasureValues> getMeasureValues() {
        return measureValues_;
    }
}
