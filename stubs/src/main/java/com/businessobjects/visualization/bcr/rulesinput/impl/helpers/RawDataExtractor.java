/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.bcr.rulesinput.impl.helpers;

import com.businessobjects.visualization.dataexchange.common.InfoHolder;
import com.businessobjects.visualization.dataexchange.definition.DimensionLabels;

/** Facts about the data themselves. */
public class RawDataExtractor {
    /** Whether a member of the dimension has driver info with this key. */
    public boolean containsDriverInfo(String key, DimensionLabels dimensionLabels) {
        if (dimensionLabels.getDriverInfo() != null) {
            for (InfoHolder info : dimensionLabels.getDriverInfo()) {
                if (info != null && info.getProperties().containsKey(key)) {
                    return true;
                }
            }
        }
        return false;
    }
}
