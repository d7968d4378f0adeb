/*
 * Set of names that all share one namespace URI, stored in a map keyed by local part. add,
 * contains and remove each check the URI first, so add rejects a name from another namespace and
 * the other two simply report it absent. AbstractSet supplies the remaining set operations on top
 * of size and iterator.
 */
package com.sap.geo.model.oogimpl.feature.type;

import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.opengis.feature.type.Name;
import org.opengis.feature.type.Namespace;

class NamespaceImpl extends AbstractSet<Name> implements Namespace {

	private final Map<String, Name> names_ = new HashMap<>();
	private final String uri_;

	NamespaceImpl(String uri) {
		this(uri, null);
	}

	NamespaceImpl(String uri, Set<? extends Name> names) {
		// The URI is required because every later membership check compares against it.
		if (uri == null) {
			throw new IllegalArgumentException(
					"A namespace cannot have a null URI.");
		} else {
			uri_ = uri;
			// Initial names go through add, so each must match the URI or construction fails.
			if (names != null) {
				for (final Name name : names) {
					add(name);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.AbstractSet#size()
	 */
	@Override
	public int size() {
		return names_.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.AbstractSet#contains(java.lang.Object)
	 */
	@Override
	public boolean contains(Object o) {
		if (o == null) {
			return false;
		} else {
			final Name name = (Name) o;
			if (!uri_.equals(name.getNamespaceURI())) {
				return false;
			}
			return names_.containsKey(name.getLocalPart());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.AbstractSet#iterator()
	 */
	@Override
	public Iterator<Name> iterator() {
		// Iteration follows the HashMap's order, not insertion order.
		return names_.values().iterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.AbstractSet#add(java.lang.Object)
	 */
	@Override
	public boolean add(Name name) {
		if (name == null) {
			throw new IllegalArgumentException(
					"Cannot add a null Name to a Namespace.");
		}
		if (!uri_.equals(name.getNamespaceURI())) {
			throw new IllegalArgumentException(
					"Provided Name does not have the same URI as this Namespace ("
							+ name.getNamespaceURI() + " vs " + uri_ + ").");
		}
		// Keying by local part means a second name with the same local part replaces the first and
		// add returns false, so size stays the same.
		return names_.put(name.getLocalPart(), name) == null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.AbstractSet#remove(java.lang.Object)
	 */
	@Override
	public boolean remove(Object o) {
		if (o == null || !(o instanceof Name)) {
			return false;
		}
		final Name name = (Name) o;
		if (!uri_.equals(name.getNamespaceURI())) {
			return false;
		}
		return names_.remove(name.getLocalPart()) != null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.AbstractSet#clear()
	 */
	@Override
	public void clear() {
		names_.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.Namespace#getURI()
	 */
	@Override
	public String getURI() {
		return uri_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.Namespace#lookup(java.lang.String)
	 */
	@Override
	public Name lookup(String name) {
		return names_.get(name);
	}

	/**
	 * This will show all sub names as well.
	 */
	@Override
	public String toString() {
		// Prints the URI and a colon, then the names in AbstractCollection's bracketed form, each
		// shown by its own toString.
		return uri_ + ":" + super.toString();
	}
}
