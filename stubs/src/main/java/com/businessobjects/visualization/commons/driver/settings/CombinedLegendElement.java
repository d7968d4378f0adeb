/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.settings;

import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;

/** The legend part of a chart with a size legend and a colour legend together. */
public class CombinedLegendElement extends LegendElement {
    public CombinedLegendElement(ChartAdapter chart) {
        super(chart);
    }
}
