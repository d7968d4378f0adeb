/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.settings;

import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.commons.driver.adapters.placement.ChartElement;
import com.businessobjects.visualization.commons.driver.adapters.placement.Size;
import com.businessobjects.visualization.commons.driver.adapters.rendering.LegendBox;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.graphic.VisuGraphicMap;

/** The legend part of a chart: the chart's legend boxes with their titles, side by side when horizontal. */
public class LegendElement extends ChartElement {
    private static final double GAP = 4;

    public LegendElement(ChartAdapter chart) {
        super(chart);
    }

    @Override
    public Size getPreferredSize() {
        return place(null);
    }

    /** Measures the boxes, drawing them when given a draw area. */
    private Size place(IDrawArea drawArea) {
        double width = 0;
        double height = 0;
        for (int i = 0; i < getChart().getLegendCount(); i++) {
            LegendBox box = getChart().getLegendBox(i);
            if (box == null) {
                continue;
            }
            String title = getChart().getLegendTitle(i);
            Size size = box.getPreferredSize(title);
            double gap = (box.isHorizontal() ? width : height) > 0 ? GAP : 0;
            if (drawArea != null) {
                box.render(drawArea, getX() + (box.isHorizontal() ? width + gap : 0), getY() + (box.isHorizontal() ? 0 : height + gap), title);
            }
            width = box.isHorizontal() ? width + gap + size.getWidth() : Math.max(width, size.getWidth());
            height = box.isHorizontal() ? Math.max(height, size.getHeight()) : height + gap + size.getHeight();
        }
        return new Size(width, height);
    }

    @Override
    public void layout(VisuGraphicMap graphicMap, boolean retrieveInvisible) {
    }

    @Override
    public void render(IDrawArea drawArea) {
        drawArea.startGroup("LEGEND", getX(), getY(), getWidth(), getHeight(), getProperties(), 0);
        place(drawArea);
        drawArea.endGroup();
    }
}
