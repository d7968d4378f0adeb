/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

public class VisuDouble extends VisuObject {
    private final double value_;

    public VisuDouble(double value) {
        value_ = value;
    }

    public double doubleValue() {
        return value_;
    }
}
