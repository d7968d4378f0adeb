package com.sap.geo.geometries.tools;

import com.sap.geo.model.geometries.Polygon;
import com.sap.geo.model.primitives.LineString;
import com.sap.geo.model.primitives.Point;

import java.util.List;

/**
 * inside utilities
 */
public final class Inside {
    private Inside() {
        // do nothing
    }

    /**
     * A point is inside when it is inside at least one exterior ring and inside no interior ring.
     */
    public static boolean isPointInsidePolygon(Point point, Polygon polygon) {
        List<LineString> exterior = polygon.getExterior();
        List<LineString> interior = polygon.getInterior();
        boolean exteriorExists = isPointInsidePolygons(point, exterior);
        // A null interior list means no holes; the short-circuit keeps it from being iterated.
        boolean interiorExists = interior != null && isPointInsidePolygons(point, interior);
        return  exteriorExists && !interiorExists;
    }

    public static boolean isPointInsidePolygons(Point point, List<LineString> lines) {
        boolean exteriorExists = false;
        for (LineString line : lines) {
            boolean pointInsidePolygon = isPointInsidePolygon(point, line);
            if (pointInsidePolygon) {
                exteriorExists = true;
                break;
            }
        }
        return exteriorExists;
    }

    /**
     * Compute whether a point is inside a given polygon
     *
     * @param p          : 2D Cartesian coordinates of the point to be tested
     * @param lineString : 2D Cartesian coordinates of the vectices of the given polygon
     * @return true if the point is inside the polygon
     */
    public static boolean isPointInsidePolygon(Point p, LineString lineString) {
        return isPointInsidePolygon(p, lineString.getLineString());
    }

    /**
     * The winding number algorithm is used to compute the algorithm.
     * The polygon is given as a flat list of alternating x and y coordinates.
     */
    public static boolean isPointInsidePolygon(Point p, List<Double> lineString) {
        double angle = 0.0d;
        int size = lineString.size();
        // The (i + 2) % size and (i + 3) % size indices wrap, so the last vertex is joined back to
        // the first. A ring that repeats its first point adds a zero-length closing edge.
        for (int i = 0; i < lineString.size(); i += 2) {
            Point p1 = new Point(lineString.get(i) - p.getX(), lineString.get(i + 1) - p.getY());
            Point p2 = new Point(lineString.get((i + 2) % size) - p.getX(), lineString.get((i + 3) % size) - p.getY());
            angle += Angle.angle2D(p1.getX(), p1.getY(), p2.getX(), p2.getY());
        }
        // The total angle is compared against π, halfway between no turn (outside) and a full turn
        // (inside).
        return !(Math.abs(angle) < Math.PI);
    }

    public static boolean isPointInsidePolygon(Point p, List<Double> xList, List<Double> yList) {
        double angle = 0.0d;
        int size = xList.size();
        for (int i = 0; i < size; i++) {
            Point p1 = new Point(xList.get(i) - p.getX(), yList.get(i) - p.getY());
            Point p2 = new Point(xList.get((i + 1) % size) - p.getX(), yList.get((i + 1) % size) - p.getY());
            angle += Angle.angle2D(p1.getX(), p1.getY(), p2.getX(), p2.getY());
        }
        return !(Math.abs(angle) < Math.PI);
    }

    /**
     * Every vertex of target must be inside container. An empty target returns true.
     */
    public static boolean isPolygonInsidePolygon(List<Double> target, List<Double> container) {
        for (int i=0; i<target.size(); i+=2) {
            Point p =  new Point(target.get(i), target.get(i+1));
            if(!isPointInsidePolygon(p, container)) return false;
        }
        return true;
    }
}
