/*
 * Tests the spherical Mercator transform reached through CommonCRS.MERCATOR_WGS_84. It checks the
 * projection there and back, latitude clamping at the poles, in-place line projection against
 * new-polygon projection, bounding-box projection that works only toward a projected CRS, and the
 * axis directions.
 */
package com.sap.geo.model.crs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.geometries.Polygon;
import com.sap.geo.model.primitives.LineString;
import com.sap.geo.model.primitives.Point;
import com.sap.geo.model.projection.FeatureMathTransform2D;
import com.sap.geo.model.projection.TransformHelper;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.opengis.referencing.cs.AxisDirection;
import org.opengis.referencing.cs.CoordinateSystem;
import org.opengis.referencing.operation.TransformException;

public class CommonCRSTest {

    /**
     * π times the sphere radius, which is the projected x of longitude 180: R·toRadians(180).
     */
    private static final double HALF_WORLD = Math.PI * 6378137;

    @Test
    public void projectsLonLatToMercatorAndBack() throws Exception {
        // The helper finds no feature transform for WGS_84, so it returns null.
        assertNull(TransformHelper.getFeatureMathTransform2D(CommonCRS.WGS_84));
        FeatureMathTransform2D mercator = TransformHelper.getFeatureMathTransform2D(CommonCRS.MERCATOR_WGS_84);
        FeatureMathTransform2D inverse = (FeatureMathTransform2D) mercator.inverse();
        // The inverse's inverse is the very same object, because the inner Inverse returns its
        // enclosing transform.
        assertSame(mercator, inverse.inverse());

        // Longitude 180 becomes R·π = HALF_WORLD, and latitude 0 becomes R·ln(tan(π/4)) = 0.
        Point projected = mercator.transform(new Point(180, 0), null);
        assertEquals(HALF_WORLD, projected.getX(), 1e-6);
        assertEquals(0, projected.getY(), 1e-6);
        // latitudes are clamped where the projected world is square, so the poles stay finite
        assertEquals(-HALF_WORLD, mercator.transform(new Point(0, -90), null).getY(), 1e-6);

        // A null destination makes the transform allocate a new Point2D.Double.
        Point2D point = mercator.transform(new Point2D.Double(2.35, 48.85), null);
        // Passing the same point as source and destination makes the inverse overwrite it in place
        // and return it, so the round trip can be checked on one object.
        assertSame(point, inverse.transform(point, point));
        assertEquals(2.35, point.getX(), 1e-9);
        assertEquals(48.85, point.getY(), 1e-9);
    }

    @Test
    public void projectsLineStringInPlaceAndPolygonIntoNewOne() {
        FeatureMathTransform2D mercator = TransformHelper.getFeatureMathTransform2D(CommonCRS.MERCATOR_WGS_84);
        // Arrays.asList gives a fixed-size list, which the polygon path never writes to, because
        // it builds new line strings.
        List<Double> ring = Arrays.asList(0d, 0d, 90d, 0d, 90d, 45d, 0d, 45d, 0d, 0d);
        Polygon polygon = new Polygon(Collections.singletonList(new LineString(ring)), null);

        Polygon projected = mercator.transform(polygon, null);
        // The source ring still holds degrees after the polygon is projected.
        assertEquals(Arrays.asList(0d, 0d, 90d, 0d, 90d, 45d, 0d, 45d, 0d, 0d), polygon.getExterior().get(0).getLineString());
        // Longitude 90 projects to R·π/2, which is half of HALF_WORLD.
        assertEquals(HALF_WORLD / 2, projected.getBoundingBox().getMaxX(), 1e-6);
        // A null interior passes through the private list transform as null.
        assertNull(projected.getInterior());

        // The ring is copied into an ArrayList so this line has its own coordinate list to
        // replace.
        LineString line = new LineString(new ArrayList<Double>(ring));
        // The box is read in degrees before the in-place transform, so the later check shows that
        // it follows the new coordinates.
        assertEquals(45, line.getBoundingBox().getMaxY(), 0);
        // With dst equal to src, setLineString swaps in the projected list and resets the box, and
        // the same object is returned.
        assertSame(line, mercator.transform(line, line));
        assertEquals(projected.getBoundingBox().getMaxY(), line.getBoundingBox().getMaxY(), 1e-6);
    }

    @Test
    public void boundingBoxProjectsOnlyToProjectedCRS() throws Exception {
        // Latitudes of ±85 project to y values of equal size and opposite sign, so the box is
        // symmetric, and x spans ±HALF_WORLD.
        BoundingBox world = (BoundingBox) new BoundingBox(-180, 180, -85, 85).toBounds(CommonCRS.MERCATOR_WGS_84);
        assertEquals(-HALF_WORLD, world.getMinX(), 1e-6);
        assertEquals(HALF_WORLD, world.getMaxX(), 1e-6);
        assertEquals(-world.getMaxY(), world.getMinY(), 1e-6);
        assertSame(CommonCRS.MERCATOR_WGS_84, world.getCoordinateReferenceSystem());
        try {
            // Going back to the geographic WGS_84 is expected to throw TransformException.
            world.toBounds(CommonCRS.WGS_84);
            fail();
        } catch (TransformException expected) {
        }
    }

    @Test
    public void mercatorAxesPointEastAndNorth() {
        CoordinateSystem cs = CommonCRS.MERCATOR_WGS_84.getCoordinateSystem();
        // East then north matches the (x, y) order in which the transform writes its coordinates.
        assertEquals(AxisDirection.EAST, cs.getAxis(0).getDirection());
        assertEquals(AxisDirection.NORTH, cs.getAxis(1).getDirection());
    }
}
