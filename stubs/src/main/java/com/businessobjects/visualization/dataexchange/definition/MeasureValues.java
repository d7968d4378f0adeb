/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.definition;

import com.businessobjects.visualization.dataexchange.common.InfoHolder;

/**
 * A measure: values[j][i] is the value at position i of axis 0 and position j of axis 1 (one row when there is
 * no axis 1). 1.7E308 marks a missing value. Driver info (e.g. "color") may be given the same way.
 */
public class MeasureValues extends DataContainer {
    private final double[][] values_;
    private final InfoHolder[][] driverInfo_;

    /** @param driverInfo laid out like the values, or null */
    public MeasureValues(String name, double[][] values, InfoHolder[][] driverInfo) {
        super(name);
        values_ = values;
        driverInfo_ = driverInfo;
    }

    public double[][] getValues() {
        return values_;
    }

    public InfoHolder[][] getDriverInfo() {
        return driverInfo_;
    }
}
