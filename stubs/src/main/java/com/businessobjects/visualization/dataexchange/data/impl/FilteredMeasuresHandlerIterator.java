/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.data.impl;

/** The data sets of a measures handler, by index. */
public class FilteredMeasuresHandlerIterator {
    private final MeasureValuesDataSet[] dataSets_;

    public FilteredMeasuresHandlerIterator(MeasureValuesDataSet[] dataSets) {
        dataSets_ = dataSets;
    }

    public MeasureValuesDataSet getDataSet(int index) {
        return dataSets_[index];
    }
}
