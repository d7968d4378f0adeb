/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

public class VisuColorPalette extends VisuObject {
    private final VisuColor[] colors_;

    public VisuColorPalette(VisuColor... colors) {
        colors_ = colors.clone();
    }

    public int size() {
        return colors_.length;
    }

    public VisuColor getColor(int index) {
        return colors_[index];
    }
}
