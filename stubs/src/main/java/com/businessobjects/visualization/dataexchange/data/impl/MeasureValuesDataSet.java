/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.data.impl;

import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;
import com.businessobjects.visualization.dataexchange.common.InfoHolder;

/** The values of one data set (1.7E308 marks a missing value), with their client and driver info or null. */
public class MeasureValuesDataSet {
    private final double[] data_;
    private final ClientInfoHolder[] clientInfo_;
    private final InfoHolder[] driverInfo_;

    public MeasureValuesDataSet(double[] data, ClientInfoHolder[] clientInfo, InfoHolder[] driverInfo) {
        data_ = data;
        clientInfo_ = clientInfo;
        driverInfo_ = driverInfo;
    }

    public double[] getData() {
        return data_;
    }

    public ClientInfoHolder[] getClientInfo() {
        return clientInfo_;
    }

    public InfoHolder[] getDriverInfo() {
        return driverInfo_;
    }
}
