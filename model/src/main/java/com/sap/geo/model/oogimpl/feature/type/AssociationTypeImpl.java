/*
 * Models a property type that points at another attribute type. The binding passed to the base
 * class is taken from the related type, so both report the same Java class, and the related type
 * is kept for lookup through getRelatedType.
 */
package com.sap.geo.model.oogimpl.feature.type;

import java.util.List;

import org.opengis.feature.type.AssociationType;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.Name;
import org.opengis.filter.Filter;
import org.opengis.util.InternationalString;

class AssociationTypeImpl extends PropertyTypeImpl implements AssociationType {

	private final AttributeType relatedType_;

	AssociationTypeImpl(Name name, AttributeType relatedType,
			boolean isAbstract, List<Filter> restrictions,
			AssociationType superType, InternationalString description) {
		// relatedType must not be null here, because its binding is read before anything is
		// stored.
		super(name, relatedType.getBinding(), superType, isAbstract,
				description, restrictions);
		relatedType_ = relatedType;
	}

	@Override
	public AssociationType getSuper() {
		return (AssociationType) super.getSuper();
	}

	/* (non-Javadoc)
	 * @see org.opengis.feature.type.AssociationType#getRelatedType()
	 */
	@Override
	public AttributeType getRelatedType() {
		return relatedType_;
	}

}
