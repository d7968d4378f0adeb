/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.graphic;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.graphic.Size;
import com.businessobjects.visualization.graphic.SizeUnit;

/** One map fits the viewport, but takes at least the smallest side worth drawing. */
public class SingleChartBestCanvasSizeHelper extends AbstractBestCanvasSizeHelper {
    public SingleChartBestCanvasSizeHelper(GraphicInstance gi) {
        super(gi);
    }

    @Override
    public Size getBestCanvasSize(int viewportWidth, int viewportHeight) {
        return new Size(Math.max(viewportWidth, MIN_CHART_SIDE), Math.max(viewportHeight, MIN_CHART_SIDE), SizeUnit.PIXEL);
    }
}
