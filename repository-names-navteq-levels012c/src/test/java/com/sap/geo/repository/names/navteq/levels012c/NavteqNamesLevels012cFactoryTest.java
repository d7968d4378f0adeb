/*
 * Reads every name the levels012c names factory offers the indexer, in source order, and checks
 * rows by position. Each row carries a feature identifier, a parent identifier, an admin level and
 * name attributes. Calling next on an exhausted iterator must throw NoSuchElementException, as the
 * Iterator contract requires.
 */
package com.sap.geo.repository.names.navteq.levels012c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.repository.names.AdminFeatureBean;
import com.sap.geo.repository.names.NamesRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class NavteqNamesLevels012cFactoryTest {

    @Test
    public void givesTheNamesToIndexAndTheTimestamp() {
        NamesRepository names = NavteqNamesLevels012cFactory.create();
        assertEquals("navteq-levels012c-sample-1", names.getTimestamp());
        List<AdminFeatureBean> beans = new ArrayList<>();
        Iterator<AdminFeatureBean> iterator = names.getIndexableByNames().getFeaturesToIndex();
        while (iterator.hasNext()) {
            beans.add(iterator.next());
        }
        assertThrows(NoSuchElementException.class, iterator::next);
        // The sample set holds 61 name rows, counting codes such as the ISO row.
        assertEquals(61, beans.size());

        AdminFeatureBean france = beans.get(0);
        assertEquals(new FeatureIdentifier("20000001", "NAVTEQ"), france.getFeatureIdentifier());
        // The first country row has no parent identifier.
        assertNull(france.getParentIdentifier());
        assertEquals(GeoAdminLevel.COUNTRY, france.getAdminLevel());
        // The ISO row below prints null for isExonym and isTransliteration, so both return boxed
        // Boolean values. A primitive boolean could not print "null".
        assertEquals("France fr false false OFFICIAL", france.getNameValue() + " " + france.getNameLang() + " "
                + france.isExonym() + " " + france.isTransliteration() + " " + france.getNameType());
        // empty columns are nulls
        AdminFeatureBean iso = beans.get(4);
        assertEquals("FR null null null ISO_3166_1_A2", iso.getNameValue() + " " + iso.getNameLang() + " "
                + iso.isExonym() + " " + iso.isTransliteration() + " " + iso.getNameType());
        // Row 55 is a second-level name whose parent is 20000404. The geometries test also reports
        // 20000404 as the parent of 20000405 and 20000406.
        AdminFeatureBean cavan = beans.get(55);
        assertEquals("An Cabhán", cavan.getNameValue());
        assertEquals(new FeatureIdentifier("20000404", "NAVTEQ"), cavan.getParentIdentifier());
        assertEquals(GeoAdminLevel.SUB_ADMIN_LEVEL2, cavan.getAdminLevel());
    }
}
