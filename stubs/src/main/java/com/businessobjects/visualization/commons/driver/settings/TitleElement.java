/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.settings;

import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.commons.driver.adapters.placement.ChartElement;
import com.businessobjects.visualization.commons.driver.adapters.placement.Size;
import com.businessobjects.visualization.commons.driver.graphic.FormattedText;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.commons.driver.graphic.TextUtilities;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.VisuFont;
import com.businessobjects.visualization.graphic.VisuGraphicMap;
import com.businessobjects.visualization.graphic.VisuObject;

/** The title of a chart: the property "text" of its region (none: no title) in the font of "font", centred. */
public class TitleElement extends ChartElement {
    private static final double PADDING = 4;

    private final IRegion region_;

    public TitleElement(ChartAdapter chart, IRegion region) {
        super(chart);
        region_ = region;
    }

    private FormattedText getText() {
        VisuObject text = region_.getPropertyValue("text");
        return TextUtilities.getFormattedText(text == null ? "" : text.toString(), (VisuFont) region_.getPropertyValue("font"), 0,
                Size.ZERO_SIZE, 0, 0, getChart().getGraphicInstance());
    }

    @Override
    public Size getPreferredSize() {
        FormattedText text = getText();
        return text.getWidth() == 0 ? new Size(0, 0) : new Size(text.getWidth() + 2 * PADDING, text.getHeight() + 2 * PADDING);
    }

    @Override
    public void layout(VisuGraphicMap graphicMap, boolean retrieveInvisible) {
    }

    @Override
    public void render(IDrawArea drawArea) {
        drawArea.startGroup("TITLE", getX(), getY(), getWidth(), getHeight(), getProperties(), 0);
        FormattedText text = getText();
        text.draw(drawArea, getX() + PADDING, getY() + (getHeight() - text.getHeight()) / 2, getWidth() - 2 * PADDING, 2);
        drawArea.endGroup();
    }
}
