/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

public class VisuInteger extends VisuObject {
    private final int value_;

    public VisuInteger(int value) {
        value_ = value;
    }

    public int intValue() {
        return value_;
    }
}
