/*
 * Base holder for a property's value, its fixed descriptor and a mutable user-data map. Type, name
 * and nillability are read from the descriptor on each call, so those three calls need a non-null
 * descriptor.
 */
package com.sap.geo.model.oogimpl.feature;

import java.util.HashMap;
import java.util.Map;

import org.opengis.feature.Property;
import org.opengis.feature.type.Name;
import org.opengis.feature.type.PropertyDescriptor;
import org.opengis.feature.type.PropertyType;

abstract class PropertyImpl implements Property
{
    private Object value_;
    private final PropertyDescriptor descriptor_;
    /**
     * Returned directly by getUserData, so callers change this map in place.
     */
    private final Map<Object, Object> userData_ = new HashMap<Object, Object>();

    PropertyImpl(Object value, PropertyDescriptor descriptor)
    {
        value_ = value;
        descriptor_ = descriptor;
    }
    
    public Object getValue()
    {
        return value_;
    }

    public void setValue(Object newValue)
    {
        // No check against the descriptor happens here; values are checked only when a subclass's
        // validate() is called.
        value_ = newValue;
    }

    public PropertyType getType()
    {
        return getDescriptor().getType();
    }

    public PropertyDescriptor getDescriptor()
    {
        return descriptor_;
    }

    public Name getName()
    {
        return getDescriptor().getName();
    }

    public boolean isNillable()
    {
        return getDescriptor().isNillable();
    }

    public Map<Object, Object> getUserData()
    {
        return userData_;
    }
}
