/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

/** The regions of a chart, known by their paths ("root", "root/plotarea", ...). */
public interface IGraphic {
    IRegion getRegion(String regionId);

    boolean hasRegion(String regionId);

    /** The layout policy of the region, null when there is no such region. */
    VisuState getRegionLayoutPolicy(String regionId);
}
