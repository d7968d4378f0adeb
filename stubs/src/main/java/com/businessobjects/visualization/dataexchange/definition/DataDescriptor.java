/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.definition;

public class DataDescriptor {
    private final DatasetDescriptor datasetDescriptor_;

    public DataDescriptor(DatasetDescriptor datasetDescriptor) {
        datasetDescriptor_ = datasetDescriptor;
    }

    public DatasetDescriptor getDatasetDescriptor() {
        return datasetDescriptor_;
    }
}
