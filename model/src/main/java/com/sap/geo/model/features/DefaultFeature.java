/*
 * Implements the base feature on top of FeatureImpl, storing geometries as geometry attributes
 * alongside any other properties. The public constructors wrap each geometry with
 * CommonTypes.geoDescriptor and append subclass properties after them. The protected constructors
 * take an explicit feature type and reject, through checkType, any type whose super chain does not
 * reach DEFAULT_FEATURE_TYPE. The geometry accessors scan the stored properties for
 * GeometryAttribute instances.
 */
package com.sap.geo.model.features;

import com.sap.geo.model.geoapi.Factories;
import com.sap.geo.model.geometries.Geometry;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.oogimpl.feature.FeatureImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.opengis.feature.Feature;
import org.opengis.feature.FeatureFactory;
import org.opengis.feature.GeometryAttribute;
import org.opengis.feature.Property;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.FeatureType;
import org.opengis.filter.identity.FeatureId;

public class DefaultFeature extends FeatureImpl implements Feature {


    /**
     * @param featureId required.
     * @param geometries required.
     */
    public DefaultFeature(final FeatureIdentifier featureId,
                          final Collection<? extends Geometry> geometries) {
        // Goes to the constructor that fixes DEFAULT_FEATURE_TYPE, so no type check runs.
        this(createProperties(geometries, Collections.<Property>emptyList()), featureId);
    }

    private static Collection<Property> createProperties(Collection<? extends Geometry> geometries, final Collection<? extends Property> childTypeProps) {
        final FeatureFactory featureFactory = Factories.getFeatureFactory();

        // Geometry attributes come first, in the iteration order of geometries, followed by
        // childTypeProps. Both collections must be non-null, since size() is called on each.
        final Collection<Property> properties = new ArrayList<>(geometries.size() + childTypeProps.size());
        for (final Geometry geometry : geometries) {
            // The two nulls are the attribute id and the coordinate reference system, so each
            // geometry attribute carries neither.
            GeometryAttribute geoAttribute = featureFactory.createGeometryAttribute(geometry, CommonTypes.geoDescriptor, null, null);
            properties.add(geoAttribute);
        }
        properties.addAll(childTypeProps);
        return properties;
    }

    public DefaultFeature(final FeatureIdentifier featureId,
                          final FeatureType type,
                          final Collection<? extends Geometry> geometries,
                          final Collection<? extends Property> properties) {
        this(type, createProperties(geometries, properties), featureId);
    }


    protected DefaultFeature(final FeatureIdentifier featureId,
                             final FeatureType type,
                             final Collection<? extends Property> properties) {
        // A null properties collection becomes an empty list; otherwise a new ArrayList built from
        // it is passed on.
        this(type, properties == null ? Collections.<Property>emptyList() : new ArrayList<Property>(properties), featureId);
    }


    public DefaultFeature(final Collection<Property> properties, final FeatureId id) {
        super(properties, CommonTypes.DEFAULT_FEATURE_TYPE,id);
    }


    protected DefaultFeature(final FeatureType type, final Collection<Property> properties, final FeatureId id) {
        super(properties, type, id);
        // The check can only run after FeatureImpl is built, because the super call must come
        // first. A rejected type still makes the constructor throw IllegalArgumentException.
        checkType(type,CommonTypes.DEFAULT_FEATURE_TYPE);
    }

    protected static void checkType(final AttributeType checkedType, final AttributeType targetType) {
        boolean checkedTypeIsDefault = false;

        AttributeType currentType = checkedType;
        // Walks up getSuper until it meets targetType or runs out. Example: ADMIN_FEATURE_TYPE to
        // NAMED_FEATURE_TYPE to DEFAULT_FEATURE_TYPE matches on the third step, while a type
        // unequal to the target with no super fails after one step.
        while (currentType != null && !checkedTypeIsDefault) {
            if (targetType.equals(currentType)) {
                checkedTypeIsDefault = true;
            } else {
                currentType = currentType.getSuper();
            }
        }
        if (!checkedTypeIsDefault) {
            throw new IllegalArgumentException("The feature type must be a sub-type of " + targetType.getName() + " ; this one is not: " + checkedType.getName());
        }
    }

    @Override
    public FeatureIdentifier getIdentifier() {
        // The cast assumes the stored id is a FeatureIdentifier. Callers of the constructors that
        // take a plain FeatureId must pass one for this to succeed.
        return (FeatureIdentifier) super.getIdentifier();
    }


    public Collection<Geometry> getGeometries() {
        final Collection<Property> properties = this.getProperties();
        final Collection<Geometry> list = new ArrayList<>();
        for (final Property property : properties) {
            // Only geometry attributes count; name and other attributes are skipped. The result is
            // a new list in property order, empty when there are no geometries.
            if (property instanceof GeometryAttribute) {
                list.add((Geometry) property.getValue());
            }
        }
        return list;
    }

    public boolean is3D() {
        // Returns true as soon as any one geometry is 3D, and false when the feature has no
        // geometry attributes.
        for(final Property property: this.getProperties()){
            if(property instanceof GeometryAttribute){
                final Geometry geometry = (Geometry) ((GeometryAttribute) property).getValue();
                if(geometry.is3D()){
                    return true;
                }
            }
        }
        return false;
    }


}
