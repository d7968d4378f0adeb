/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.legend;

/** A group of legend items (the stand-in's legends have no groups). */
public class LegendGroup {
}
