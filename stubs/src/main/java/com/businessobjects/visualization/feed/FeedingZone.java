/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.feed;

import com.businessobjects.visualization.feed.definition.FeedDef;
import com.businessobjects.visualization.graphic.RegionCoordinates;

import java.util.ArrayList;
import java.util.List;

/** Where on the chart data may be dropped on feeds. */
public class FeedingZone {
    private final RegionCoordinates[] coordinates_;
    private final List<FeedDef> feedDefs_ = new ArrayList<FeedDef>();

    public FeedingZone(RegionCoordinates[] coordinates, FeedDef feedDef) {
        coordinates_ = coordinates;
        feedDefs_.add(feedDef);
    }

    public RegionCoordinates[] getRegionCoordinates() {
        return coordinates_;
    }

    /** The definition the zone is for, then those sharing it. */
    public List<FeedDef> getFeedDefs() {
        return feedDefs_;
    }

    public void addFeedDef(FeedDef feedDef) {
        feedDefs_.add(feedDef);
    }
}
