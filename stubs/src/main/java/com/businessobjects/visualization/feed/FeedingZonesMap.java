/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.feed;

import com.businessobjects.visualization.feed.definition.FeedDef;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The feeding zones of a chart, also by the feed definition they share coordinates for. */
public class FeedingZonesMap {
    private final List<FeedingZone> zones_ = new ArrayList<FeedingZone>();
    private final Map<FeedDef, FeedingZone> zonesByDef_ = new LinkedHashMap<FeedDef, FeedingZone>();

    public List<FeedingZone> getZones() {
        return zones_;
    }

    public void addZone(FeedingZone zone) {
        zones_.add(zone);
    }

    public void addZone(FeedDef feedDef, FeedingZone zone) {
        zonesByDef_.put(feedDef, zone);
    }
}
