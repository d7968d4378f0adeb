/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

import com.businessobjects.visualization.dataexchange.DataContext;

/** A region of a graphic: its properties, data context, coordinates and dynamic sub-regions. */
public interface IRegion {
    VisuState LAYOUT_POLICY_NEVER = new VisuState("never");
    VisuState LAYOUT_POLICY_ALWAYS = new VisuState("always");

    String getId();

    /** The value of a property of this region, null when it has none. */
    VisuObject getPropertyValue(String propertyId);

    void setPropertyValue(String propertyId, VisuObject value);

    /** A property of this region, null when it has none. */
    IProperty getProperty(String propertyId);

    /** The region of the graphic with the given path, null when there is none. */
    IRegion getRegion(String regionId);

    RegionDef getRegionDef();

    /** The sub-region of this region for the given definition and index, made on first use. */
    IRegion dynamicRegion(RegionDef def, int index);

    DataContext getDataContext();

    void setDataContext(DataContext dataContext);

    RegionCoordinates[] getRegionCoordinates();

    void setRegionCoordinates(RegionCoordinates coordinates);

    void setRegionCoordinates(RegionCoordinates[] coordinates);

    /** Whether the region is laid out: its property "layout-policy" ("never", "always"), "auto" when not set. */
    VisuState getLayoutPolicy();
}
