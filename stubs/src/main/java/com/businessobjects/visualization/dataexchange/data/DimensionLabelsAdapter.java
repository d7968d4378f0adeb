/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.data;

import com.businessobjects.visualization.dataexchange.definition.DimensionLabels;

public class DimensionLabelsAdapter {
    private final DimensionLabels dimensionLabels_;

    DimensionLabelsAdapter(DimensionLabels dimensionLabels) {
        dimensionLabels_ = dimensionLabels;
    }

    public DimensionLabelsData getData() {
        return new DimensionLabelsData(dimensionLabels_.getDriverInfo());
    }
}
