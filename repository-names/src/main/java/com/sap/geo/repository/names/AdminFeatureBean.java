/*
 * Carries one name of one administrative feature for indexing: the feature and parent identifiers,
 * the admin level, the name's value, type and language, exonym and transliteration flags, and the
 * originally searched name. Every field starts null and is set only through setters, with no
 * checks. Equality, hashing and the string form use the same eight fields and all leave out the
 * originally searched name.
 */
package com.sap.geo.repository.names;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;

/**
 * A data structure which contains the information required for indexing an
 * administrative feature.
 */
public final class AdminFeatureBean {

	private FeatureIdentifier featureID_;
	private FeatureIdentifier parentID_;
	private GeoAdminLevel adminLevel_;
	private String nameValue_;
	private String nameType_;
	private String nameLang_;
	/**
	 * Boolean wrappers let null mean "not set", separate from false, and equals treats null as
	 * equal only to null.
	 */
	private Boolean isExonym_;
	private Boolean isTransliteration_;
	/**
	 * Not used by equals, hashCode or toString, so two beans that differ only in this value
	 * compare equal and hash alike.
	 */
	private String originalSearchedName_;

	public FeatureIdentifier getFeatureIdentifier() {
		return featureID_;
	}

	public void setFeatureIdentifier(final FeatureIdentifier featureID) {
		featureID_ = featureID;
	}

	public GeoAdminLevel getAdminLevel() {
		return adminLevel_;
	}

	public void setAdminLevel(final GeoAdminLevel adminLevel) {
		adminLevel_ = adminLevel;
	}

	public String getNameValue() {
		return nameValue_;
	}

	public void setNameValue(final String nameValue) {
		nameValue_ = nameValue;
	}

	public String getNameType() {
		return nameType_;
	}

	public void setNameType(final String nameType) {
		nameType_ = nameType;
	}

	public String getNameLang() {
		return nameLang_;
	}

	public void setNameLang(final String nameLang) {
		nameLang_ = nameLang;
	}

	/**
	 * Returns the wrapper as stored, so an unset flag comes back null, and unboxing it into a
	 * boolean would throw a NullPointerException.
	 */
	public Boolean isExonym() {
		return isExonym_;
	}

	public void setExonym(final Boolean isExonym) {
		isExonym_ = isExonym;
	}

	public Boolean isTransliteration() {
		return isTransliteration_;
	}

	public void setTransliteration(final Boolean isTransliteration) {
		isTransliteration_ = isTransliteration;
	}

	public FeatureIdentifier getParentIdentifier() {
		return parentID_;
	}

	public void setParentIdentifier(final FeatureIdentifier parentID) {
		parentID_ = parentID;
	}

	public String getOriginalSearchedName() {
		return originalSearchedName_;
	}

	/**
	 * Use when the name of the feature was changed.
	 */
	public void setOriginalSearchedName(String originalSearchedName) {
		// Stores the argument as given, null included.
		originalSearchedName_ = originalSearchedName;
	}

	@Override
	public String toString() {
		// Fields appear in alphabetical order, and the originally searched name is not printed.
		return "AdminFeatureBean [adminLevel_=" + adminLevel_ + ", featureID_="
				+ featureID_ + ", isExonym_=" + isExonym_
				+ ", isTransliteration_=" + isTransliteration_ + ", nameLang_="
				+ nameLang_ + ", nameType_=" + nameType_ + ", nameValue_="
				+ nameValue_ + ", parentID_=" + parentID_ + "]";
	}

	@Override
	public int hashCode() {
		// Folds the eight fields in a fixed order, each as 31 * result plus that field's hash,
		// with null counting as 0; with every field null the result is 31 to the eighth power,
		// wrapped to int.
		final int prime = 31;
		int result = 1;
		// The hash comes from mutable fields, so a bean changed after being put into a hash-based
		// collection is then looked up under a different hash.
		result = prime * result
				+ ((adminLevel_ == null) ? 0 : adminLevel_.hashCode());
		result = prime * result
				+ ((featureID_ == null) ? 0 : featureID_.hashCode());
		result = prime * result
				+ ((isExonym_ == null) ? 0 : isExonym_.hashCode());
		result = prime
				* result
				+ ((isTransliteration_ == null) ? 0 : isTransliteration_
						.hashCode());
		result = prime * result
				+ ((nameLang_ == null) ? 0 : nameLang_.hashCode());
		result = prime * result
				+ ((nameType_ == null) ? 0 : nameType_.hashCode());
		result = prime * result
				+ ((nameValue_ == null) ? 0 : nameValue_.hashCode());
		result = prime * result + ((parentID_ == null) ? 0 : parentID_.hashCode());

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact runtime classes; since the class is final this matches an instanceof
		// check.
		if (getClass() != obj.getClass())
			return false;
		AdminFeatureBean other = (AdminFeatureBean) obj;
		// Each field check follows the same null-safe pattern, returning false at the first field
		// that differs.
		if (adminLevel_ == null) {
			if (other.adminLevel_ != null)
				return false;
		} else if (!adminLevel_.equals(other.adminLevel_))
			return false;
		if (featureID_ == null) {
			if (other.featureID_ != null)
				return false;
		} else if (!featureID_.equals(other.featureID_))
			return false;
		if (isExonym_ == null) {
			if (other.isExonym_ != null)
				return false;
		} else if (!isExonym_.equals(other.isExonym_))
			return false;
		if (isTransliteration_ == null) {
			if (other.isTransliteration_ != null)
				return false;
		} else if (!isTransliteration_
				.equals(other.isTransliteration_))
			return false;
		if (nameLang_ == null) {
			if (other.nameLang_ != null)
				return false;
		} else if (!nameLang_.equals(other.nameLang_))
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
		if (parentID_ == null) {
			if (other.parentID_ != null)
				return false;
		} else if (!parentID_.equals(other.parentID_))
			return false;

		return true;
	}

}
