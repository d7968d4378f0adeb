package com.sap.geo.model.oogimpl.feature;

import java.util.ArrayList;
import java.util.Collection;

import org.opengis.feature.Attribute;
import org.opengis.feature.ComplexAttribute;
import org.opengis.feature.IllegalAttributeException;
import org.opengis.feature.Property;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.ComplexType;
import org.opengis.feature.type.Name;
import org.opengis.feature.type.PropertyDescriptor;
import org.opengis.filter.identity.Identifier;

/**
 * Implements the interface ComplexAttribute
 *
 */
public class ComplexAttributeImpl extends AttributeImpl implements ComplexAttribute
{

    /**
     * Construct a ComplexAttributeImpl from an AttributeDescriptor
     *
     * @param properties
     * @param descriptor
     * @param id
     */
    protected ComplexAttributeImpl(Collection<Property> properties, AttributeDescriptor descriptor, Identifier id)
    {
        super(properties, descriptor, id);
        // Java requires super first, so the superclass constructor has already run with this
        // descriptor before a non-complex type is rejected.
        if (!(descriptor.getType() instanceof ComplexType))
        {
            throw new IllegalArgumentException(
                    "The AttributeDescriptor.getType() of a ComplexAttribute must return a ComplexType.");
        }
    }

    /**
     * Construct a ComplexAttributeImpl from a ComplexType
     *
     * @param properties
     * @param type
     * @param id
     */
    protected ComplexAttributeImpl(Collection<Property> properties, ComplexType type, Identifier id)
    {
        // No type check is needed here, as the parameter is already a ComplexType.
        super(properties, type, id);
    }

    /**
     * Returns a ComplexType
     */
    @Override
    public ComplexType getType()
    {
        return (ComplexType) super.getType();
    }

    /**
     * Sets the value of the Attribute implementing ComplexAttribute
     */
    @Override
    public void setValue(Collection<Property> values)
    {
        super.setValue(values);
    }

    /**
     * Returns the Value of a ComplexAttribute
     */
    @Override
    public Collection<? extends Property> getValue()
    {
        // Unchecked cast; the value is expected to be a collection of properties.
        return (Collection<Property>) super.getValue();
    }

    /**
     * Returns the properties with the given Name.
     */
    @Override
    public Collection<Property> getProperties(Name name)
    {
        // Matching by Name compares the whole name, while the String overloads compare only the
        // local part.
        Collection<Property> ret = new ArrayList<Property>();

        for (Property p : getValue())
        {
            if (name.equals(p.getName()))
                ret.add(p);
        }

        return ret;
    }

    /**
     * Returns the property with the given Name.
     */
    @Override
    public Property getProperty(Name name)
    {

        // Returns the first match only, or null.
        for (Property p : getValue())
        {
            if (name.equals(p.getName()))
                return p;
        }

        return null;
    }

    /**
     * Returns the properties whose local name equals the given name.
     */
    @Override
    public Collection<Property> getProperties(String name)
    {

        Collection<Property> ret = new ArrayList<Property>();

        for (Property p : getValue())
        {
            if (name.equals(p.getName().getLocalPart()))
                ret.add(p);
        }

        return ret;
    }

    /**
     * Returns the value collection of this Complex-Attribute
     */
    @Override
    public Collection<Property> getProperties()
    {
        return (Collection<Property>) getValue();
    }

    /**
     * Returns the property with the given name
     *
     * @param name
     * @return
     */
    @Override
    public Property getProperty(String name)
    {
        for (Property p : getValue())
        {
            if (name.equals(p.getName().getLocalPart()))
            {
                return p;
            }
        }
        return null;
    }

    /**
     * Sets the value of the property with the given name.
     */
    public void setProperty(String name, Object value)
    {

        // Every property with this local name is updated, not only the first; an unknown name is
        // ignored without error.
        for (Property p : getValue())
        {
            if (name.equals(p.getName().getLocalPart()))
            {
                p.setValue(value);
            }
        }

    }
    
    /*
     * (non-Javadoc)
     * @see org.opengis.feature.Attribute#validate()
     */
    @Override
    public void validate() throws IllegalAttributeException
    {
        // check min occur and maxoccur
        for (PropertyDescriptor descriptor : getType().getDescriptors()) // first check the descriptor
        {
            // Occurrences are counted per descriptor name; properties without a descriptor are not
            // counted. A negative maxOccurs means no upper limit. E.g. with minOccurs 1 and
            // maxOccurs 1, two properties of that name throw.
            Name name = descriptor.getName();
            
            int count = getProperties(name).size();
            
            int minOccurs = descriptor.getMinOccurs();
            int maxOccurs = descriptor.getMaxOccurs();
            
            if (count < minOccurs)
            {
                throw new IllegalAttributeException(getDescriptor(), getValue(), "There are " + count + " properties with name " + name + " which is less than minOccurs: " + minOccurs);
            }
            if (maxOccurs >-1 && count > maxOccurs)
            {
                throw new IllegalAttributeException(getDescriptor(), getValue(), "There are " + count + " properties with name " + name + " which is more than maxOccurs: " + maxOccurs);
            }
        }

        // Nested attributes are validated only after all counts pass; properties that are not
        // Attributes, such as associations, are skipped.
        for (Property property : getProperties()) // second check the property
        {
            if (property instanceof Attribute)
            {
                Attribute attribute = ((Attribute) property);
                attribute.validate();
            }
        }
    }
}
