/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.data;

import com.businessobjects.visualization.dataexchange.definition.DataContainer;

public class DataContainerAdapter {
    private final DataContainer container_;

    public DataContainerAdapter(DataContainer container) {
        container_ = container;
    }

    public String getTitle() {
        return container_.getName();
    }
}
