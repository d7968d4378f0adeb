/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

public enum RegionShape {
    RECTANGLE, POLYGON, CIRCLE, SECTOR, RING
}
