/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.graphic;

import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.graphic.VisuColor;

import java.util.ArrayList;
import java.util.List;

/** A palette: colour i is the palette's colour i modulo its size. */
public class ColorAdapter {
    private final Object concurrentColorMap_;
    private final List<VisuColor> colors_ = new ArrayList<VisuColor>();
    private int alpha_;

    public ColorAdapter() {
        this(null);
    }

    /** @param concurrentColorMap a colour map shared with other charts, kept for the driver */
    public ColorAdapter(Object concurrentColorMap) {
        concurrentColorMap_ = concurrentColorMap;
    }

    /** The transparency given to the colours when asked for (0: none). */
    public void setAlpha(int alpha) {
        alpha_ = alpha;
    }

    public void addColor(VisuColor color) {
        colors_.add(color);
    }

    public VisuColor getColor(int index) {
        return colors_.get(index % colors_.size());
    }

    /** @param withAlpha whether the palette's transparency is applied; the last two arguments change nothing */
    public VisuColor getColor(int index, boolean withAlpha, Object unused, DataContext dataContext) {
        VisuColor color = getColor(index);
        return withAlpha && alpha_ != 0 ? color.replaceAlpha(alpha_) : color;
    }

    /** The colours for the data contexts (the whole palette when they are null). */
    public VisuColor[] getColors(boolean withAlpha, DataContext[] dataContexts) {
        VisuColor[] colors = new VisuColor[dataContexts == null ? colors_.size() : dataContexts.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = getColor(i, withAlpha, null, dataContexts == null ? null : dataContexts[i]);
        }
        return colors;
    }

    public Object getConcurrentColorMap() {
        return concurrentColorMap_;
    }
}
