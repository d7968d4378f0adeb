/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.rendering;

import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuFont;

/** The legend of bubble sizes: its keys' markers give the circles' radii. */
public class BubbleSizeLegendBox extends LegendBox {
    public BubbleSizeLegendBox(ChartAdapter chart, VisuFont font, VisuColor background, VisuColor border, int textPolicy,
            int orientation, int alignment, int margin, int borderWidth, int groupIndex) {
        super(chart, font, background, border, textPolicy, orientation, alignment, margin, borderWidth, groupIndex);
    }
}
