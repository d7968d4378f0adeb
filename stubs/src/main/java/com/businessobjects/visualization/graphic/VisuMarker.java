/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

/** A legend symbol given as "shape;[dx;dy;radius]", e.g. "0;[0;0;12]". */
public class VisuMarker extends VisuObject {
    public static final VisuMarker STANDARD_CIRCLE = new VisuMarker("0;[0;0;5]");

    private final double radius_;

    public VisuMarker(String definition) {
        String[] values = definition.substring(definition.indexOf('[') + 1, definition.indexOf(']')).split(";");
        radius_ = Double.parseDouble(values[2].trim());
    }

    public double getRadius() {
        return radius_;
    }
}
