/*
 * Attribute type that records whether instances carry an identifier, on top of the name, binding,
 * super type and restrictions kept by the base class.
 */
package com.sap.geo.model.oogimpl.feature.type;

import java.util.List;

import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.Name;
import org.opengis.feature.type.PropertyType;
import org.opengis.filter.Filter;
import org.opengis.util.InternationalString;

class AttributeTypeImpl extends PropertyTypeImpl implements AttributeType {

	private boolean isIdentified_;

	AttributeTypeImpl(Name name, Class<?> binding, boolean isIdentified,
			boolean isAbstract, List<Filter> restrictions,
			PropertyType superType, InternationalString description) {
		super(name, binding, superType, isAbstract, description, restrictions);
		isIdentified_ = isIdentified;
	}

	@Override
	public boolean isIdentified() {
		return isIdentified_;
	}

	@Override
	public AttributeType getSuper() {
		// The cast requires the super type passed to the constructor to be an AttributeType or
		// null, although that parameter accepts any PropertyType.
		return (AttributeType) super.getSuper();
	}
}
