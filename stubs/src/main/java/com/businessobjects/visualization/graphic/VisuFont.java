/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

/** A font: name, height in points, style (bit 1 bold, bit 2 italic) and colour. */
public class VisuFont extends VisuObject {
    private final String name_;
    private final double height_;
    private final int style_;
    private final VisuRGBA color_;

    public VisuFont(String name, double height, int style, VisuRGBA color) {
        name_ = name;
        height_ = height;
        style_ = style;
        color_ = color;
    }

    public String getName() {
        return name_;
    }

    public double getHeight() {
        return height_;
    }

    public int getStyle() {
        return style_;
    }

    public VisuRGBA getFontColor() {
        return color_;
    }
}
