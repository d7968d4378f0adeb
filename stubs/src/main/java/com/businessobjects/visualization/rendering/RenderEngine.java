/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.rendering;

import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.feed.FeedingZonesMap;

/** What a driver's process gives back: the laid-out chart, ready to be drawn. */
public abstract class RenderEngine {
    private FeedingZonesMap feedingZones_;

    public FeedingZonesMap getFeedingZones() {
        return feedingZones_;
    }

    public void setFeedingZones(FeedingZonesMap feedingZones) {
        feedingZones_ = feedingZones;
    }

    /** Draws the chart on the draw area. */
    public abstract void render(IDrawArea drawArea);
}
