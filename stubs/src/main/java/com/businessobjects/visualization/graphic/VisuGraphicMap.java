/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

import java.util.ArrayList;
import java.util.List;

/** The regions a layout has placed, for a host to find what lies where. */
public class VisuGraphicMap {
    private final List<IRegion> regions_ = new ArrayList<IRegion>();

    public void addRegion(IRegion region) {
        regions_.add(region);
    }

    public List<IRegion> getRegions() {
        return regions_;
    }
}
