/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

/**
 * A plain colour. As the driver reads it, alpha is the transparency: 0 is opaque, 255 invisible.
 * Its XML value is "#RRGGBB", or "#RRGGBBAA" when alpha is not 0.
 */
public class VisuRGBA extends VisuColorContent {
    private final int red_;
    private final int green_;
    private final int blue_;
    private final int alpha_;

    public VisuRGBA(String xml) {
        this(Integer.parseInt(xml.substring(1, 3), 16), Integer.parseInt(xml.substring(3, 5), 16),
                Integer.parseInt(xml.substring(5, 7), 16), xml.length() > 7 ? Integer.parseInt(xml.substring(7, 9), 16) : 0);
    }

    VisuRGBA(int red, int green, int blue, int alpha) {
        red_ = red;
        green_ = green;
        blue_ = blue;
        alpha_ = alpha;
    }

    public int getRed() {
        return red_;
    }

    int getGreen() {
        return green_;
    }

    int getBlue() {
        return blue_;
    }

    public int getAlpha() {
        return alpha_;
    }

    @Override
    public String getXmlValue() {
        String rgb = String.format("#%02X%02X%02X", red_, green_, blue_);
        return alpha_ == 0 ? rgb : rgb + String.format("%02X", alpha_);
    }
}
