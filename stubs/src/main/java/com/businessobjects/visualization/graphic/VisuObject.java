/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

/** Base of the property values of the regions. */
public abstract class VisuObject {
}
