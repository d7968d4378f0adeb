/*
 * Complex attribute type whose value is a collection of properties, each one described by one of
 * the given descriptors. The constructor copies the descriptors into a list that keeps their order
 * and also builds a map keyed by Name from that list. Lookup by full Name is then a hash lookup,
 * while lookup by a local-part string scans the list in order.
 */
package com.sap.geo.model.oogimpl.feature.type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opengis.feature.Property;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.ComplexType;
import org.opengis.feature.type.Name;
import org.opengis.feature.type.PropertyDescriptor;
import org.opengis.filter.Filter;
import org.opengis.util.InternationalString;

class ComplexTypeImpl extends AttributeTypeImpl implements ComplexType {

	private final Collection<PropertyDescriptor> descriptors_;
	private final Map<Name, PropertyDescriptor> nameToDescriptors_;

	private final boolean isInline_;

	ComplexTypeImpl(Name name,
			Collection<? extends PropertyDescriptor> descriptors,
			boolean isIdentified, boolean isAbstract,
			List<Filter> restrictions, AttributeType superType,
			InternationalString description) {
		// The binding is always Collection, whatever the descriptors hold, and getBinding relies
		// on this when it narrows the class.
		super(name, Collection.class,
				isIdentified, isAbstract, restrictions, superType, description);
		// A null collection gives an empty immutable list. Otherwise the list is copied, so later
		// changes to the caller's collection do not show here.
		descriptors_ = descriptors == null ? Collections
				.<PropertyDescriptor> emptyList() : new ArrayList<>(descriptors);
		final Map<Name, PropertyDescriptor> temp = new HashMap<>(
				descriptors_.size());
		// When two descriptors share a Name, the later one wins in the map, while the list keeps
		// both.
		for (final PropertyDescriptor next : descriptors_) {
			temp.put(next.getName(), next);
		}
		nameToDescriptors_ = descriptors == null ? Collections
				.<Name, PropertyDescriptor> emptyMap() : Collections
				.unmodifiableMap(temp);
		// TODO isInline_ : We don't have the info for that..?
		isInline_ = false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<Collection<Property>> getBinding() {
		return (Class<Collection<Property>>) super.getBinding();
	}

	public Collection<PropertyDescriptor> getDescriptors() {
		return descriptors_;
	}

	public PropertyDescriptor getDescriptor(Name name) {
		return nameToDescriptors_.get(name);
	}

	/**
	 * Matches on local part only, so the first match in list order wins. For example, with
	 * descriptors ns1:id and ns2:id, asking for "id" returns ns1:id. Returns null when nothing
	 * matches.
	 */
	public PropertyDescriptor getDescriptor(final String name) {
		for (final PropertyDescriptor descriptor : descriptors_) {
			if (descriptor.getName().getLocalPart().equals(name)) {
				return descriptor;
			}
		}
		return null;
	}

	public boolean isInline() {
		return isInline_;
	}
}
