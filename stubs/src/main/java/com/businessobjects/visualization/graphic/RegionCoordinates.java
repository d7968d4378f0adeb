/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

/**
 * Where a region lies: rectangle {x1, y1, x2, y2}, polygon {x0, y0, x1, y1, ...}, circle {cx, cy, r}, or the
 * outline of a sector or ring. The data are the coordinates unless other data are set.
 */
public class RegionCoordinates {
    private final RegionShape shape_;
    private final double[] coordinates_;
    private double[] data_;

    public RegionCoordinates(RegionShape shape, double[] coordinates) {
        shape_ = shape;
        coordinates_ = coordinates;
    }

    public RegionShape getShape() {
        return shape_;
    }

    /** The coordinates rounded to whole pixels. */
    public double[] getCoordinates() {
        double[] rounded = new double[coordinates_.length];
        for (int i = 0; i < rounded.length; i++) {
            rounded[i] = Math.round(coordinates_[i]);
        }
        return rounded;
    }

    public double[] getExactCoordinates() {
        return coordinates_;
    }

    public double[] getData() {
        return data_ != null ? data_ : coordinates_;
    }

    public void setData(double[] data) {
        data_ = data;
    }
}
