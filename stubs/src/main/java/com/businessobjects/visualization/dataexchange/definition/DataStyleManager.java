/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.definition;

import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.graphic.VisuColor;

/** The styles a user gave to data points or labels. The stand-in's host gives none, so none is found. */
public class DataStyleManager {
    public DataStyle getStyle(DataContext dataContext, boolean inherited) {
        return null;
    }

    public VisuColor getColor(String label, int axisIndex) {
        return null;
    }

    /** NaN: no transparency is set. */
    public double getTransparency(String label, int axisIndex) {
        return Double.NaN;
    }

    public boolean isTransparencyMode() {
        return false;
    }
}
