package com.sap.geo.geometries.tools;

/**
 * angle utilities
 */
public final class Angle {
    private Angle() {
        // do nothing
    }

    /**
     * Compute the signed angle from the vector (x1, y1) to the vector (x2, y2).
     *
     * @return the angle in radians, between -PI and PI
     */
    public static double angle2D(double x1, double y1, double x2, double y2) {
        // The difference lies in [-2PI, 2PI], so each loop runs at most once. For example, 3PI/2
        // becomes -PI/2.
        double angle = Math.atan2(y2, x2) - Math.atan2(y1, x1);
        while (angle > Math.PI) {
            angle -= 2 * Math.PI;
        }
        while (angle < -Math.PI) {
            angle += 2 * Math.PI;
        }
        return angle;
    }
}
