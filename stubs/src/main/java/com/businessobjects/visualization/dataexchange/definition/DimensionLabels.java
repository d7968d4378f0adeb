/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.definition;

import com.businessobjects.visualization.dataexchange.common.InfoHolder;

/**
 * A dimension: one member value per position of its axis, each with its driver info (e.g. "feature-id",
 * "lng-lat"). All the dimensions of an axis have one member per position.
 */
public class DimensionLabels extends DataContainer {
    private final Object[] values_;
    private final InfoHolder[] driverInfo_;

    /** @param driverInfo one per member, or null when the members have none */
    public DimensionLabels(String name, Object[] values, InfoHolder[] driverInfo) {
        super(name);
        values_ = values;
        driverInfo_ = driverInfo;
    }

    public Object[] getValues() {
        return values_;
    }

    public InfoHolder[] getDriverInfo() {
        return driverInfo_;
    }
}
