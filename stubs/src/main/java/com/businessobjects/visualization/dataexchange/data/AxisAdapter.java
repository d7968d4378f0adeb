/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.data;

import com.businessobjects.visualization.dataexchange.definition.AxisDefinition;

public class AxisAdapter {
    private final AxisDefinition axis_;

    AxisAdapter(AxisDefinition axis) {
        axis_ = axis;
    }

    /** The dimensions of the axis, outermost first. */
    public DimensionLabelsAdapter[] getDimensionLabelsList() {
        DimensionLabelsAdapter[] list = new DimensionLabelsAdapter[axis_.getDimensionLabels().size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = new DimensionLabelsAdapter(axis_.getDimensionLabels().get(i));
        }
        return list;
    }
}
