/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.graphic;

import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuRGBA;

/**
 * A colour with an effect applied to it. Mode 2 (the one the driver uses) sets the transparency to the value;
 * other modes keep the colour as it is.
 */
public class VisuColorEx extends VisuColor {
    private final int mode_;
    private final int value_;
    private final VisuColorEx parent_;

    public VisuColorEx(VisuRGBA rgba, int mode, int value) {
        this(rgba, mode, value, null);
    }

    private VisuColorEx(VisuRGBA rgba, int mode, int value, VisuColorEx parent) {
        super(mode == 2 ? (VisuRGBA) new VisuColor(rgba).replaceAlpha(value).getColorContent() : rgba);
        mode_ = mode;
        value_ = value;
        parent_ = parent;
    }

    /** The same effect on another colour; this colour is its parent. */
    public VisuColor deriveColor(VisuRGBA rgba) {
        return new VisuColorEx(rgba, mode_, value_, this);
    }

    /** The colour this one was derived from, null when it was not derived. */
    public VisuColorEx getParent() {
        return parent_;
    }
}
