/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.consumer;

import java.util.Comparator;

public final class MinMaxHelper {
    private MinMaxHelper() {
    }

    /** Orders numbers from the smallest. */
    public static class DoubleValueComparator implements Comparator<Double> {
        @Override
        public int compare(Double a, Double b) {
            return Double.compare(a, b);
        }
    }
}
