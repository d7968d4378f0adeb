/*
 * Builds the levels012c repository twice, once without names and once without geometries, and
 * checks that the missing part is null. Features from the geometry-only instance and from the
 * name-only instance must both carry the repository id of the other instance. It also checks the
 * hierarchy list and which admin levels the repository contains.
 */
package com.sap.geo.repository.navteq.levels012c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.repository.GeoRepository;

import java.util.Collections;

import org.junit.Test;

public class NavteqLevels012cRepositoryFactoryTest {

    @Test
    public void createsRepositoriesWithoutNamesOrWithoutGeometries() {
        GeoRepository withoutNames = NavteqLevels012cRepositoryFactory.createWithoutNames();
        assertNull(withoutNames.getNamesRepository());
        // The identifier is read before the geometry repository is released on the next line, and
        // it is compared after that.
        FeatureIdentifier flanders = (FeatureIdentifier) withoutNames.getGeometryRepository()
                .getFeature("20000201", 0, NavteqLevels012cRepositoryFactory.HIERARCHY, null).getIdentifier();
        withoutNames.getGeometryRepository().release();

        GeoRepository withoutGeometries = NavteqLevels012cRepositoryFactory.createWithoutGeometries();
        assertNull(withoutGeometries.getGeometryRepository());
        // geometries and names carry the repository's id
        assertEquals(new FeatureIdentifier("20000201", withoutGeometries.getId()), flanders);
        assertEquals(new FeatureIdentifier("20000001", withoutNames.getId()),
                withoutGeometries.getNamesRepository().getIndexableByNames().getFeaturesToIndex().next().getFeatureIdentifier());
        assertEquals(Collections.singletonList(NavteqLevels012cRepositoryFactory.HIERARCHY), withoutGeometries.getHierarchies());
        // containsLevel follows the levels of HIERARCHY: CITY is in it and SUB_ADMIN_LEVEL3 is
        // not.
        assertTrue(withoutGeometries.containsLevel(GeoAdminLevel.CITY));
        assertFalse(withoutGeometries.containsLevel(GeoAdminLevel.SUB_ADMIN_LEVEL3));
    }
}
