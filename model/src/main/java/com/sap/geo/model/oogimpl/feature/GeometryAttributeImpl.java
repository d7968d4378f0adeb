/*
 * Attribute whose value is a Geometry, with bounds computed lazily and cached until the value
 * changes or new bounds are set.
 */
package com.sap.geo.model.oogimpl.feature;

import com.sap.geo.model.geometries.Geometry;

import org.opengis.feature.GeometryAttribute;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.GeometryType;
import org.opengis.filter.identity.Identifier;
import org.opengis.geometry.BoundingBox;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

class GeometryAttributeImpl extends AttributeImpl implements GeometryAttribute
{
    private BoundingBox bounds_; //TODO: replace this by a concrete way to get the bounds...

    GeometryAttributeImpl(Geometry geometry, GeometryDescriptor descriptor, Identifier id, CoordinateReferenceSystem crs)
    {
        // TODO: use crs as well.
        super(geometry, descriptor, id);
    }

    @Override
    public Geometry getValue()
    {
        // A value set through setValue that is not a Geometry fails this cast with a
        // ClassCastException.
        return (Geometry) super.getValue();
    }

    @Override
    public void setValue(Object newValue)
    {
        super.setValue(newValue);
        // Clearing the cache makes the next getBounds recompute the box from the new geometry.
        bounds_ = null;
    }

    @Override
    public GeometryType getType()
    {
        return (GeometryType) super.getType();
    }

    @Override
    public GeometryDescriptor getDescriptor()
    {
        return (GeometryDescriptor) super.getDescriptor();
    }
    
    public BoundingBox getBounds()
    {
        if (bounds_ == null)
        {
            // The value must be non-null here. The box comes from the geometry's getBoundingBox
            // and is kept until setValue or setBounds replaces it.
            bounds_ = getValue().getBoundingBox();
        }
        return bounds_;
    }
    
    public void setBounds(BoundingBox bounds){
    	// An explicit box stays in force until the next setValue clears it.
    	this.bounds_ = bounds;
    }
}
