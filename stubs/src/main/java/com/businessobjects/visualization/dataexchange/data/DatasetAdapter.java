/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.data;

import com.businessobjects.visualization.dataexchange.definition.DatasetDescriptor;

public class DatasetAdapter {
    private final DatasetDescriptor datasetDescriptor_;

    DatasetAdapter(DatasetDescriptor datasetDescriptor) {
        datasetDescriptor_ = datasetDescriptor;
    }

    public AxisAdapter[] getAxisList() {
        AxisAdapter[] axes = new AxisAdapter[datasetDescriptor_.getAxes().size()];
        for (int i = 0; i < axes.length; i++) {
            axes[i] = new AxisAdapter(datasetDescriptor_.getAxes().get(i));
        }
        return axes;
    }
}
