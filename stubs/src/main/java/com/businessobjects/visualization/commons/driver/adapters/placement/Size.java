/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.placement;

/** A width and a height, in points. */
public class Size {
    public static final Size ZERO_SIZE = new Size(0, 0);

    private double width_;
    private double height_;

    public Size(double width, double height) {
        width_ = width;
        height_ = height;
    }

    public double getWidth() {
        return width_;
    }

    public double getHeight() {
        return height_;
    }

    public void setWidth(double width) {
        width_ = width;
    }

    public void setHeight(double height) {
        height_ = height;
    }
}
