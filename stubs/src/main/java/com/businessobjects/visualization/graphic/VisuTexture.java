/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

/** A texture, kept as its XML value. */
public class VisuTexture extends VisuColorContent {
    private final String xml_;

    public VisuTexture(String xml) {
        xml_ = xml;
    }

    @Override
    public String getXmlValue() {
        return xml_;
    }
}
