/*
 * Exercises GeoHierarchy as an ordered list of admin levels, top first. Parent and gap lookups
 * return null for levels that are not in the list. It also checks composeHierarchy, which stacks
 * the levels of two hierarchies and joins their child-to-parent identifier maps; composing with a
 * null hierarchy gives null.
 */
package com.sap.geo.model.hierarchy;

import static com.sap.geo.model.hierarchy.GeoAdminLevel.CITY;
import static com.sap.geo.model.hierarchy.GeoAdminLevel.COUNTRY;
import static com.sap.geo.model.hierarchy.GeoAdminLevel.SUB_ADMIN_LEVEL1;
import static com.sap.geo.model.hierarchy.GeoAdminLevel.SUB_ADMIN_LEVEL2;
import static com.sap.geo.model.hierarchy.GeoAdminLevel.SUB_ADMIN_LEVEL3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GeoHierarchyTest {
    /**
     * Shared by the tests and only read. Its four levels in order are country, first and second
     * sub-admin level, and city, so COUNTRY is at index 0 and CITY at index 3.
     */
    private static final GeoHierarchy LEVELS_012C =
            new GeoHierarchy("012c", Arrays.asList(COUNTRY, SUB_ADMIN_LEVEL1, SUB_ADMIN_LEVEL2, CITY));

    @Test
    public void walksLevels() {
        assertEquals(COUNTRY, LEVELS_012C.getTopLevel());
        assertEquals(SUB_ADMIN_LEVEL2, LEVELS_012C.getParentLevel(CITY));
        // The top level has no parent, and neither has a level that is missing from the list.
        assertNull(LEVELS_012C.getParentLevel(COUNTRY));
        assertNull(LEVELS_012C.getParentLevel(SUB_ADMIN_LEVEL3));
        assertTrue(LEVELS_012C.contains(CITY));
        assertFalse(LEVELS_012C.contains(SUB_ADMIN_LEVEL3));
        // The gap is the index of the second level minus the index of the first. COUNTRY is 0 and
        // SUB_ADMIN_LEVEL2 is 2, which gives 2. CITY (3) to COUNTRY (0) gives -3.
        assertEquals(Integer.valueOf(2), LEVELS_012C.gapBetweensLevels(COUNTRY, SUB_ADMIN_LEVEL2));
        assertEquals(Integer.valueOf(-3), LEVELS_012C.gapBetweensLevels(CITY, COUNTRY));
        assertEquals(Integer.valueOf(0), LEVELS_012C.gapBetweensLevels(CITY, CITY));
        // The result is null rather than a number when the second level is not in the hierarchy.
        assertNull(LEVELS_012C.gapBetweensLevels(COUNTRY, SUB_ADMIN_LEVEL3));
    }

    @Test
    public void composesLevelsAndInterRepositoryParents() {
        FeatureIdentifier state = new FeatureIdentifier("BY", "NAVTEQ");
        FeatureIdentifier city = new FeatureIdentifier("Munich", "CITIES");
        FeatureIdentifier country = new FeatureIdentifier("DE", "NAVTEQ");
        Map<FeatureIdentifier, FeatureIdentifier> parents = new HashMap<FeatureIdentifier, FeatureIdentifier>();
        parents.put(state, country);
        // The country is mapped to itself. The assertions below expect null for it, so a feature
        // that is its own parent is reported as having no parent.
        parents.put(country, country);
        GeoHierarchy states = new GeoHierarchy("states", Arrays.asList(COUNTRY, SUB_ADMIN_LEVEL1), parents);
        GeoHierarchy cities = new GeoHierarchy("cities", Collections.singletonList(CITY));

        // The city levels are appended under the state levels. The extra map, which links the city
        // to the state, is added to the parents of the first hierarchy.
        GeoHierarchy all = GeoHierarchy.composeHierarchy("all", states, cities, Collections.singletonMap(city, state));
        assertEquals(Arrays.asList(COUNTRY, SUB_ADMIN_LEVEL1, CITY), all.getHierarchy());
        assertEquals(SUB_ADMIN_LEVEL1, all.getParentLevel(CITY));
        // The key is parsed from text, so the map lookup depends on identifier equality and
        // hashing over the two parts, not on the same instance.
        assertEquals(state, all.getInterRepositoryParent(FeatureIdentifier.fromString("Munich,CITIES")));
        assertEquals(country, all.getInterRepositoryParent(state));
        assertNull(all.getInterRepositoryParent(country));
        // The city-to-state link belongs only to the composed result. The cities hierarchy it was
        // built from still has no parent for the city.
        assertNull(cities.getInterRepositoryParent(city));
        assertNull(GeoHierarchy.composeHierarchy("none", states, null));
    }
}
