/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange;

import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;
import com.businessobjects.visualization.dataexchange.definition.DimensionLabels;

/** One member of a dimension in a data context. */
public class DimensionLabelsContext {
    private final Object value_;
    private final int level_;
    private final ClientInfoHolder clientInfo_;
    private final DimensionLabels dimensionLabels_;

    public DimensionLabelsContext(Object value, int level, ClientInfoHolder clientInfo, DimensionLabels dimensionLabels) {
        value_ = value;
        level_ = level;
        clientInfo_ = clientInfo;
        dimensionLabels_ = dimensionLabels;
    }

    public Object getValue() {
        return value_;
    }

    public DimensionLabels getDimensionLabels() {
        return dimensionLabels_;
    }
}
