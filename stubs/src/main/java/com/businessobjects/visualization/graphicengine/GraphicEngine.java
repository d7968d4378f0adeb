/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphicengine;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.graphic.Size;
import com.businessobjects.visualization.legend.Legend;
import com.businessobjects.visualization.rendering.RenderEngine;
import com.businessobjects.visualization.window.WindowSize;

/** A chart driver as the host calls it. The host decides whether feeding zones are computed (not by default). */
public abstract class GraphicEngine {
    private boolean retrieveFeedingZones_;

    protected boolean retrieveFeedingZones() {
        return retrieveFeedingZones_;
    }

    public void setRetrieveFeedingZones(boolean retrieveFeedingZones) {
        retrieveFeedingZones_ = retrieveFeedingZones;
    }

    /** Lays the chart out; retrieveMap: whether the placed regions are collected in a VisuGraphicMap. */
    public abstract RenderEngine process(GraphicInstance gi, boolean retrieveMap, boolean isOverview);

    public abstract RenderEngine process(GraphicInstance gi, int outputType, boolean retrieveMap, boolean isOverview);

    public abstract Size getBestCanvasSize(GraphicInstance gi, int viewportWidth, int viewportHeight);

    public abstract WindowSize getDataWindowBestSize(GraphicInstance gi);

    public abstract WindowSize getDataWindowBestSize(GraphicInstance gi, int[] axesLimit);

    public abstract WindowSize getDataWindowMaximumSize(GraphicInstance gi);

    public abstract Legend getLegend(GraphicInstance gi);

    public abstract void initSettingsDependency(GraphicInstance gi);
}
