/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.definition;

import java.util.List;

/** The data set: its axes (axis 0 first) and its measures. */
public class DatasetDescriptor {
    private final List<AxisDefinition> axes_;
    private final List<MeasureValuesGroup> valueGroups_;

    public DatasetDescriptor(List<AxisDefinition> axes, List<MeasureValuesGroup> valueGroups) {
        axes_ = axes;
        valueGroups_ = valueGroups;
    }

    public List<AxisDefinition> getAxes() {
        return axes_;
    }

    public List<MeasureValuesGroup> getValueGroups() {
        return valueGroups_;
    }
}
