/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.bcr.settings;

public final class BCRBool {
    public static final BCRBool TRUE = new BCRBool(true);
    public static final BCRBool FALSE = new BCRBool(false);

    private final boolean value_;

    private BCRBool(boolean value) {
        value_ = value;
    }

    public boolean booleanValue() {
        return value_;
    }
}
