/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

/** The definition of a property: its default value (null when it has none). */
public class PropertyDef {
    private final VisuObject defaultValue_;

    public PropertyDef(VisuObject defaultValue) {
        defaultValue_ = defaultValue;
    }

    public VisuObject getDefaultValue() {
        return defaultValue_;
    }
}
