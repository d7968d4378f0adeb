/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.businessgraphics.rendering;

/** Pie geometry. Angles are in radians, 0 at 12 o'clock, growing clockwise: x = r sin a, y = -r cos a. */
public final class util {
    private static final double STEP = Math.PI / 36;

    private util() {
    }

    /** The angle brought into [0, 2 pi). */
    public static double mod2pi(double angle) {
        double a = angle % (2 * Math.PI);
        return a < 0 ? a + 2 * Math.PI : a;
    }

    /** The angle halfway from start to end, going clockwise. */
    public static double midAngle(double start, double end) {
        return mod2pi(start + mod2pi(end - start) / 2);
    }

    /**
     * The outline of a ring sector around (0, 0): the outer arc from start to end, then the inner arc back (or
     * the centre when the inner radii are 0), as x0, y0, x1, y1, ...
     */
    public static double[] getRingCoor(double start, double end, double rx, double ry, double rx2, double ry2) {
        double sweep = mod2pi(end - start);
        int n = Math.max(2, (int) Math.ceil(sweep / STEP));
        boolean ring = rx2 > 0 || ry2 > 0;
        double[] coords = new double[2 * (n + 1) + (ring ? 2 * (n + 1) : 2)];
        int i = 0;
        for (int s = 0; s <= n; s++) {
            double a = start + sweep * s / n;
            coords[i++] = rx * Math.sin(a);
            coords[i++] = -ry * Math.cos(a);
        }
        if (ring) {
            for (int s = n; s >= 0; s--) {
                double a = start + sweep * s / n;
                coords[i++] = rx2 * Math.sin(a);
                coords[i++] = -ry2 * Math.cos(a);
            }
        }
        return coords;
    }

    /** Whether the outline has at least three points, all of them finite. */
    public static boolean areCoorsValid(double[] coords) {
        if (coords == null || coords.length < 6) {
            return false;
        }
        for (double c : coords) {
            if (Double.isNaN(c) || Double.isInfinite(c)) {
                return false;
            }
        }
        return true;
    }
}
