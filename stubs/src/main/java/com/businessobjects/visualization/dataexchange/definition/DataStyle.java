/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.definition;

import com.businessobjects.visualization.graphic.IProperty;
import com.businessobjects.visualization.graphic.VisuColor;

/** The style of a data container. The stand-in's host sets none, so the style is empty. */
public class DataStyle {
    public VisuColor getColor() {
        return null;
    }

    /** NaN: no transparency is set. */
    public double getTransparency() {
        return Double.NaN;
    }

    public IProperty getProperty(String propertyId) {
        return null;
    }
}
