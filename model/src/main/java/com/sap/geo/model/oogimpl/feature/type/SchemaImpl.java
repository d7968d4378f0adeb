/*
 * Hash map from names to attribute types that only accepts names in its own namespace URI. Both
 * add and profile route their inserts through put, so both get that check.
 */
package com.sap.geo.model.oogimpl.feature.type;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.Name;
import org.opengis.feature.type.Schema;

class SchemaImpl extends HashMap<Name, AttributeType> implements Schema {

	private final String namespaceURI_;

	SchemaImpl(String namespaceURI) {
		namespaceURI_ = namespaceURI;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.HashMap#put(java.lang.Object, java.lang.Object)
	 */
	@Override
	public AttributeType put(Name key, AttributeType value) {
		// Throws IllegalArgumentException when the key's namespace differs, leaving the map
		// unchanged.
		if (!namespaceURI_.equals(key.getNamespaceURI())) {
			throw new IllegalArgumentException(
					"Provided name has the wrong namespace/uri: "
							+ key.getNamespaceURI() + " instead of: "
							+ namespaceURI_);
		}
		return super.put(key, value);
	}

	@Override
	public String getURI() {
		return namespaceURI_;
	}

	@Override
	public void add(AttributeType type) {
		put(type.getName(), type);
	}

	@Override
	public Schema profile(Set<Name> profile) {
		// Copies into a new schema with the same URI only the entries whose names appear in
		// profile. Names in profile that are absent here are ignored.
		final Schema ret = new SchemaImpl(namespaceURI_);
		for (final Map.Entry<Name, AttributeType> e : entrySet()) {
			if (profile.contains(e.getKey()))
				ret.put(e.getKey(), e.getValue());
		}
		return ret;
	}

}
