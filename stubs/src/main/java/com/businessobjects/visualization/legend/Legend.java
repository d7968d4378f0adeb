/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.legend;

import java.util.ArrayList;
import java.util.List;

/** The legend of a chart as handed to the host: its items. */
public class Legend {
    private final List<LegendItem> items_;

    public Legend(List<LegendItem> items) {
        items_ = new ArrayList<LegendItem>(items);
    }

    public List<LegendItem> getItems() {
        return items_;
    }
}
