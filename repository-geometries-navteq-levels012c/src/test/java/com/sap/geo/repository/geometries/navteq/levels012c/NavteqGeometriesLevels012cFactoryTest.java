/*
 * Checks the two index modes of the levels012c geometries factory. Each test points java.io.tmpdir
 * at a JUnit temporary folder, so the folder the factory creates there can be inspected.
 * create(false) keeps a file-system index that release deletes, and a second release does not
 * fail. create(true, ...) leaves no folder behind. The in-memory test also checks that a Mercator
 * request and simplification leave stored coordinates in degrees, and still join shared polylines
 * into a closed ring.
 */
package com.sap.geo.repository.geometries.navteq.levels012c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.crs.CommonCRS;
import com.sap.geo.model.features.AdminFeature;
import com.sap.geo.model.geometries.Polygon;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.repository.geometries.GeometriesRepository;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opengis.feature.Feature;

public class NavteqGeometriesLevels012cFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Holds the JVM's real temporary directory so restoreTmpDir can put it back. Without it, later
     * tests in the same JVM would write into a folder that JUnit has already deleted.
     */
    private String systemTmpDir;

    @Before
    public void unzipIntoTemporaryFolder() {
        systemTmpDir = System.getProperty("java.io.tmpdir");
        // This must run before the factory is called. The assertions expect the factory to place
        // its index folder under whatever java.io.tmpdir names at that moment.
        System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
    }

    @After
    public void restoreTmpDir() {
        System.setProperty("java.io.tmpdir", systemTmpDir);
    }

    /**
     * Takes the first geometry as a polygon and returns the first ring of its exterior. The ring
     * is a flat list of alternating x and y values, so subList(0, 2) is its first point.
     */
    private static List<Double> exterior(Feature feature) {
        Polygon polygon = (Polygon) ((AdminFeature) feature).getGeometries().iterator().next();
        return polygon.getExterior().get(0).getLineString();
    }

    @Test
    public void fileSystemIndexIsReadThenDeletedOnRelease() {
        GeometriesRepository repository = NavteqGeometriesLevels012cFactory.create(false);
        // Exactly one folder must appear, named after the factory's package, and it must not be
        // empty while the repository is open.
        File[] indexDirs = tmp.getRoot().listFiles();
        assertEquals(1, indexDirs.length);
        assertTrue(indexDirs[0].getName().startsWith("com.sap.geo.repository.geometries.navteq.levels012c"));
        assertTrue(indexDirs[0].list().length > 0);

        // The unknown id is skipped. The other two keep the order in which they were asked, not a
        // sorted order, and their text ids gain the ",NAVTEQ" repository part.
        List<Feature> features = repository.getFeatures(Arrays.asList("20000202", "unknown", "20000201"), 0, null, null);
        assertEquals(Arrays.asList("20000202,NAVTEQ", "20000201,NAVTEQ"),
                Arrays.asList(features.get(0).getIdentifier().getID(), features.get(1).getIdentifier().getID()));
        // The last argument lists ids to leave out, so 20000202 is left out of the level-1 result
        // for this box.
        assertEquals(Arrays.asList("20000201", "20000203"),
                repository.getBoundedFeaturesIDs(new BoundingBox(2, 7, 49, 52), GeoAdminLevel.SUB_ADMIN_LEVEL1, Arrays.asList("20000202")));
        // The two input features share a parent, so the set has a single element.
        assertEquals(Collections.singleton("20000404"), repository.getParents(Arrays.asList("20000405", "20000406")));
        // The feature asked about is in its own result, next to its neighbour 20000406.
        assertEquals(new HashSet<>(Arrays.asList("20000405", "20000406")), repository.getSameLevelNeighbours(Arrays.asList("20000405")));
        // A feature with no neighbour, here 20000004, gives an empty set rather than a set holding
        // itself.
        assertEquals(Collections.emptySet(), repository.getSameLevelNeighbours(Arrays.asList("20000004")));

        repository.release();
        // The second release must not throw, and the index folder must be gone after it.
        repository.release();
        assertEquals(0, tmp.getRoot().list().length);
    }

    @Test
    public void inMemoryIndexDeletesItsFolderAtOnce() {
        GeometriesRepository repository = NavteqGeometriesLevels012cFactory.create(true, GeoAdminLevel.COUNTRY);
        // The in-memory variant leaves the temporary folder empty right after creation.
        assertEquals(0, tmp.getRoot().list().length);
        // a cached country is not altered by a projection
        repository.getFeature("20000002", 0, null, CommonCRS.MERCATOR_WGS_84);
        assertEquals(Arrays.asList(2.55, 51.09), exterior(repository.getFeature("20000002", 0, null, null)).subList(0, 2));
        // the simplified shared polylines of Flanders are still joined into one closed ring
        List<Double> flanders = exterior(repository.getFeature("20000201", 0.5, null, null));
        // Fewer than 14 values means fewer than seven x, y points, so the 0.5 argument reduced the
        // ring.
        assertTrue(flanders.size() < 14);
        // Comparing the first two values with the last two checks that the ring ends where it
        // starts.
        assertEquals(flanders.subList(0, 2), flanders.subList(flanders.size() - 2, flanders.size()));
        repository.release();
    }
}
