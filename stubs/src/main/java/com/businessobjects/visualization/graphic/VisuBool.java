/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

public final class VisuBool extends VisuObject {
    public static final VisuBool TRUE = new VisuBool(true);
    public static final VisuBool FALSE = new VisuBool(false);

    private final boolean value_;

    private VisuBool(boolean value) {
        value_ = value;
    }

    public boolean booleanValue() {
        return value_;
    }
}
