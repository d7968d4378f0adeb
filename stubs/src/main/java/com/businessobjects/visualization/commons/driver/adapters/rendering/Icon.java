/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.rendering;

import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.graphic.VisuColor;

/** A small picture put before a text. */
public class Icon {
    /** An orange warning triangle. */
    public static final Icon WARNING = new Icon(10, 10);

    private final double width_;
    private final double height_;

    private Icon(double width, double height) {
        width_ = width;
        height_ = height;
    }

    public double getWidth() {
        return width_;
    }

    public double getHeight() {
        return height_;
    }

    /** Draws the icon with its top left at (x, y). */
    public void draw(IDrawArea drawArea, double x, double y) {
        drawArea.polygon(new double[] { x + width_ / 2, x + width_, x }, new double[] { y, y + height_, y + height_ }, 3,
                new VisuColor("#804000"), new VisuColor("#FFA500"));
    }
}
