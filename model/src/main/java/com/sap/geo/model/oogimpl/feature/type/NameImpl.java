/*
 * Qualified name made of an optional namespace, a separator and a local part. getURI joins these
 * parts and leaves out whichever side is null. Equality and hashing use only the namespace and the
 * local part, so names that differ only in their separator are equal.
 */
package com.sap.geo.model.oogimpl.feature.type;

import org.opengis.feature.type.Name;

class NameImpl implements Name {

	private static final String DEFAULT_SEPARATOR = ":";
	private final String namespace_;
	private final String separator_;
	private final String localPart_;

	NameImpl(String localPart) {
		this(null, localPart);
	}

	NameImpl(String namespace, String localPart) {
		this(namespace, DEFAULT_SEPARATOR, localPart);
	}

	public NameImpl(String namespace, String separator, String localPart) {
		namespace_ = namespace;
		separator_ = separator;
		localPart_ = localPart;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.Name#isGlobal()
	 */
	@Override
	public boolean isGlobal() {
		// A name counts as global exactly when it has no namespace.
		return getNamespaceURI() == null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.Name#getNamespaceURI()
	 */
	@Override
	public String getNamespaceURI() {
		return namespace_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.Name#getSeparator()
	 */
	@Override
	public String getSeparator() {
		return separator_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.Name#getLocalPart()
	 */
	@Override
	public String getLocalPart() {
		return localPart_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengis.feature.type.Name#getURI()
	 */
	@Override
	public String getURI() {
		if (namespace_ == null) {
			return localPart_;
		} else if (localPart_ == null) {
			return namespace_;
		}
		return namespace_ + separator_ + localPart_;

	}

	@Override
	public String toString() {
		return getURI();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes the local part and then the namespace with the usual multiplier of 31, with null
		// counting as 0, matching the fields that equals compares.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((localPart_ == null) ? 0 : localPart_.hashCode());
		result = prime * result
				+ ((namespace_ == null) ? 0 : namespace_.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Any Name implementation can equal this one, because it is compared through its getters.
		// The separator is not compared.
		if (!(obj instanceof Name))
			return false;
		final Name other = (Name) obj;
		if (localPart_ == null) {
			if (other.getLocalPart() != null)
				return false;
		} else if (!localPart_.equals(other.getLocalPart()))
			return false;
		if (namespace_ == null) {
			if (other.getNamespaceURI() != null)
				return false;
		} else if (!namespace_.equals(other.getNamespaceURI()))
			return false;
		return true;
	}
}
