/*
 * Tests bounding boxes of features and geometries. A feature's bounds are the union of its
 * geometries and leave each geometry's own box unchanged. A composed feature takes its bounds from
 * its components once they are set. Boxes follow replaced geometries, points and lines, an empty
 * multipoint has no box, and 3D boxes intersect only when they overlap on every axis.
 */
package com.sap.geo.model.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.geometries.Geometry;
import com.sap.geo.model.geometries.MultiPoint;
import com.sap.geo.model.geometries.PolyLine;
import com.sap.geo.model.geometries.Polygon;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.names.FeatureName;
import com.sap.geo.model.names.FeatureNameType;
import com.sap.geo.model.primitives.LineString;
import com.sap.geo.model.primitives.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.junit.Test;

public class FeatureBoundsTest {

    private static final Collection<FeatureName> NAMES = Collections.singleton(new FeatureName("", FeatureNameType.OFFICIAL, null, false));

    /**
     * Builds a closed square ring of five points, from (min, min) around and back to (min, min),
     * in a mutable list.
     */
    private static Polygon square(double min, double max) {
        LineString ring = new LineString(new ArrayList<Double>(Arrays.asList(min, min, max, min, max, max, min, max, min, min)));
        return new Polygon(Collections.singletonList(ring), null);
    }

    /**
     * Each test feature is a country with no parent and shares the same single name.
     */
    private static AdminFeature feature(String id, Geometry... geometries) {
        return new AdminFeature(new FeatureIdentifier(id, "repo"), Arrays.asList(geometries), NAMES, GeoAdminLevel.COUNTRY, null);
    }

    @Test
    public void boundsAreTheUnionAndLeaveTheFirstGeometryAlone() {
        Polygon first = square(0, 1);
        // The union of [0, 1] and [-5, -4] on both axes gives -5 to 1. The box prints as minX,
        // maxX, minY, maxY.
        assertEquals("-5.0, 1.0, -5.0, 1.0", feature("1", first, square(-5, -4)).getBounds().toString());
        // The first geometry's box stays at 0 to 1, so the union was not built by growing that box
        // in place.
        assertEquals("0.0, 1.0, 0.0, 1.0", first.getBoundingBox().toString());

        ComposedAdminFeature composed = new ComposedAdminFeature(new FeatureIdentifier("3", "repo"),
                Arrays.asList(new FeatureIdentifier("1", "repo"), new FeatureIdentifier("2", "repo")), NAMES, GeoAdminLevel.COUNTRY, null);
        AdminFeature firstComponent = feature("1", first);
        // The composition supplies the geometries; without it the composed feature has none.
        composed.setComposition(Arrays.asList(firstComponent, feature("2", square(3, 7))));
        // The union of [0, 1] and [3, 7] is 0 to 7 on both axes.
        assertEquals("0.0, 7.0, 0.0, 7.0", composed.getBounds().toString());
        // Computing the composed bounds leaves both the component feature's bounds and its
        // geometry's box at 0 to 1.
        assertEquals("0.0, 1.0, 0.0, 1.0", firstComponent.getBounds().toString());
        assertEquals("0.0, 1.0, 0.0, 1.0", first.getBoundingBox().toString());
    }

    @Test
    public void composedFeatureWithoutItsCompositionHasNoGeometry() {
        ComposedAdminFeature composed = new ComposedAdminFeature(new FeatureIdentifier("3", "repo"),
                Arrays.asList(new FeatureIdentifier("1", "repo")), NAMES, GeoAdminLevel.COUNTRY, null);
        // Before setComposition there are no geometries, so the feature is not 3D and its bounds
        // are null rather than an infinite box.
        assertTrue(composed.getGeometries().isEmpty());
        assertFalse(composed.is3D());
        assertNull(composed.getBounds());
    }

    @Test
    public void featureBoundsFollowAReplacedGeometry() {
        AdminFeature feature = feature("1", square(0, 1));
        assertEquals("0.0, 1.0, 0.0, 1.0", feature.getBounds().toString());
        // Setting the default geometry property replaces the geometry, and the next getBounds()
        // reflects the new square.
        feature.getDefaultGeometryProperty().setValue(square(5, 6));
        assertEquals("5.0, 6.0, 5.0, 6.0", feature.getBounds().toString());
    }

    @Test
    public void multiPointWithoutPointsHasNoBox() {
        // With no points there is nothing to bound, so the box is null.
        assertNull(new MultiPoint(new ArrayList<Point>()).getBoundingBox());
    }

    @Test
    public void multiPointBoxFollowsReplacedPoints() {
        MultiPoint points = new MultiPoint(new ArrayList<Point>(Arrays.asList(new Point(0, 0))));
        assertEquals("0.0, 0.0, 0.0, 0.0", points.getBoundingBox().toString());
        // setPoints resets the box: (5, 5) and (6, 7) give x 5 to 6 and y 5 to 7.
        points.setPoints(Arrays.asList(new Point(5, 5), new Point(6, 7)));
        assertEquals("5.0, 6.0, 5.0, 7.0", points.getBoundingBox().toString());
    }

    @Test
    public void lineBasedBoxesFollowReplacedLines() {
        PolyLine line = new PolyLine(Collections.singletonList(new LineString(new ArrayList<Double>(Arrays.asList(0d, 0d, 1d, 1d)))));
        assertEquals("0.0, 1.0, 0.0, 1.0", line.getBoundingBox().toString());
        // Replacing the lines resets the box, so it is rebuilt from (5, 5) and (6, 7).
        line.setLines(Collections.singletonList(new LineString(new ArrayList<Double>(Arrays.asList(5d, 5d, 6d, 7d)))));
        assertEquals("5.0, 6.0, 5.0, 7.0", line.getBoundingBox().toString());

        Polygon polygon = square(0, 1);
        assertEquals("0.0, 1.0, 0.0, 1.0", polygon.getBoundingBox().toString());
        // Replacing the exterior resets the polygon's box to the new square, 5 to 6.
        polygon.setExterior(square(5, 6).getExterior());
        assertEquals("5.0, 6.0, 5.0, 6.0", polygon.getBoundingBox().toString());
    }

    @Test
    public void crossing3DBoxesIntersect() {
        // The two boxes cross like a plus sign: x 0–10 with y 4–6, and x 4–6 with y 0–10. They
        // share the square 4–6, with the same z range of 0 to 1.
        BoundingBox wide = new BoundingBox(0, 10, 4, 6, 0, 1);
        BoundingBox tall = new BoundingBox(4, 6, 0, 10, 0, 1);
        assertTrue(wide.intersects(tall));
        assertTrue(tall.intersects(wide));
        // The x and y ranges match the tall box, but the last pair, 2 to 3, does not overlap 0 to
        // 1, so there is no intersection.
        assertFalse(wide.intersects(new BoundingBox(4, 6, 0, 10, 2, 3)));
    }
}
