/*
 * Describes an association property: the base descriptor stores the association type and the
 * occurrence bounds, and getType narrows the stored type back to AssociationType.
 */
package com.sap.geo.model.oogimpl.feature.type;

import org.opengis.feature.type.AssociationDescriptor;
import org.opengis.feature.type.AssociationType;
import org.opengis.feature.type.Name;

class AssociationDescriptorImpl extends PropertyDescriptorImpl implements
		AssociationDescriptor {

	AssociationDescriptorImpl(AssociationType association, Name name,
			int minOccurs, int maxOccurs, boolean isNillable) {
		super(association, name, minOccurs, maxOccurs, isNillable);
	}

	@Override
	public AssociationType getType() {
		// The cast holds because the constructor only accepts an AssociationType.
		return (AssociationType) super.getType();
	}

}
