/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.definition;

import java.util.List;

/** An axis of the data set: its dimensions, outermost first. */
public class AxisDefinition {
    private final List<DimensionLabels> dimensionLabels_;

    public AxisDefinition(List<DimensionLabels> dimensionLabels) {
        dimensionLabels_ = dimensionLabels;
    }

    public List<DimensionLabels> getDimensionLabels() {
        return dimensionLabels_;
    }
}
