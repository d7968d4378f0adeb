/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.rendering;

import com.businessobjects.visualization.legend.LegendItem;

/** A legend item made from a label and a group only. */
public class LegendItemEncoder extends LegendItem {
    public LegendItemEncoder(String label, int groupId) {
        super(label, null, null, null, groupId, false);
    }
}
