/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.placement;

import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.graphic.VisuGraphicMap;

import java.util.HashMap;
import java.util.Map;

/** A part of a chart with its place: x, y (top left), width and height, in points. */
public abstract class ChartElement implements IChartElement {
    private final ChartAdapter chart_;
    private final Map<String, String> properties_ = new HashMap<String, String>();
    private double x_;
    private double y_;
    private double width_;
    private double height_;

    public ChartElement(ChartAdapter chart) {
        chart_ = chart;
    }

    public ChartAdapter getChart() {
        return chart_;
    }

    public double getX() {
        return x_;
    }

    public double getY() {
        return y_;
    }

    public double getX2() {
        return x_ + width_;
    }

    public double getY2() {
        return y_ + height_;
    }

    public void setX(double x) {
        x_ = x;
    }

    public void setY(double y) {
        y_ = y;
    }

    @Override
    public double getWidth() {
        return width_;
    }

    @Override
    public double getHeight() {
        return height_;
    }

    @Override
    public Size getSize() {
        return new Size(width_, height_);
    }

    @Override
    public void setSize(double width, double height) {
        width_ = width;
        height_ = height;
    }

    @Override
    public void setSize(Size size) {
        setSize(size.getWidth(), size.getHeight());
    }

    /** The properties of the element, handed to the draw area with its group. */
    public Map<String, String> getProperties() {
        return properties_;
    }

    /** Lays out what is inside the element, its place being set. */
    public abstract void layout(VisuGraphicMap graphicMap, boolean retrieveInvisible);

    public abstract void render(IDrawArea drawArea);
}
