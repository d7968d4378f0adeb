/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange;

/** What a drawn item stands for: its measure values, its dimension members and their axis positions. */
public class DataContext {
    private final MeasureValuesContext[] measureValuesContexts_;
    private final DimensionLabelsContext[] dimensionLabelsContexts_;
    private final int[] axisIndexes_;

    public DataContext(MeasureValuesContext[] measureValuesContexts, DimensionLabelsContext[] dimensionLabelsContexts) {
        this(measureValuesContexts, dimensionLabelsContexts, null);
    }

    public DataContext(MeasureValuesContext[] measureValuesContexts, DimensionLabelsContext[] dimensionLabelsContexts,
            int[] axisIndexes) {
        measureValuesContexts_ = measureValuesContexts;
        dimensionLabelsContexts_ = dimensionLabelsContexts;
        axisIndexes_ = axisIndexes;
    }

    public int[] getAxisIndexes() {
        return axisIndexes_;
    }

    public MeasureValuesContext[] getMeasureValuesContexts() {
        return measureValuesContexts_;
    }

    public DimensionLabelsContext[] getDimensionLabelsContexts() {
        return dimensionLabelsContexts_;
    }
}
