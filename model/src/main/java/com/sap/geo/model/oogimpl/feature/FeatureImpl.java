/*
 * A feature is a complex attribute whose property collection is searched for geometry attributes.
 * getBounds merges the boxes of all GeometryAttribute properties into one box.
 * getDefaultGeometryProperty finds and caches the geometry property that matches the feature
 * type's geometry descriptor. The cache field is shared with setDefaultGeometryProperty, which
 * replaces it with an explicit choice.
 */
package com.sap.geo.model.oogimpl.feature;

import java.util.Collection;

import org.opengis.feature.Feature;
import org.opengis.feature.GeometryAttribute;
import org.opengis.feature.Property;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.FeatureType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.GeometryType;
import org.opengis.filter.identity.FeatureId;
import org.opengis.geometry.BoundingBox;

public class FeatureImpl extends ComplexAttributeImpl implements Feature
{

    /**
     * Cached default geometry. It stays null until it is found or set, so an unsuccessful search
     * is repeated on every call.
     */
    private GeometryAttribute defaultGeometryAttribute_;

    protected FeatureImpl(Collection<Property> value, AttributeDescriptor descriptor, FeatureId id)
    {
        super(value, descriptor, id);
    }

    protected FeatureImpl(Collection<Property> value, FeatureType type, FeatureId id)
    {
        super(value, type, id);
    }

    @Override
    public FeatureType getType()
    {
        return (FeatureType) super.getType();
    }

    @Override
    public FeatureId getIdentifier()
    {
        return (FeatureId) super.getIdentifier();
    }

    public BoundingBox getBounds()
    {
        BoundingBox bounds = null;
        for (Property property : getProperties())
        {
            if (property instanceof GeometryAttribute)
            {
                if (bounds == null)
                {
                    bounds = ((GeometryAttribute) property).getBounds();
                    // The first non-null box is wrapped in a new
                    // com.sap.geo.model.bounds.BoundingBox, and later boxes are merged into that
                    // object with include. If a geometry reports null bounds while bounds is still
                    // null, the next geometry attribute becomes the start instead. For example,
                    // boxes (0,0)-(1,1) and (2,2)-(3,3) give (0,0)-(3,3); with no geometry
                    // attribute the result is null.
                    bounds = bounds == null ? null : new com.sap.geo.model.bounds.BoundingBox(bounds);
                }
                else
                {
                    bounds.include(((GeometryAttribute) property).getBounds());
                }
            }
        }
        return bounds;
    }

    public GeometryAttribute getDefaultGeometryProperty()
    {
        if (defaultGeometryAttribute_ == null)
        {
            synchronized (this)
            {
                // The lookup runs under this feature's lock. If the type has no geometry
                // descriptor, the first GeometryAttribute is taken; otherwise the first one whose
                // type equals the descriptor's type is taken.
                GeometryDescriptor defaultGeometryDescriptor = getType().getGeometryDescriptor();
                GeometryType defaultGeometryType = defaultGeometryDescriptor == null ? null
                        : defaultGeometryDescriptor.getType();
                for (Property property : getProperties())
                {
                    if (property instanceof GeometryAttribute)
                    {
                        if (defaultGeometryType == null || property.getType().equals(defaultGeometryType))
                        {
                            defaultGeometryAttribute_ = (GeometryAttribute) property;
                            break;
                        }
                    }
                }
            }
        }

        return defaultGeometryAttribute_;
    }

    public void setDefaultGeometryProperty(GeometryAttribute geometryAttribute)
    {
        // Membership is decided by contains on the property collection, so the attribute must
        // already be one of this feature's properties.
        if (getProperties().contains(geometryAttribute))
        {
            synchronized (this)
            {
                defaultGeometryAttribute_ = geometryAttribute;
            }
        }
        else
        {
            throw new IllegalArgumentException(
                    "The geometry parameter is not already an attribute of the feature.");
        }
    }
}
