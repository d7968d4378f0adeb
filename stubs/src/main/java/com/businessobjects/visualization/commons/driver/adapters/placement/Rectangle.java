/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.placement;

public class Rectangle {
    public double x_;
    public double y_;
    public double w_;
    public double h_;

    public Rectangle(double x, double y, double w, double h) {
        x_ = x;
        y_ = y;
        w_ = w;
        h_ = h;
    }
}
