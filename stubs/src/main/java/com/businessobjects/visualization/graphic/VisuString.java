/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

public class VisuString extends VisuObject {
    private final String value_;

    public VisuString(String value) {
        value_ = value;
    }

    /** The string itself. */
    @Override
    public String toString() {
        return value_;
    }
}
