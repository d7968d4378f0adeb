/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.graphic;

import com.businessobjects.visualization.graphic.VisuColor;

public final class DrawUtilities {
    private DrawUtilities() {
    }

    /** Whether the colour draws nothing: null or fully transparent. */
    public static boolean isTransparent(VisuColor color) {
        return color == null || color.isTransparent();
    }
}
