/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

/** The size of a chart, in pixels or points (72 points an inch). */
public class Size {
    private final double width_;
    private final double height_;
    private final SizeUnit unit_;

    public Size(double width, double height, SizeUnit unit) {
        width_ = width;
        height_ = height;
        unit_ = unit;
    }

    public double getWidth() {
        return width_;
    }

    public double getHeight() {
        return height_;
    }

    public SizeUnit getUnit() {
        return unit_;
    }

    /** This size in another unit, at the given resolution (dots an inch). */
    public Size convert(SizeUnit unit, int dpi) {
        if (unit == unit_) {
            return this;
        }
        double factor = unit == SizeUnit.POINT ? 72.0 / dpi : dpi / 72.0;
        return new Size(width_ * factor, height_ * factor, unit);
    }
}
