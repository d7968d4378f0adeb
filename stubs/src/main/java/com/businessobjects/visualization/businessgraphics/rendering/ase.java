/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.businessgraphics.rendering;

public final class ase {
    private ase() {
    }

    /** The value brought into [min, max]. */
    public static double bound(double min, double value, double max) {
        return Math.max(min, Math.min(value, max));
    }
}
