/*
 * Holds one attribute value together with its descriptor and an identifier, and checks the value
 * against that descriptor. Value and descriptor are stored by PropertyImpl; this class adds the
 * identifier, narrows the descriptor to an AttributeDescriptor and derives the type from it.
 * validate() works only through getValue(), getDescriptor() and getType(), so subclasses that
 * override those change what is checked.
 */
package com.sap.geo.model.oogimpl.feature;

import com.sap.geo.model.oogimpl.feature.type.FeatureTypeFactoryImpl;

import org.opengis.feature.Attribute;
import org.opengis.feature.IllegalAttributeException;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.filter.Filter;
import org.opengis.filter.identity.Identifier;

class AttributeImpl extends PropertyImpl implements Attribute
{
    private final Identifier id_;

    AttributeImpl(Object value, AttributeDescriptor descriptor, Identifier id)
    {
        super(value, descriptor);
        id_ = id;
    }

    AttributeImpl(Object value, AttributeType type, Identifier id)
    {
        // The descriptor is built on the fly through FeatureTypeFactoryImpl, named after the type,
        // with minOccurs and maxOccurs of 1, nillable, and a null default value.
        this(value, FeatureTypeFactoryImpl.get().createAttributeDescriptor(type, type.getName(), 1, 1, true, null), id);
    }
    
    public AttributeDescriptor getDescriptor()
    {
        return (AttributeDescriptor) super.getDescriptor();
    }

    @Override
    public AttributeType getType()
    {
        // A missing descriptor gives a null type instead of an exception.
        return getDescriptor() == null ? null : getDescriptor().getType();
    }
    
    public Identifier getIdentifier()
    {
        return id_;
    }

    public void validate() throws IllegalAttributeException
    {
        Object value = getValue();
        AttributeDescriptor descriptor = getDescriptor();
        // A null value passes only when the descriptor is nillable; a descriptor is needed either
        // way, since it is read before any check.
        if (value == null)
        {
            if (!descriptor.isNillable())
            {
                throw new IllegalAttributeException(descriptor, null,
                    "The value is null whereas this attribute is not nillable.");
            }
        }
        else
        {
            AttributeType type = getType();
            Class<?> binding = type.getBinding();
            Class<? extends Object> clazz = value.getClass();
            // The runtime class must be the binding or a subtype of it: an Integer value passes a
            // Number binding, a String value fails it.
            if (!binding.isAssignableFrom(clazz))
            {
                throw new IllegalAttributeException(descriptor, value, "Class " + clazz.getName()
                        + " cannot be used for values of "
                        + type.getName()
                        + " as it is not assignable from binding class "
                        + binding);
            }
            // not all featureTypes are a subclass of SimpleType, and therefore don't have
            // Restrictions, so check for null
            if (type.getRestrictions() != null)
            {
                // Every restriction Filter must accept the value; the first one that returns false
                // ends validation with an exception.
                for (Filter filter : type.getRestrictions())
                {
                    if (!filter.evaluate(value))
                    {
                        throw new IllegalAttributeException(descriptor, value, 
                            "Value does not meet the restictions for filter " + filter);
                    }
                }
            }
        }
    }
}
