/*
 * Base for all property types here. It holds the name, Java binding, super type, abstract flag,
 * description and restrictions exactly as passed and returns them through getters, plus a
 * user-data map. Subclasses narrow getSuper and getBinding by casting, so the arguments they pass
 * must be of the narrowed kind.
 */
package com.sap.geo.model.oogimpl.feature.type;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opengis.feature.type.Name;
import org.opengis.feature.type.PropertyType;
import org.opengis.filter.Filter;
import org.opengis.util.InternationalString;

abstract class PropertyTypeImpl implements PropertyType {

	private Name name_;
	private Class<?> binding_;
	private PropertyType superType_;
	private boolean isAbstract_;
	private InternationalString description_;
	/**
	 * Created empty for each type and returned directly, so entries added by callers stay on the
	 * type.
	 */
	private final Map<Object, Object> userData_ = new HashMap<>();
	private final List<Filter> restrictions_;

	/**
	 * No argument is checked, so any of them may be null. The restrictions list is kept as the
	 * same reference, so changes its owner makes to it show through getRestrictions.
	 */
	PropertyTypeImpl(Name name, Class<?> binding, PropertyType superType,
			boolean isAbstract, InternationalString description,
			List<Filter> restrictions) {
		name_ = name;
		binding_ = binding;
		superType_ = superType;
		isAbstract_ = isAbstract;
		description_ = description;
		restrictions_ = restrictions;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.PropertyType#getName()
	 */
	@Override
	public Name getName() {
		return name_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.PropertyType#getBinding()
	 */
	@Override
	public Class<?> getBinding() {
		return binding_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.PropertyType#getSuper()
	 */
	@Override
	public PropertyType getSuper() {
		return superType_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.PropertyType#isAbstract()
	 */
	@Override
	public boolean isAbstract() {
		return isAbstract_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.PropertyType#getRestrictions()
	 */
	@Override
	public List<Filter> getRestrictions() {
		return restrictions_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.PropertyType#getDescription()
	 */
	@Override
	public InternationalString getDescription() {
		return description_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.PropertyType#getUserData()
	 */
	@Override
	public Map<Object, Object> getUserData() {
		return userData_;
	}
}
