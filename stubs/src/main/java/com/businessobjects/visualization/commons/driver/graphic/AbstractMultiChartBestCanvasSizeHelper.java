/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.graphic;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.utils.MultiDimensionTitleHelper;
import com.businessobjects.visualization.graphic.Size;
import com.businessobjects.visualization.graphic.SizeUnit;

/**
 * Several maps: they go in the rows and columns of the title table, or else in a square-ish grid, and the
 * canvas grows beyond the viewport until each cell has the smallest side worth drawing.
 */
public abstract class AbstractMultiChartBestCanvasSizeHelper extends AbstractBestCanvasSizeHelper {
    protected AbstractMultiChartBestCanvasSizeHelper(GraphicInstance gi) {
        super(gi);
    }

    protected abstract int calculateChartsCount();

    /** The title table, null when there is none. */
    protected abstract MultiDimensionTitleHelper getMultiDimensionTitleHelper();

    @Override
    public Size getBestCanvasSize(int viewportWidth, int viewportHeight) {
        MultiDimensionTitleHelper titles = getMultiDimensionTitleHelper();
        int count = calculateChartsCount();
        int columns = titles != null ? titles.getTotalColCount() : (int) Math.ceil(Math.sqrt(count));
        int rows = titles != null ? titles.getTotalRowCount() : (int) Math.ceil((double) count / columns);
        return new Size(Math.max(viewportWidth, columns * MIN_CHART_SIDE), Math.max(viewportHeight, rows * MIN_CHART_SIDE),
                SizeUnit.PIXEL);
    }
}
