/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange;

import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;
import com.businessobjects.visualization.dataexchange.common.InfoHolder;
import com.businessobjects.visualization.dataexchange.definition.DimensionLabels;

/** A member in a data context, with the driver info of the member. */
public class DimensionLabelsContextWithDriverInfo extends DimensionLabelsContext {
    private final InfoHolder driverInfo_;

    public DimensionLabelsContextWithDriverInfo(Object value, int level, ClientInfoHolder clientInfo, InfoHolder driverInfo,
            DimensionLabels dimensionLabels) {
        super(value, level, clientInfo, dimensionLabels);
        driverInfo_ = driverInfo;
    }
}
