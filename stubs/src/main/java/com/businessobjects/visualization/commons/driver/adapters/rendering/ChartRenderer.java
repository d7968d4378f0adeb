/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.rendering;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.commons.driver.graphic.DrawUtilities;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.graphic.Size;
import com.businessobjects.visualization.graphic.SizeUnit;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuGraphicMap;
import com.businessobjects.visualization.rendering.RenderEngine;

/** Renders a laid-out chart: its background over the whole chart size (in points), then the chart. */
public class ChartRenderer extends RenderEngine {
    private final boolean typed_;
    private final int outputType_;
    private final VisuGraphicMap graphicMap_;
    private final GraphicInstance gi_;
    private final ChartAdapter chart_;

    public ChartRenderer(boolean typed, int outputType, VisuGraphicMap graphicMap, GraphicInstance gi, ChartAdapter chart) {
        typed_ = typed;
        outputType_ = outputType;
        graphicMap_ = graphicMap;
        gi_ = gi;
        chart_ = chart;
    }

    /** The regions the layout placed, null when they were not asked for. */
    public VisuGraphicMap getGraphicMap() {
        return graphicMap_;
    }

    @Override
    public void render(IDrawArea drawArea) {
        Size size = gi_.getSize().convert(SizeUnit.POINT, gi_.getResolution());
        VisuColor background = chart_.getBackground();
        if (!DrawUtilities.isTransparent(background)) {
            drawArea.rect(0, 0, size.getWidth(), size.getHeight(), background, background, 0, 0, 0, 0);
        }
        chart_.renderChar(drawArea);
    }
}
