/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.data;

import com.businessobjects.visualization.dataexchange.common.InfoHolder;

/** The data of a dimension; here its members' driver info. */
public class DimensionLabelsData {
    private final InfoHolder[] driverInfo_;

    DimensionLabelsData(InfoHolder[] driverInfo) {
        driverInfo_ = driverInfo;
    }

    public InfoHolder[] getDriverInfo() {
        return driverInfo_;
    }
}
