/*
 * Flat feature type whose properties are all attribute descriptors held in a list, so attributes
 * can be reached by position as well as by name. Every lookup here reads the list kept by
 * ComplexTypeImpl. Index-based methods read it directly, name-based ones go through the complex
 * type's lookups and cast the result, and the getType variants take the found descriptor's type.
 */
package com.sap.geo.model.oogimpl.feature.type;

import java.util.ArrayList;
import java.util.List;

import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.Name;
import org.opengis.filter.Filter;
import org.opengis.util.InternationalString;

class SimpleFeatureTypeImpl extends FeatureTypeImpl implements SimpleFeatureType {

	SimpleFeatureTypeImpl(Name name,
			List<AttributeDescriptor> descriptors,
			GeometryDescriptor geometryDescriptor, boolean isAbstract,
			List<Filter> restrictions, AttributeType superType,
			InternationalString description) {
		// The List<AttributeDescriptor> parameter is what makes the later casts to
		// AttributeDescriptor hold.
		super(name, descriptors, geometryDescriptor, isAbstract, restrictions,
				superType, description);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.simple.SimpleFeatureType#getTypeName()
	 */
	@Override
	public String getTypeName() {
		return getName().getLocalPart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.opengis.feature.simple.SimpleFeatureType#getAttributeDescriptors()
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<AttributeDescriptor> getAttributeDescriptors() {
		// Returns the same list the complex type keeps, viewed as attribute descriptors, without
		// making a copy.
		return (List) getDescriptors();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.simple.SimpleFeatureType#getDescriptor(java.lang.
	 * String)
	 */
	@Override
	public AttributeDescriptor getDescriptor(String name) {
		// The string form matches on local part and returns the first such descriptor in list
		// order, or null if none matches.
		return (AttributeDescriptor) super.getDescriptor(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.opengis.feature.simple.SimpleFeatureType#getDescriptor(org.opengis.
	 * feature.type.Name)
	 */
	@Override
	public AttributeDescriptor getDescriptor(Name name) {
		// The Name form is a map lookup on the full name, namespace included, and gives null when
		// absent.
		return (AttributeDescriptor) super.getDescriptor(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.opengis.feature.simple.SimpleFeatureType#getDescriptor(int)
	 */
	@Override
	public AttributeDescriptor getDescriptor(int index)
			throws IndexOutOfBoundsException {
		// An index outside the range 0 to count minus 1 makes the list throw
		// IndexOutOfBoundsException.
		return getAttributeDescriptors().get(index);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.simple.SimpleFeatureType#getAttributeCount()
	 */
	@Override
	public int getAttributeCount() {
		return getAttributeDescriptors().size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.simple.SimpleFeatureType#getTypes()
	 */
	@Override
	public List<AttributeType> getTypes() {
		// Builds a new list on each call, in descriptor order, so the caller can change it without
		// affecting the type.
		final List<AttributeType> types = new ArrayList<AttributeType>(
				getAttributeDescriptors().size());
		for (final AttributeDescriptor descriptor : getAttributeDescriptors()) {
			types.add(descriptor.getType());
		}
		return types;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.simple.SimpleFeatureType#getType(java.lang.String)
	 */
	@Override
	public AttributeType getType(String name) {
		// Needs an attribute with this local name to exist. If none does, getDescriptor returns
		// null and the getType call on it throws NullPointerException.
		return getDescriptor(name).getType();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.simple.SimpleFeatureType#getType(org.opengis.
	 * feature.type.Name)
	 */
	@Override
	public AttributeType getType(Name name) {
		return getDescriptor(name).getType();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.simple.SimpleFeatureType#getType(int)
	 */
	@Override
	public AttributeType getType(int index) throws IndexOutOfBoundsException {
		return getDescriptor(index).getType();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.simple.SimpleFeatureType#indexOf(java.lang.String)
	 */
	@Override
	public int indexOf(String name) {
		// Counts positions while scanning the list. For attributes geom, name and id,
		// indexOf("name") returns 1, and an unknown name returns -1.
		int i = 0;
		for (final AttributeDescriptor descriptor : getAttributeDescriptors()) {
			if (descriptor.getLocalName().equals(name))
				return i;
			i++;
		}
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.simple.SimpleFeatureType#indexOf(org.opengis.feature
	 * .type.Name)
	 */
	@Override
	public int indexOf(Name name) {
		// Only the local part is used, so a Name from another namespace with the same local part
		// still finds that attribute.
		return indexOf(name.getLocalPart());
	}

}
