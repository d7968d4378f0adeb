/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.rendering.LegendBox;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.graphic.IGraphic;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.internal.util.Resources;

/** A chart as CVOM's layout, legends and renderer see it. */
public interface ChartAdapter {
    boolean isOverview();

    GraphicInstance getGraphicInstance();

    IGraphic getGraphic();

    IRegion getRootSettings();

    Resources[] getResourcesList();

    LegendBox getLegendBox();

    LegendBox getLegendBox(int legendIndex);

    int getLegendCount();

    String getLegendTitle(int legendIndex);

    VisuColor getBackground();

    /** Draws the laid-out chart. */
    void renderChar(IDrawArea drawArea);
}
