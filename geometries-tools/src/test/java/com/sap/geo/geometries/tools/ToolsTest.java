/*
 * Exercises the geometry helpers of this package against small shapes whose answers can be worked
 * out by hand: centroids, point, segment, polyline and bounding-box distances, point-in-polygon
 * tests with holes, Douglas-Peucker simplification, and the merging and slicing of
 * LineStringBridge. Coordinates are flat lists of alternating x and y values built by coords, and
 * square gives a closed ring, so every shape is written out as plain numbers.
 */
package com.sap.geo.geometries.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.geometries.PolyLine;
import com.sap.geo.model.geometries.Polygon;
import com.sap.geo.model.primitives.LineString;
import com.sap.geo.model.primitives.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ToolsTest {

    private static List<Double> coords(double... xy) {
        List<Double> list = new ArrayList<>();
        for (double d : xy) {
            list.add(d);
        }
        return list;
    }

    /**
     * Five points, the last repeating the first so the ring is closed; square(0, 10) runs (0,0),
     * (10,0), (10,10), (0,10), (0,0).
     */
    private static LineString square(double min, double max) {
        return new LineString(coords(min, min, max, min, max, max, min, max, min, min));
    }

    private static void assertPoint(double x, double y, Point p) {
        assertEquals(x, p.getX(), 1e-9);
        assertEquals(y, p.getY(), 1e-9);
    }

    @Test
    public void centroids() {
        assertPoint(5, 5, Centroid.getCentroid(square(0, 10)));
        assertPoint(5, 5, Centroid.getCentroidBarycenter(new PolyLine(Collections.singletonList(square(0, 10)))));
        assertPoint(5, 0, Centroid.getCentroidBarycenter(new PolyLine(Collections.singletonList(new LineString(coords(0, 0, 10, 0))))));
        assertPoint(1, 1, Centroid.getCentroidBarycenter(Arrays.asList(new Point(0, 0), new Point(2, 0), new Point(1, 3))));

        // a U shape: its area centroid falls in the gap, its visual centre stays inside
        List<Double> u = coords(0, 0, 10, 0, 10, 10, 8, 10, 8, 2, 2, 2, 2, 10, 0, 10, 0, 0);
        // Worked: the 10 by 10 square has area 100 and centroid y 5, and the 6 by 8 gap from x 2
        // to 8 and y 2 to 10 has area 48 and centroid y 6. So y = (500 - 288) / 52 = 212 / 52,
        // about 4.08, with x 5, a point that sits inside the gap.
        Point centroid = Centroid.getCentroid(u);
        assertEquals(5, centroid.getX(), 1e-9);
        assertEquals(212d / 52, centroid.getY(), 1e-9);
        assertFalse(Inside.isPointInsidePolygon(centroid, u));
        assertTrue(Inside.isPointInsidePolygon(Centroid.getCentroidComplex(u), u));
    }

    @Test
    public void distances() {
        assertEquals(5, Distance.distancePointToSegment(0, 0, 10, 0, 5, 5), 1e-9);
        // (13, 4) lies past the end (10, 0), so the distance is measured to that endpoint: sqrt(3
        // * 3 + 4 * 4) = 5.
        assertEquals(5, Distance.distancePointToSegment(0, 0, 10, 0, 13, 4), 1e-9);
        // (0.15, 0.05) is the midpoint of the segment, so the result must be zero even with
        // coordinates that are not round.
        assertEquals(0, Distance.distancePointToSegment(0, 0, 0.3, 0.1, 0.15, 0.05), 1e-9);
        assertEquals(5, Distance.distancePointToPoint(new Point(0, 0), new Point(3, 4)), 1e-9);
        BoundingBox unit = new BoundingBox(0, 1, 0, 1);
        // The second box differs from the unit box only in its first pair of values, 3 and 4
        // against 0 and 1, which leaves a gap of 2; on the next line overlapping boxes must give
        // exactly 0, hence the zero tolerance.
        assertEquals(2, Distance.distanceBoundingBoxToBoundingBox(unit, new BoundingBox(3, 4, 0, 1)), 1e-9);
        assertEquals(0, Distance.distanceBoundingBoxToBoundingBox(unit, new BoundingBox(0.5, 4, 0.5, 4)), 0);
    }

    @Test
    public void closestPointsOnPolylines() {
        assertEquals(4, Distance.distancePointToPolyline(new Point(5, 4), square(0, 10)), 1e-9);
        // The expected (5, 0) matches reading the two lists as the x values and the y values of
        // the points (0,0), (10,0), (10,0), (10,10). The nearest spot on that path lies straight
        // below (5, 4), 4 away.
        assertPoint(5, 0, Distance.closestPointToPolyLine(new Point(5, 4), coords(0, 10, 10, 10), coords(0, 0, 0, 10)));
        PolyLine lines = new PolyLine(Arrays.asList(new LineString(coords(0, 0, 10, 0)), new LineString(coords(0, 5, 10, 5))));
        // (5, 4) is 4 from the line at y 0 and 1 from the line at y 5, so the nearer line string
        // wins.
        assertPoint(5, 5, Distance.closestPointToPolyline(new Point(5, 4), lines));
    }

    @Test
    public void pointInPolygon() {
        // A shell from 0 to 10 with a hole from 4 to 6; (5, 5) falls in the hole and must count as
        // outside.
        Polygon withHole = new Polygon(Collections.singletonList(square(0, 10)), Collections.singletonList(square(4, 6)));
        assertTrue(Inside.isPointInsidePolygon(new Point(2, 2), withHole));
        assertFalse(Inside.isPointInsidePolygon(new Point(5, 5), withHole));
        assertFalse(Inside.isPointInsidePolygon(new Point(15, 5), withHole));

        // A null list of interior rings must be accepted and treated as no holes.
        Polygon noInterior = new Polygon(Collections.singletonList(square(0, 10)), null);
        assertTrue(Inside.isPointInsidePolygon(new Point(5, 5), noInterior));
        assertFalse(Inside.isPointInsidePolygon(new Point(15, 5), noInterior));
    }

    @Test
    public void douglasPeuckerSimplification() {
        LineStringBridge line = new LineStringBridge(new LineString(coords(0, 0, 1, 0.01, 2, 0, 3, 5, 4, 0)));
        // Trace with tolerance 0.1: the chord (0,0)-(4,0) leaves (3,5) at distance 5, so that
        // point is kept and splits the line. On (0,0)-(3,5), (2,0) is about 1.7 away and is kept.
        // On (0,0)-(2,0), (1, 0.01) is only 0.01 away and is dropped.
        assertEquals(coords(0, 0, 2, 0, 3, 5, 4, 0), DouglasPeuckerSimplifier.simplify(line, 0.1).getCoordinates());
    }

    @Test
    public void lineStringBridge() {
        LineStringBridge line = new LineStringBridge(coords(0, 0, 1, 1, 2, 2));
        // The second line starts at the first line's last point (2,2), which appears only once in
        // the result; on the next line a start that does not match is simply appended.
        assertEquals(coords(0, 0, 1, 1, 2, 2, 3, 3), line.merge(new LineStringBridge(coords(2, 2, 3, 3))).getCoordinates());
        assertEquals(coords(0, 0, 1, 1, 2, 2, 5, 5), line.merge(new LineStringBridge(coords(5, 5))).getCoordinates());
        // Both indices are included, so the sub-line is (1,1), (2,2).
        LineStringBridge sub = line.subLineString(1, 2);
        assertEquals(2, sub.nbPoints());
        assertEquals(1, sub.getX(0), 0);
        assertEquals(2, sub.getY(1), 0);
    }

    @Test
    public void mergeKeepsTheMergedLineStrings() {
        List<Double> original = coords(0, 0, 1, 1, 2, 2, 3, 3);
        LineStringBridge line = new LineStringBridge(original);
        // Slices that share index 2 join back into the full line; the final check shows that
        // merging leaves the list passed to the constructor unchanged.
        assertEquals(coords(0, 0, 1, 1, 2, 2, 3, 3), line.subLineString(0, 2).merge(line.subLineString(2, 3)).getCoordinates());
        assertEquals(coords(0, 0, 1, 1, 2, 2, 3, 3), original);
    }
}
