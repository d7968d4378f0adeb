/*
 * A feature whose properties form an ordered list, one attribute per position of the
 * SimpleFeatureType's attribute descriptors. The constructors turn a plain value array into that
 * list. The attribute accessors read or write values by position, by Name, or by local name
 * through the property lookups of ComplexAttributeImpl.
 */
package com.sap.geo.model.oogimpl.feature;

import java.util.ArrayList;
import java.util.List;

import org.opengis.feature.Attribute;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.Name;
import org.opengis.filter.identity.FeatureId;

class SimpleFeatureImpl extends FeatureImpl implements SimpleFeature
{

    SimpleFeatureImpl(Object[] values, SimpleFeatureType type, FeatureId id)
    {
        super(getProperties(values, type), type, id);
    }

    SimpleFeatureImpl(Object[] values, AttributeDescriptor descriptor, FeatureId id)
    {
        // The descriptor's type is cast to SimpleFeatureType; any other type fails with a
        // ClassCastException.
        super(getProperties(values, (SimpleFeatureType) descriptor.getType()), descriptor, id);
    }

    /**
     * Position i of values is paired with attribute descriptor i, so the array must be in
     * descriptor order and no longer than the descriptor list. For example, an array of two values
     * for a type with three descriptors yields two properties.
     */
    private static List<Property> getProperties(Object[] values, SimpleFeatureType type)
    {
        List<Property> properties = new ArrayList<Property>(values.length);

        for (int i = 0; i < values.length; i++)
        {
            Object value = values[i];
            AttributeDescriptor descriptor = type.getAttributeDescriptors().get(i);
            // Each value becomes a plain AttributeImpl with a null identifier, so none of these
            // properties is a GeometryAttribute.
            Attribute attribute = new AttributeImpl(value, descriptor, null);
            properties.add(attribute);
        }

        return properties;
    }

    public String getID()
    {
        return getIdentifier().getID();
    }

    @Override
    public SimpleFeatureType getType()
    {
        return (SimpleFeatureType) super.getType();
    }

    @Override
    public List<Property> getProperties()
    {
        // The cast relies on the property collection being the List built by getProperties(values,
        // type).
        return (List<Property>) super.getProperties();
    }

    public SimpleFeatureType getFeatureType()
    {
        return getType();
    }

    public List<Object> getAttributes()
    {
        List<Object> values = new ArrayList<Object>();
        for (Property p : getProperties())
        {
            values.add(p.getValue());
        }
        return values;
    }

    public void setAttributes(List<Object> values)
    {
        int i = 0;
        for (Property p : getProperties())
        {
            // Values are assigned in property order. A shorter list ends in an
            // IndexOutOfBoundsException, and extra entries are ignored.
            p.setValue(values.get(i++));
        }
    }

    public void setAttributes(Object[] values)
    {
        int i = 0;
        for (Property p : getProperties())
        {
            p.setValue(values[i++]);
        }
    }

    public Object getAttribute(String name)
    {
        Property p = getProperty(name);
        // getProperty returns null for an unknown name, so the name must match a property's local
        // name or a NullPointerException follows.
        return p.getValue();
    }

    public void setAttribute(String name, Object value)
    {
        Property p = getProperty(name);
        p.setValue(value);
    }

    public Object getAttribute(Name name)
    {
        Property p = getProperty(name);
        return p.getValue();
    }

    public void setAttribute(Name name, Object value)
    {
        Property p = getProperty(name);
        p.setValue(value);
    }

    public Object getAttribute(int index) throws IndexOutOfBoundsException
    {
        Property p = getProperties().get(index);
        return p.getValue();
    }

    public void setAttribute(int index, Object value) throws IndexOutOfBoundsException
    {
        Property p = getProperties().get(index);
        p.setValue(value);
    }

    public int getAttributeCount()
    {
        // Counts by building the value list, so the result equals the number of properties.
        return getAttributes().size();
    }

    public Object getDefaultGeometry()
    {
        // Requires getDefaultGeometryProperty to find a geometry attribute or to have been given
        // one; otherwise the call throws a NullPointerException.
        return getDefaultGeometryProperty().getValue();
    }

    public void setDefaultGeometry(Object geometry)
    {
        getDefaultGeometryProperty().setValue(geometry);
    }

}
