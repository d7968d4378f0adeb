/*
 * Tests AdminFeature. A complete feature reads back its identifier, geometries, names, level and
 * parent. validate() rejects a missing level or an empty geometry collection. FeatureName rejects
 * a null value when constructed. Attribute descriptors are looked up by local name, and the exonym
 * flag may stay null.
 */
package com.sap.geo.model.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.names.FeatureName;
import com.sap.geo.model.names.FeatureNameType;
import com.sap.geo.model.primitives.Point;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.opengis.feature.IllegalAttributeException;

public class AdminFeatureTest {
    private static final FeatureIdentifier ID = new FeatureIdentifier("DE", "NAVTEQ");

    @Test
    public void readsBackNamesLevelAndParent() {
        Point berlin = new Point(13.4, 52.5);
        FeatureIdentifier parent = new FeatureIdentifier("EU", "REGIONS");
        // Arguments are the identifier, the geometries, the names, the level and the parent
        // identifier, in that order.
        AdminFeature feature = new AdminFeature(ID, Collections.singleton(berlin),
                Arrays.asList(new FeatureName("Germany", FeatureNameType.OFFICIAL, "en", true),
                        new FeatureName("DEU", FeatureNameType.ISO_3166_1_A3, null, false)),
                GeoAdminLevel.COUNTRY, parent);
        // A feature with a level and at least one geometry passes validation without an exception.
        feature.validate();

        assertEquals(ID, feature.getIdentifier());
        // The geometries are given as a set and read back as a list that equals a one-element list
        // holding the same point.
        assertEquals(Collections.singletonList(berlin), feature.getGeometries());
        assertEquals(GeoAdminLevel.COUNTRY, feature.getLevel());
        assertEquals(parent, feature.getParentIdentifier());
        // Names keep the order they were given in, so index 0 is the official name and index 1 the
        // code.
        List<FeatureName> names = feature.getFeatureNames();
        assertEquals(2, names.size());
        assertEquals("Germany", names.get(0).getNameValue());
        assertEquals(FeatureNameType.OFFICIAL, names.get(0).getNameType());
        assertEquals("en", names.get(0).getLanguage());
        assertTrue(names.get(0).isExonym());
        assertEquals(FeatureNameType.ISO_3166_1_A3, names.get(1).getNameType());
        // A name may have no language, and it reads back as null.
        assertNull(names.get(1).getLanguage());
        assertFalse(names.get(1).isExonym());
    }

    @Test
    public void validateRejectsMissingRequiredValues() {
        // a level outside the hierarchy is passed as null (InternalDatabaseGeoRepository)
        AdminFeature noLevel = new AdminFeature(ID, Collections.singleton(new Point(0, 0)),
                Collections.<FeatureName> emptyList(), null, null);
        // Construction accepts a null parent and a null level; only validate() complains.
        assertNull(noLevel.getParentIdentifier());
        assertNull(noLevel.getLevel());
        AdminFeature noGeometry = new AdminFeature(ID, Collections.<Point> emptyList(),
                Collections.<FeatureName> emptyList(), GeoAdminLevel.CITY, null);
        // Each entry must throw IllegalAttributeException. The third shows that FeatureName checks
        // for a null value in its own constructor rather than in validate().
        for (Runnable invalid : new Runnable[] { noLevel::validate, noGeometry::validate,
                () -> new FeatureName(null, FeatureNameType.OFFICIAL, "en", false) }) {
            try {
                invalid.run();
                // fail() throws an AssertionError, which the catch below does not swallow, so a
                // missing exception fails the test.
                fail();
            } catch (IllegalAttributeException expected) {
            }
        }
    }

    @Test
    public void findsDescriptorsByLocalName() {
        // The lookup returns the same descriptor instance that CommonTypes exposes, not an equal
        // copy.
        assertSame(CommonTypes.featureLevelDescriptor, CommonTypes.ADMIN_FEATURE_TYPE.getDescriptor("level"));
        assertSame(CommonTypes.featureParentIdDescriptor,
                CommonTypes.ADMIN_FEATURE_TYPE.getDescriptor(CommonTypes.ADMIN_FEATURE_PARENT_ID));
        // An unknown local name yields null rather than an exception.
        assertNull(CommonTypes.ADMIN_FEATURE_TYPE.getDescriptor("population"));
    }

    @Test
    public void nameWithoutExonymFlagHasNone() {
        // isExonym returns a Boolean, so a null flag passed to the constructor comes back as null.
        assertNull(new FeatureName("Germany", FeatureNameType.OFFICIAL, "en", null).isExonym());
    }
}
