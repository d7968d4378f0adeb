/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

/** What a {@link VisuColor} is made of: a plain colour, a gradient or a texture. */
public abstract class VisuColorContent {
    public abstract String getXmlValue();
}
