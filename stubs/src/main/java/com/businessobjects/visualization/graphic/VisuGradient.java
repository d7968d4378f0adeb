/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

/** A gradient, kept as its XML value. */
public class VisuGradient extends VisuColorContent {
    private final String xml_;

    public VisuGradient(String xml) {
        xml_ = xml;
    }

    @Override
    public String getXmlValue() {
        return xml_;
    }
}
