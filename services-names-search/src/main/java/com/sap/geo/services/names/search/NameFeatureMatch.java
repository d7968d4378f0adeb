/*
 * Value object for one matched name: its text, name type and language. Equality and hashing cover
 * all three fields, and each may be null, so equal matches collapse in hash-based collections.
 */
package com.sap.geo.services.names.search;

import com.sap.geo.model.names.FeatureNameType;

public class NameFeatureMatch {

	private String nameValue_;
	private FeatureNameType nameType_;
	private String nameLanguage_;

	public NameFeatureMatch(String nameValue, FeatureNameType nameType, String nameLanguage)
	{
		nameValue_ = nameValue;
		nameType_ = nameType;
		nameLanguage_ = nameLanguage;
	}

	public String getNameValue() {
		return nameValue_;
	}

	public FeatureNameType getNameType() {
		return nameType_;
	}

	public String getNameLanguage() {
		return nameLanguage_;
	}


	/**
	 * Combines the three fields in a fixed order with multiplier 31, with 0 for any null field,
	 * and stays consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((nameLanguage_ == null) ? 0 : nameLanguage_.hashCode());
		result = prime * result + ((nameType_ == null) ? 0 : nameType_.hashCode());
		result = prime * result + ((nameValue_ == null) ? 0 : nameValue_.hashCode());
		return result;
	}

	/**
	 * Requires the same runtime class, and for each field either both values are null or they are
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NameFeatureMatch other = (NameFeatureMatch) obj;
		if (nameLanguage_ == null) {
			if (other.nameLanguage_ != null)
				return false;
		} else if (!nameLanguage_.equals(other.nameLanguage_))
			return false;
		if (nameType_ == null) {
			if (other.nameType_ != null)
				return false;
		} else if (!nameType_.equals(other.nameType_))
			return false;
		if (nameValue_ == null) {
			if (other.nameValue_ != null)
				return false;
		} else if (!nameValue_.equals(other.nameValue_))
			return false;
		return true;
	}

}
