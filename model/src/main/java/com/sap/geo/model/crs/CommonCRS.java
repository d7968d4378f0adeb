/*
 * Builds two shared reference systems once, during class initialization: a geographic system with
 * a latitude axis pointing north followed by a longitude axis pointing east, and a projected
 * system over that geographic base whose projection uses a MercatorMathTransform and whose
 * Cartesian axes are X east then Y north. Each part is created through the factories returned by
 * Factories and named by a ReferenceIdentifierImpl stored under the "name" property. A
 * FactoryException is rethrown unchecked, so a failing factory makes initialization of the class
 * fail.
 */
package com.sap.geo.model.crs;

import com.sap.geo.model.geoapi.Factories;
import com.sap.geo.model.oogimpl.referencing.ReferenceIdentifierImpl;
import com.sap.geo.model.oogimpl.referencing.operation.OperationMethodImpl;
import com.sap.geo.model.oogimpl.referencing.operation.ProjectionImpl;
import com.sap.geo.model.projection.MercatorMathTransform;

import java.util.HashMap;
import java.util.Map;

import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CRSFactory;
import org.opengis.referencing.crs.GeographicCRS;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.cs.AxisDirection;
import org.opengis.referencing.cs.CSFactory;
import org.opengis.referencing.cs.CartesianCS;
import org.opengis.referencing.cs.CoordinateSystemAxis;
import org.opengis.referencing.cs.EllipsoidalCS;
import org.opengis.referencing.operation.MathTransform2D;
import org.opengis.referencing.operation.OperationMethod;
import org.opengis.referencing.operation.Projection;

/**
 * Holds only constants; the private constructor keeps it from being instantiated.
 */
public final class CommonCRS {
    /**
     * Must stay declared above MERCATOR_WGS_84: static fields are initialized in source order, and
     * createMercator reads WGS_84, which would still be null if the order were swapped.
     */
    public static final GeographicCRS WGS_84 = createWGS84();
    public static final ProjectedCRS MERCATOR_WGS_84 = createMercator();

    private CommonCRS() {
    }

    private static GeographicCRS createWGS84() {
        CSFactory csFactory = Factories.getCSFactory();
        CRSFactory crsFactory = Factories.getCRSFactory();

        try {
            // Each object gets a fresh property map whose only entry is its name identifier.
            Map<String, Object> propertiesAxisLat = new HashMap<String, Object>();
            propertiesAxisLat.put("name", new ReferenceIdentifierImpl(null, "axisLat", null, null));
            CoordinateSystemAxis axisLat = csFactory.createCoordinateSystemAxis(propertiesAxisLat, "Lat", AxisDirection.NORTH, null);

            Map<String, Object> propertiesAxisLong = new HashMap<String, Object>();
            propertiesAxisLong.put("name", new ReferenceIdentifierImpl(null, "axisLong", null, null));
            CoordinateSystemAxis axisLong = csFactory.createCoordinateSystemAxis(propertiesAxisLong, "Long", AxisDirection.EAST, null);

            Map<String, Object> propertiesWgs84CS = new HashMap<String, Object>();
            propertiesWgs84CS.put("name", new ReferenceIdentifierImpl(null, "WGS84CS", null, null));
            // Axes are passed latitude first, then longitude, so ordinate 0 in this system is
            // latitude.
            EllipsoidalCS wgs84CS = csFactory.createEllipsoidalCS(propertiesWgs84CS, axisLat, axisLong);

            Map<String, Object> propertiesWgs84CRS = new HashMap<String, Object>();
            propertiesWgs84CRS.put("name", new ReferenceIdentifierImpl(null, "WGS84CRS", null, null));
            // No datum is supplied; only the name properties and the coordinate system are passed.
            GeographicCRS wgs84CRS = crsFactory.createGeographicCRS(propertiesWgs84CRS, null, wgs84CS);

            return wgs84CRS;
        } catch (FactoryException e) {
            // Since this runs from a static field initializer, callers see it as an
            // ExceptionInInitializerError on first use of the class.
            throw new RuntimeException("Unexpected factory exception, bad implementation?", e);
        }
    }
    
    private static ProjectedCRS createMercator() {
        CSFactory csFactory = Factories.getCSFactory();
        CRSFactory crsFactory = Factories.getCRSFactory();

        try {
            Map<String, Object> propertiesAxisX = new HashMap<String, Object>();
            propertiesAxisX.put("name", new ReferenceIdentifierImpl(null, "axisX", null, null));
            CoordinateSystemAxis axisX = csFactory.createCoordinateSystemAxis(propertiesAxisX, "X", AxisDirection.EAST, null);

            Map<String, Object> propertiesAxisY = new HashMap<String, Object>();
            propertiesAxisY.put("name", new ReferenceIdentifierImpl(null, "axisY", null, null));
            CoordinateSystemAxis axisY = csFactory.createCoordinateSystemAxis(propertiesAxisY, "Y", AxisDirection.NORTH, null);
            
            Map<String, Object> propertiesMercatorCS = new HashMap<String, Object>();
            propertiesMercatorCS.put("name", new ReferenceIdentifierImpl(null, "MercatorCS", null, null));
            // Here X is ordinate 0 and Y ordinate 1, the reverse of the latitude-first order used
            // by WGS_84.
            CartesianCS mercatorCS = csFactory.createCartesianCS(propertiesMercatorCS, axisX, axisY);
            
            Map<String, Object> propertiesMercatorCRS = new HashMap<String, Object>();
            propertiesMercatorCRS.put("name", new ReferenceIdentifierImpl(null, "MercatorCRS", null, null));
            
            Map<String, Object> propertiesMercatorProjection = new HashMap<String, Object>();
            propertiesMercatorProjection.put("name", new ReferenceIdentifierImpl(null, "MercatorProjection", null, null));
            // Passed to the projection below as its transform; BoundingBox.toBounds reads a
            // projected system's transform through getConversionFromBase and accepts only a
            // FeatureMathTransform2D.
            MathTransform2D mercatorMathTransform2D = new MercatorMathTransform();
            
            Map<String, Object> propertiesMercatorMethod = new HashMap<String, Object>();
            propertiesMercatorMethod.put("name", new ReferenceIdentifierImpl(null, "MercatorMethod", null, null));
            // Both integer arguments are 2, matching the two axes of the geographic base and of
            // the Cartesian system.
            OperationMethod mercatorMethod = new OperationMethodImpl(propertiesMercatorMethod, 2, 2);
            // WGS_84 is given as the projection's source, with the target left null; the projected
            // system built next supplies mercatorCS as its own coordinate system.
            Projection mercatorProjection = new ProjectionImpl(propertiesMercatorProjection, CommonCRS.WGS_84, null, mercatorMathTransform2D, mercatorMethod);
            ProjectedCRS mercatorCRS = crsFactory.createProjectedCRS(propertiesMercatorCRS, CommonCRS.WGS_84, mercatorProjection, mercatorCS);
            
            return mercatorCRS;
        } catch (FactoryException e) {
            throw new RuntimeException("Unexpected factory exception, bad implementation?", e);
        }
    }
}
