/*
 * Adds feature names to the base feature by storing each FeatureName as one more property, placed
 * before any type-specific properties. Constructors merge names and extra properties through
 * combine and hand them to DefaultFeature, which puts geometry attributes in front.
 * getFeatureNames later recovers the names by attribute name and type.
 */
package com.sap.geo.model.features;

import com.sap.geo.model.geometries.Geometry;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.names.FeatureName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.opengis.feature.ComplexAttribute;
import org.opengis.feature.Property;
import org.opengis.feature.type.FeatureType;
import org.opengis.filter.identity.FeatureId;

public class NamedFeature extends DefaultFeature {

    /**
     * @param featureIdentifier required.
     * @param geometries        required. Contain all the geometric information for the feature.
     */
    public NamedFeature(final FeatureIdentifier featureIdentifier,
                        final Collection<? extends Geometry> geometries,
                        final Collection<FeatureName> featureNames) {
        // FeatureName objects are passed directly as the extra properties, so they follow the
        // geometry attributes under NAMED_FEATURE_TYPE.
        super(featureIdentifier,
              CommonTypes.NAMED_FEATURE_TYPE,
              geometries,
              featureNames);
    }

    protected NamedFeature(final FeatureIdentifier featureIdentifier,
                           final FeatureType type,
                           final Collection<? extends Geometry> geometries,
                           final Collection<FeatureName> featureNames,
                           final Collection<Property> properties) {
        // The given type goes through DefaultFeature's checkType; the final order is geometries,
        // names, then properties.
        super(featureIdentifier, type, geometries, combine(featureNames, properties));
    }

    protected NamedFeature(final FeatureIdentifier featureIdentifier,
                           final Collection<FeatureName> featureNames,
                           final Collection<Property> properties,
                           final FeatureType type) {
        // No geometries are added here; DefaultFeature receives the combined names and properties
        // and copies them into a new list.
        super(featureIdentifier, type, combine(featureNames, properties));
    }


    /**
     * Names come first, then properties, in a new list. Both arguments must be non-null, since
     * size() is called on each.
     */
    private static Collection<? extends Property> combine(final Collection<FeatureName> featureNames, final Collection<Property> properties) {
        final Collection<Property> combination = new ArrayList<Property>(featureNames.size() + properties.size());
        combination.addAll(featureNames);
        combination.addAll(properties);
        return combination;
    }

    /**
     * The properties are passed on as given, with no names merged in; the type is still checked by
     * DefaultFeature.
     */
    protected NamedFeature(final FeatureType type, final List<Property> properties, final FeatureId id) {
        super(type, properties, id);
    }


    /**
     * @return Never null. Return an empty list if no FeatureName is found.
     */
    public List<FeatureName> getFeatureNames() {
        final List<FeatureName> names = new ArrayList<>();

        // Selects properties by FEATURE_NAME_ATTRIBUTE_NAME, then filters by FEATURE_NAME_TYPE, so
        // a property sharing the name but of another type is left out.
        final Collection<Property> properties = this.getProperties(CommonTypes.FEATURE_NAME_ATTRIBUTE_NAME);
        for (final Property property : properties) {
            if (property.getType().equals(CommonTypes.FEATURE_NAME_TYPE)) {
                // Properties that already are FeatureName objects are returned as they are. Other
                // complex attributes of the right type are wrapped in a new FeatureName, and
                // anything else is dropped.
                if (property instanceof FeatureName) {
                    names.add((FeatureName) property);
                } else if (property instanceof ComplexAttribute) {
                    names.add(new FeatureName((ComplexAttribute) property));
                }
            }
        }
        return names;
    }
}
