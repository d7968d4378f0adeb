package com.sap.geo.model.oogimpl.feature;

import org.opengis.feature.Association;
import org.opengis.feature.Attribute;
import org.opengis.feature.type.AssociationDescriptor;
import org.opengis.feature.type.AssociationType;
import org.opengis.feature.type.AttributeType;

/**
 * A property whose value is an Attribute: it stores its descriptor and value through PropertyImpl
 * and casts them back to the association types. setValue refuses any non-null value that is not an
 * Attribute, which keeps the cast in getValue valid for values set through it.
 */
class AssociationImpl extends PropertyImpl implements Association
{
    AssociationImpl(Attribute value, AssociationDescriptor descriptor)
    {
        super(value, descriptor);
    }

    @Override
    public AssociationDescriptor getDescriptor()
    {
        return (AssociationDescriptor) super.getDescriptor();
    }

    @Override
    public AssociationType getType()
    {
        return (AssociationType) super.getType();
    }

    @Override
    public Attribute getValue()
    {
        return (Attribute) super.getValue();
    }

    @Override
    public void setValue(Object newValue) throws IllegalArgumentException
    {
        if (newValue != null && !(newValue instanceof Attribute))
        {
            throw new IllegalArgumentException("The value of an association must be an Attribute.");
        }
        super.setValue(newValue);
    }

    public AttributeType getRelatedType()
    {
        // The related type comes from the association type, not from the current value.
        return getType().getRelatedType();
    }
}
