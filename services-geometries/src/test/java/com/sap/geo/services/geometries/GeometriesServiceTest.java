/*
 * Drives GeometriesService over a RepositoriesManager that joins the complete levels012c
 * repository with the China compliance repository. The compliance repository's hidden identifiers
 * are passed in, so the service gives nothing for the levels012c copy of China. One service is
 * created before all tests and released after them, so the tests share it and must not release it.
 * The tests cover lookups as stored, as polygons and as points. They also cover projection into
 * the service's Mercator CRS and back, the replacement China feature, and searches by box and by
 * point, with and without a margin. Last come neighbour and parent queries, with and without
 * keeping the input features.
 */
package com.sap.geo.services.geometries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.crs.CommonCRS;
import com.sap.geo.model.features.AdminFeature;
import com.sap.geo.model.geoapi.Factories;
import com.sap.geo.model.geometries.Polygon;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.model.oogimpl.referencing.ReferenceIdentifierImpl;
import com.sap.geo.model.primitives.Point;
import com.sap.geo.repository.RepositoriesManager;
import com.sap.geo.repository.china.point.ChinaComplianceRepository;
import com.sap.geo.repository.navteq.levels012c.NavteqLevels012cRepositoryFactory;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.opengis.feature.Feature;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class GeometriesServiceTest {
    /**
     * This hierarchy is passed with most calls, and its levels decide which level a returned
     * feature reports.
     */
    private static final GeoHierarchy H = NavteqLevels012cRepositoryFactory.HIERARCHY;
    /**
     * The same feature id as CHINA, but under the levels012c repository id. The manager is given
     * it as hidden.
     */
    private static final FeatureIdentifier HIDDEN_CHINA = id("22928332");
    /**
     * The feature that replaces the hidden one: the same feature id under the compliance
     * repository id.
     */
    private static final FeatureIdentifier CHINA = new FeatureIdentifier("22928332", ChinaComplianceRepository.REPOSITORY_ID);
    /**
     * Longitude 4.36, latitude 50.84. The point falls in Brussels, 20000203, which is a hole in
     * Flanders.
     */
    private static final Point IN_BRUSSELS = new Point(4.36, 50.84);
    private static GeometriesService service;
    private static CoordinateReferenceSystem mercator;

    @BeforeClass
    public static void createService() {
        // The hidden identifiers come from the compliance repository, and they mask the matching
        // feature of the levels012c repository.
        RepositoriesManager manager = new RepositoriesManager(Arrays.asList(NavteqLevels012cRepositoryFactory.createComplete(),
                ChinaComplianceRepository.get()), null, H, ChinaComplianceRepository.getHiddenFeatureIdentifiers());
        service = GeometriesServiceFactory.fromRepositoriesManager(manager);
        // Looked up by name. The projection test requires this to be the very
        // CommonCRS.MERCATOR_WGS_84 instance.
        mercator = service.getCRS("MercatorCRS");
    }

    @AfterClass
    public static void release() {
        // Runs once, after every test, because all the tests use the same service.
        service.release();
    }

    /**
     * Pairs a feature id with the levels012c repository id.
     */
    private static FeatureIdentifier id(String navteqId) {
        return new FeatureIdentifier(navteqId, "NAVTEQ");
    }

    private static Object geometry(Feature feature) {
        return ((AdminFeature) feature).getGeometries().iterator().next();
    }

    /**
     * Alternating x and y values of the first exterior ring, so get(0) and get(1) form its first
     * point.
     */
    private static List<Double> exterior(Feature feature) {
        return ((Polygon) geometry(feature)).getExterior().get(0).getLineString();
    }

    /**
     * Keeps the iteration order and any duplicates, so assertions on the list also check the
     * order.
     */
    private static List<FeatureIdentifier> ids(Collection<Feature> features) {
        List<FeatureIdentifier> ids = new ArrayList<>();
        for (Feature feature : features) {
            ids.add((FeatureIdentifier) feature.getIdentifier());
        }
        return ids;
    }

    /**
     * Uses the service's own projection to produce the expected coordinates for projected
     * features.
     */
    private static Point2D mercator(double lon, double lat) {
        return service.projectPoint2D(new Point2D.Double(lon, lat), mercator);
    }

    @Test
    public void getsFeaturesAsStoredAsPolygonsAndAsPoints() {
        // With 0 as the second argument the full ring of seven points comes back. The factory test
        // passes 0.5 to get fewer points.
        AdminFeature flanders = (AdminFeature) service.getFeature(id("20000201"), 0, H);
        assertEquals(id("20000201"), flanders.getIdentifier());
        // The parent is country 20000002.
        assertEquals(id("20000002"), flanders.getParentIdentifier());
        assertEquals(GeoAdminLevel.SUB_ADMIN_LEVEL1, flanders.getLevel());
        // the two shared polylines make one closed ring, the Brussels enclave is its hole
        assertEquals(Arrays.asList(2.9, 50.72, 2.55, 51.09, 3.37, 51.37, 4.4, 51.45, 5.85, 51.15, 5.95, 50.76, 2.9, 50.72), exterior(flanders));
        assertEquals(1, ((Polygon) geometry(flanders)).getInterior().size());
        // For a feature stored as a polygon, getFeatureAsPolygon gives the same ring as
        // getFeature.
        assertEquals(exterior(flanders), exterior(service.getFeatureAsPolygon(id("20000201"), 0, H)));
        Point point = (Point) geometry(service.getFeatureAsPoint(id("20000203"), H));
        assertEquals(IN_BRUSSELS.toString(), point.toString());
        List<Feature> points = service.getFeaturesAsPoints(new ArrayList<>(Arrays.asList(id("20000405"), id("20000406"))), H);
        // The results follow the order of the input identifiers.
        assertEquals(Arrays.asList(id("20000405"), id("20000406")), ids(points));
        // a level outside the asked hierarchy is left out
        GeoHierarchy chinaHierarchy = service.getHierarchiesManager().getHierarchy("CHINA_COMPLIANCE_HIERARCHY");
        // The feature is still returned; only its level is null.
        assertNull(((AdminFeature) service.getFeature(id("20000201"), 0, chinaHierarchy)).getLevel());
        // An unknown repository id throws, unlike the hidden China id, which gives null.
        assertThrows(IllegalArgumentException.class, () -> service.getFeature(new FeatureIdentifier("1", "UNKNOWN"), 0, H));
    }

    @Test
    public void projectsFeaturesAndPointsIntoMercator() throws Exception {
        assertSame(CommonCRS.MERCATOR_WGS_84, mercator);
        // The service manages exactly these two CRSs. Comparing sets makes the check independent
        // of order.
        assertEquals(new HashSet<>(Arrays.asList(CommonCRS.WGS_84, mercator)), new HashSet<>(service.getCRS()));
        // Longitude 180 on the equator maps to half the Mercator world width: pi times the WGS 84
        // semi-major axis of 6378137 m, about 20037508.34 m.
        assertEquals(20037508.34, mercator(180, 0).getX(), 0.01);
        // Projecting and then inverting gives back 4.36 and 50.84 to within 1e-9.
        Point2D back = service.invertProjectPoint2D(mercator(4.36, 50.84), mercator);
        assertEquals(4.36, back.getX(), 1e-9);
        assertEquals(50.84, back.getY(), 1e-9);
        // projectPoint2D returns null when WGS 84 is the target.
        assertNull(service.projectPoint2D(back, CommonCRS.WGS_84));

        Point point = (Point) geometry(service.getFeatureAsPoint(id("20000203"), H, mercator));
        // The projected point feature must equal the directly projected IN_BRUSSELS coordinates.
        assertEquals(mercator(4.36, 50.84), new Point2D.Double(point.getX(), point.getY()));
        List<Double> brussels = exterior(service.getFeatureAsPolygon(id("20000203"), 0, H, mercator));
        // The first vertex of Brussels, 4.25 and 50.77, projected.
        assertEquals(mercator(4.25, 50.77), new Point2D.Double(brussels.get(0), brussels.get(1)));
        List<Double> china = exterior(service.getFeature(CHINA, 0, H, mercator));
        // The compliance feature goes through the same projection, starting at 99.287106,
        // 37.899132.
        assertEquals(mercator(99.287106, 37.899132), new Point2D.Double(china.get(0), china.get(1)));

        // a CRS the service does not manage gives nothing, even with the same projection
        CoordinateReferenceSystem other = Factories.getCRSFactory().createProjectedCRS(
                Collections.singletonMap("name", new ReferenceIdentifierImpl(null, "OtherCRS", null, null)), CommonCRS.WGS_84,
                CommonCRS.MERCATOR_WGS_84.getConversionFromBase(), CommonCRS.MERCATOR_WGS_84.getCoordinateSystem());
        // getCRS looks CRSs up by name, and OtherCRS was never registered.
        assertNull(service.getCRS("OtherCRS"));
        // A single feature, a point list and a bounded search each give null for the unmanaged
        // CRS.
        assertNull(service.getFeature(id("20000203"), 0, H, other));
        assertNull(service.getFeaturesAsPoints(new ArrayList<>(Arrays.asList(id("20000203"))), H, other));
        assertNull(service.getBoundedFeatures(IN_BRUSSELS, H, GeoAdminLevel.SUB_ADMIN_LEVEL1, null, 0, other));
    }

    @Test
    public void chinaComplianceFeatureStandsInForTheHiddenOne() {
        // Every lookup form gives null for the hidden id, whether or not a CRS is given.
        assertNull(service.getFeature(HIDDEN_CHINA, 0, H));
        assertNull(service.getFeatureAsPolygon(HIDDEN_CHINA, 0, H, mercator));
        assertNull(service.getFeatureAsPoint(HIDDEN_CHINA, H));
        AdminFeature china = (AdminFeature) service.getFeature(CHINA, 0, H);
        assertEquals(CHINA, china.getIdentifier());
        assertEquals(GeoAdminLevel.COUNTRY, china.getLevel());
        assertEquals(Arrays.asList(99.287106, 37.899132), exterior(china).subList(0, 2));
        // The hidden id is dropped and the replacement kept, so a request naming both returns one
        // feature.
        assertEquals(Arrays.asList(CHINA), ids(service.getFeatures(new ArrayList<>(Arrays.asList(HIDDEN_CHINA, CHINA)), 0, H)));
        // in WGS84 it comes back unprojected, as the NAVTEQ features do
        assertEquals("99.287106, 106.494137, 33.181698, 37.899132",
                service.getFeature(CHINA, 0, H, service.getCRS("WGS84CRS")).getBounds().toString());
        // neither repository reports China in space
        BoundingBox inChina = new BoundingBox(100, 101, 30, 31);
        // The result is an empty list rather than null, for ids and for whole features alike.
        assertEquals(Collections.emptyList(), service.getBoundedFeaturesIDs(inChina, GeoAdminLevel.COUNTRY, null));
        assertEquals(Collections.emptyList(), service.getBoundedFeatures(inChina, H, GeoAdminLevel.COUNTRY, null, 0, null));
        // A point query inside China finds nothing either.
        assertEquals(Collections.emptyList(), service.getBoundedFeaturesIDs(new Point(104, 35), GeoAdminLevel.COUNTRY, null));
    }

    @Test
    public void findsFeaturesInsideABoundingBoxAtEachLevel() {
        BoundingBox benelux = new BoundingBox(2, 7, 49, 52);
        // The three countries in the Benelux box, in this order.
        assertEquals(Arrays.asList(id("20000001"), id("20000002"), id("20000003")),
                service.getBoundedFeaturesIDs(benelux, GeoAdminLevel.COUNTRY, null));
        // The third argument excludes 20000002 from the result.
        assertEquals(Arrays.asList(id("20000001"), id("20000003")),
                service.getBoundedFeaturesIDs(benelux, GeoAdminLevel.COUNTRY, Arrays.asList(id("20000002"))));
        // At level 1 the same box gives the three regions.
        assertEquals(Arrays.asList(id("20000201"), id("20000202"), id("20000203")),
                service.getBoundedFeaturesIDs(benelux, GeoAdminLevel.SUB_ADMIN_LEVEL1, null));
        BoundingBox ireland = new BoundingBox(-11, -5, 51, 56);
        assertEquals(Arrays.asList(id("20000004")), ids(service.getBoundedFeatures(ireland, H, GeoAdminLevel.COUNTRY, null, 0, null)));
        // Asking for Mercator changes the coordinates but not which features are found: here the
        // two second-level features.
        assertEquals(Arrays.asList(id("20000405"), id("20000406")),
                ids(service.getBoundedFeatures(ireland, H, GeoAdminLevel.SUB_ADMIN_LEVEL2, null, 0, mercator)));
    }

    @Test
    public void findsFeaturesAtAPointAtEachLevel() {
        assertEquals(Arrays.asList(id("20000002")), service.getBoundedFeaturesIDs(IN_BRUSSELS, GeoAdminLevel.COUNTRY, null));
        // Brussels is a hole of Flanders; the margin also brings Wallonia's box, not its polygon
        assertEquals(Arrays.asList(id("20000203")), service.getBoundedFeaturesIDs(IN_BRUSSELS, GeoAdminLevel.SUB_ADMIN_LEVEL1, null));
        // The fourth argument is the margin, 0.5.
        assertEquals(Arrays.asList(id("20000203")), service.getBoundedFeaturesIDs(IN_BRUSSELS, GeoAdminLevel.SUB_ADMIN_LEVEL1, null, 0.5));
        // A point in Flanders outside its Brussels hole finds Flanders.
        assertEquals(Arrays.asList(id("20000201")), service.getBoundedFeaturesIDs(new Point(3.8, 51.0), GeoAdminLevel.SUB_ADMIN_LEVEL1, null));
        // At level 2 the point -7.3, 54.0 lies in 20000406.
        assertEquals(Arrays.asList(id("20000406")), service.getBoundedFeaturesIDs(new Point(-7.3, 54.0), GeoAdminLevel.SUB_ADMIN_LEVEL2, null));
        // At level 2 the Brussels point lies in 20000204. With Mercator output and the 0.5 margin
        // the result is still this one feature.
        assertEquals(Arrays.asList(id("20000204")),
                ids(service.getBoundedFeatures(IN_BRUSSELS, H, GeoAdminLevel.SUB_ADMIN_LEVEL2, null, 0, mercator, 0.5)));
    }

    @Test
    public void givesSameLevelNeighboursAndParents() {
        // Flanders is listed among its own neighbours. The comparison uses sets, so the order does
        // not matter.
        assertEquals(new HashSet<>(Arrays.asList(id("20000201"), id("20000202"), id("20000203"))),
                new HashSet<>(service.getSameLevelNeighbours(Arrays.asList(id("20000201")))));
        // A country with no neighbours gives an empty list. With true as the last argument the
        // input itself is kept.
        assertEquals(Collections.emptyList(), service.getSameLevelNeighbours(Arrays.asList(id("20000001")), H));
        assertEquals(Arrays.asList(id("20000001")), service.getSameLevelNeighbours(Arrays.asList(id("20000001")), H, true));
        // The compliance feature also comes back when the hierarchy argument is left out.
        assertTrue(service.getSameLevelNeighbours(Arrays.asList(CHINA), true).contains(CHINA));

        // Flanders and Brussels share parent 20000002, which is listed once, and 20000405 adds
        // 20000404.
        assertEquals(Arrays.asList(id("20000002"), id("20000404")),
                service.getParents(Arrays.asList(id("20000201"), id("20000203"), id("20000405")), H));
        // Top-level features have no parent, so the result is empty.
        assertEquals(Collections.emptyList(), service.getParents(Arrays.asList(id("20000001"), CHINA), H));
        // With true, inputs without a parent come back as themselves, in input order.
        assertEquals(Arrays.asList(id("20000001"), CHINA), service.getParents(Arrays.asList(id("20000001"), CHINA), H, true));
    }
}
