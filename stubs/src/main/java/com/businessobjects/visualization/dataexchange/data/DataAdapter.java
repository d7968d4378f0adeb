/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.data;

import com.businessobjects.visualization.dataexchange.common.InfoHolder;
import com.businessobjects.visualization.dataexchange.definition.DatasetDescriptor;

/** The data side of a data set, with the driver info of the whole data set (e.g. "geo-hierarchy-id"). */
public class DataAdapter {
    private final DatasetDescriptor datasetDescriptor_;
    private final InfoHolder driverInfo_;

    /** @param driverInfo may be null */
    public DataAdapter(DatasetDescriptor datasetDescriptor, InfoHolder driverInfo) {
        datasetDescriptor_ = datasetDescriptor;
        driverInfo_ = driverInfo;
    }

    public InfoHolder getDriverInfo() {
        return driverInfo_;
    }

    public DatasetAdapter getDataset() {
        return new DatasetAdapter(datasetDescriptor_);
    }
}
