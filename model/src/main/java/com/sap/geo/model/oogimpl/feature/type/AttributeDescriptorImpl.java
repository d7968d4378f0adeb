/*
 * Describes an attribute property by adding a default value and a local-name shortcut to the type,
 * name and bounds that the base constructor checks.
 */
package com.sap.geo.model.oogimpl.feature.type;

import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.Name;
import org.opengis.feature.type.PropertyType;

class AttributeDescriptorImpl extends PropertyDescriptorImpl implements
		AttributeDescriptor {

	private Object defaultValue_;

	AttributeDescriptorImpl(PropertyType type, Name name, int minOccurs,
			int maxOccurs, boolean isNillable, Object defaultValue) {
		super(type, name, minOccurs, maxOccurs, isNillable);
		defaultValue_ = defaultValue;
	}

	/* (non-Javadoc)
	 * @see org.opengis.feature.type.AttributeDescriptor#getLocalName()
	 */
	@Override
	public String getLocalName() {
		// Only the local part of the name is returned and any namespace is dropped, so names from
		// different namespaces with the same local part give the same string.
		return getName().getLocalPart();
	}

	/* (non-Javadoc)
	 * @see org.opengis.feature.type.AttributeDescriptor#getDefaultValue()
	 */
	@Override
	public Object getDefaultValue() {
		return defaultValue_;
	}

	@Override
	public AttributeType getType() {
		// The cast assumes the constructor received an AttributeType, although the constructor
		// parameter accepts any PropertyType.
		return (AttributeType) super.getType();
	}

}
