package com.sap.geo.model.oogimpl.referencing;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.opengis.referencing.IdentifiedObject;
import org.opengis.referencing.ReferenceIdentifier;
import org.opengis.util.GenericName;
import org.opengis.util.InternationalString;

/**
 * Base class of the referencing objects: holds the name, aliases, identifiers and remarks
 * given in the properties map.
 */
public abstract class IdentifiedObjectImpl implements IdentifiedObject {

	private ReferenceIdentifier name_;
	private Collection<GenericName> alias_;
	private Set<ReferenceIdentifier> identifiers_;
	private InternationalString remarks_;

	/**
	 * Creates an object from the given properties.
	 *
	 * @param properties	Name and other properties to give to the new object; may be {@code null}.
	 */
	@SuppressWarnings("unchecked")
	protected IdentifiedObjectImpl(Map<String, ? extends Object> properties) {
		// A null map leaves every field null. The getters then return empty sets for alias and
		// identifiers, and null for name and remarks.
		if (properties != null) {
			// A value of the wrong type throws ClassCastException here. The collection casts are
			// unchecked, so wrong element types fail only when the elements are used.
			name_ = (ReferenceIdentifier) properties.get(NAME_KEY);
			alias_ = (Collection<GenericName>) properties.get(ALIAS_KEY);
			identifiers_ = (Set<ReferenceIdentifier>) properties.get(IDENTIFIERS_KEY);
			remarks_ = (InternationalString) properties.get(REMARKS_KEY);
		}
	}

	/**
	 * Returns the primary name by which this object is identified.
	 */
	public ReferenceIdentifier getName() {
		return name_;
	}

	/**
	 * Returns the alternative names by which this object is identified.
	 */
	public Collection<GenericName> getAlias() {
		// The stored collection is returned as is, not copied. An absent alias gives an empty set,
		// never null.
		return alias_ == null ? Collections.<GenericName> emptySet() : alias_;
	}

	/**
	 * Returns the identifiers which references elsewhere the object's defining information.
	 */
	public Set<ReferenceIdentifier> getIdentifiers() {
		return identifiers_ == null ? Collections.<ReferenceIdentifier> emptySet() : identifiers_;
	}

	/**
	 * Returns the comments on or information about this object, or {@code null} if none.
	 */
	public InternationalString getRemarks() {
		return remarks_;
	}

	/**
	 * Returns a Well-Known text (WKT) for this object. Not supported.
	 *
	 * @throws UnsupportedOperationException always.
	 */
	public String toWKT() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("WKT formatting is not supported.");
	}
}
