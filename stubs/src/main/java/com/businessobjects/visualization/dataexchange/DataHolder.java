/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange;

import com.businessobjects.visualization.dataexchange.data.DataAdapter;
import com.businessobjects.visualization.dataexchange.definition.DataDescriptor;

public class DataHolder {
    private final DataDescriptor dataDescriptor_;
    private final DataAdapter dataAdapter_;

    public DataHolder(DataDescriptor dataDescriptor, DataAdapter dataAdapter) {
        dataDescriptor_ = dataDescriptor;
        dataAdapter_ = dataAdapter;
    }

    public DataAdapter getDataAdapter() {
        return dataAdapter_;
    }
}
