/*
 * Base for property descriptors. It binds a property type to a name with occurrence bounds and a
 * nillable flag, validates them once in the constructor, and carries a user-data map that callers
 * can change. Subclasses narrow getType to the kind of type they were built with.
 */
package com.sap.geo.model.oogimpl.feature.type;

import java.util.HashMap;
import java.util.Map;

import org.opengis.feature.type.Name;
import org.opengis.feature.type.PropertyDescriptor;
import org.opengis.feature.type.PropertyType;

abstract class PropertyDescriptorImpl implements PropertyDescriptor {

	private PropertyType type_;
	private Name name_;
	private int minOccurs_;
	private int maxOccurs_;
	private boolean isNillable_;
	/**
	 * Created empty for each descriptor and returned by reference, so callers add and remove
	 * entries directly on it.
	 */
	private final Map<Object, Object> userData_ = new HashMap<>();

	PropertyDescriptorImpl(PropertyType type, Name name, int minOccurs,
			int maxOccurs, boolean isNillable) {
		super();
		// The checks run in the order type, name, bounds, so only the first problem is reported.
		if (type == null) {
			throw new IllegalArgumentException("Type must not be null.");
		} else if (name == null) {
			throw new IllegalArgumentException("Name must not be null.");
		} else if (maxOccurs > 0 && maxOccurs < minOccurs) {
			throw new IllegalArgumentException("maxOccurs ( " + maxOccurs
					+ ") must be -1, or be less than minOccurs (" + minOccurs
					+ ")");
		}
		type_ = type;
		name_ = name;
		minOccurs_ = minOccurs;
		maxOccurs_ = maxOccurs;
		isNillable_ = isNillable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.PropertyDescriptor#getType()
	 */
	@Override
	public PropertyType getType() {
		return type_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.PropertyDescriptor#getName()
	 */
	@Override
	public Name getName() {
		return name_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.PropertyDescriptor#getMinOccurs()
	 */
	@Override
	public int getMinOccurs() {
		return minOccurs_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.PropertyDescriptor#getMaxOccurs()
	 */
	@Override
	public int getMaxOccurs() {
		return maxOccurs_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.PropertyDescriptor#isNillable()
	 */
	@Override
	public boolean isNillable() {
		return isNillable_;
	}
	
	/* (non-Javadoc)
	 * @see org.opengis.feature.type.PropertyDescriptor#getUserData()
	 */
	@Override
	public Map<Object, Object> getUserData() {
		return userData_;
	}

}
