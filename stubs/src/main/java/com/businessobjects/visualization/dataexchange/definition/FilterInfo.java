/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.definition;

/** Member positions of one axis that are hidden. */
public class FilterInfo {
    private final int axisIndex_;
    private final int[] positions_;

    public FilterInfo(int axisIndex, int[] positions) {
        axisIndex_ = axisIndex;
        positions_ = positions;
    }

    public int getAxisIndex() {
        return axisIndex_;
    }

    /**
     * Whether a filter hides the given position of the given axis (for a measures handler, the axis is its
     * cluster index and the position a data set index).
     */
    public static boolean inFilter(FilterInfo[] filters, int axisIndex, int position) {
        if (filters != null) {
            for (FilterInfo filter : filters) {
                if (filter.axisIndex_ == axisIndex) {
                    for (int p : filter.positions_) {
                        if (p == position) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
