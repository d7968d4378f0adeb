/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.graphic;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.graphic.Size;

/** Finds the best canvas size for a chart shown in a viewport. */
public abstract class AbstractBestCanvasSizeHelper {
    /** The smallest side in pixels a map is worth drawing in. */
    static final int MIN_CHART_SIDE = 200;

    protected AbstractBestCanvasSizeHelper(GraphicInstance gi) {
    }

    /** The canvas size in pixels. */
    public abstract Size getBestCanvasSize(int viewportWidth, int viewportHeight);
}
