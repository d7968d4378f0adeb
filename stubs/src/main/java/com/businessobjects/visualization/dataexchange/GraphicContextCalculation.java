/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange;

/** A value a graphic computes for a data point (the driver gives type 7: a pie sector's share). */
public class GraphicContextCalculation {
    private final int type_;
    private final double value_;
    private final String text_;

    public GraphicContextCalculation(int type, double value, String text) {
        type_ = type;
        value_ = value;
        text_ = text;
    }
}
