/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange;

import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;
import com.businessobjects.visualization.dataexchange.common.InfoHolder;
import com.businessobjects.visualization.dataexchange.definition.MeasureValues;

/** A measure value in a data context, with the driver info of the value (e.g. "color"). */
public class MeasureValuesContextWithDriverInfo extends MeasureValuesContext {
    private final InfoHolder driverInfo_;

    /** @param secondValue, flag, unused not kept (the driver passes 1.7E308, false, null) */
    public MeasureValuesContextWithDriverInfo(double value, double secondValue, boolean flag, MeasureValues measureValues,
            Object unused, ClientInfoHolder clientInfo, InfoHolder driverInfo) {
        super(value, measureValues, unused, clientInfo);
        driverInfo_ = driverInfo;
    }

    public InfoHolder getDriverInfo() {
        return driverInfo_;
    }
}
