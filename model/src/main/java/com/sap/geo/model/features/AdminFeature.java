/*
 * Builds administrative-area features that carry the named-feature content plus an optional parent
 * identifier and a required admin level. Every constructor passes parentFeatureIdentifier and
 * level through createProperties. NamedFeature then puts the feature names in front of that list,
 * and DefaultFeature puts one geometry attribute per given geometry in front of those. The getters
 * read the attributes back by the local names "parentId" and "level", which must match the
 * descriptor names built in CommonTypes.
 */
package com.sap.geo.model.features;

import com.sap.geo.model.geoapi.Factories;
import com.sap.geo.model.geometries.Geometry;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.names.FeatureName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.opengis.feature.Attribute;
import org.opengis.feature.FeatureFactory;
import org.opengis.feature.Property;
import org.opengis.feature.type.FeatureType;

public class AdminFeature extends NamedFeature {

    /**
     * Accepts any feature type, but DefaultFeature then walks the type's super chain and throws
     * IllegalArgumentException unless it reaches CommonTypes.DEFAULT_FEATURE_TYPE. childTypeProps
     * are appended after parentId and level, so a subclass type can add its own attributes.
     */
    public AdminFeature(final FeatureIdentifier featureIdentifier,
                        final FeatureType type,
                        final Collection<? extends Geometry> geometries,
                        final Collection<FeatureName> featureNames,
                        final GeoAdminLevel level,
                        final FeatureIdentifier parentFeatureIdentifier,
                        final Collection<Property> childTypeProps) {
        super(featureIdentifier, type, geometries, featureNames, createProperties(parentFeatureIdentifier, level, childTypeProps));
    }
    /**
     * @param featureIdentifier required.
     * @param geometries       required.
     * @param level            required.
     */
    public AdminFeature(final FeatureIdentifier featureIdentifier,
                        final Collection<? extends Geometry> geometries,
                        final Collection<FeatureName> featureNames,
                        final GeoAdminLevel level,
                        final FeatureIdentifier parentFeatureIdentifier) {
        super(featureIdentifier,
              CommonTypes.ADMIN_FEATURE_TYPE,
              geometries,
              featureNames,
              createProperties(parentFeatureIdentifier, level, Collections.<Property>emptyList()));
    }

    /**
     * Uses the NamedFeature path that takes no geometries, so the feature gets no geometry
     * attributes and the inherited getGeometries returns an empty collection.
     */
    protected AdminFeature(final FeatureIdentifier featureIdentifier,
                           final Collection<FeatureName> featureNames,
                           final GeoAdminLevel level,
                           final FeatureIdentifier parentFeatureIdentifier) {
        super(featureIdentifier,
              featureNames,
              createProperties(parentFeatureIdentifier, level, Collections.<Property>emptyList()),
              CommonTypes.ADMIN_FEATURE_TYPE);
    }

    private static Collection<Property> createProperties(FeatureIdentifier parentFeatureIdentifier,
                                                         GeoAdminLevel level, Collection<? extends Property> childTypeProps) {
        final FeatureFactory featureFactory = Factories.getFeatureFactory();

        final Collection<Property> properties = new ArrayList<>(5 + childTypeProps.size());
        // A null parent adds no parentId attribute at all, which its descriptor allows (zero to
        // one occurrence); getParentIdentifier then returns null.
        if (parentFeatureIdentifier != null) {
            Attribute parentIdAttribute = featureFactory.createAttribute(parentFeatureIdentifier, CommonTypes.featureParentIdDescriptor, null);
            properties.add(parentIdAttribute);
        }

        // The level attribute is added in every case, matching its descriptor's minimum of one
        // occurrence; the trailing null is the attribute id, left unset.
        Attribute levelAttribute = featureFactory.createAttribute(level, CommonTypes.featureLevelDescriptor, null);
        properties.add(levelAttribute);

        properties.addAll(childTypeProps);

        return properties;
    }

    /**
     * @return may be null
     */
    public FeatureIdentifier getParentIdentifier() {
        final Property property = this.getProperty("parentId");
        if (property == null) {
            return null;
        } else {
            return (FeatureIdentifier) property.getValue();
        }
    }


    public GeoAdminLevel getLevel() {
        final Property property = this.getProperty("level");
        if (property == null) {
            // A missing level is treated as an error, while a missing parent in
            // getParentIdentifier is returned as null.
            throw new RuntimeException("An AdminFeature has exactly one level, here we have none.");
        } else {
            return (GeoAdminLevel) property.getValue();
        }
    }
}
