/*
 * Output option that asks for the names of a feature's parents in a given name type and preferred
 * languages, with transliteration and exonym preferences. It mirrors NameOutputOption field for
 * field, but as a separate class it is never equal to one. Equality is by value, so equal
 * instances find the same property in a MatchingFeatureView. The language list is kept as passed.
 */
package com.sap.geo.services.names.search;

import com.sap.geo.model.names.FeatureNameType;

import java.util.Collections;
import java.util.List;

public class ParentOutputOption implements OutputOption {

	/**
	 * Shared default instance: official names, no preferred languages, both preferences false. It
	 * equals new ParentOutputOption((FeatureNameType) null).
	 */
	public static final ParentOutputOption OFFICIAL_NAME_OF_PARENTS = new ParentOutputOption(FeatureNameType.OFFICIAL, Collections.<String>emptyList(), false, false);

	private final FeatureNameType featureNameType_;
	private final List<String> preferredLanguages_;
	private final boolean preferTransliteration_;
	private final boolean preferExonym_;

	public ParentOutputOption(FeatureNameType featureNameType, List<String> preferredLanguages, boolean preferTransliteration, boolean preferExonym)
	{
		featureNameType_ = featureNameType;
		preferredLanguages_ = preferredLanguages;
		preferTransliteration_ = preferTransliteration;
		preferExonym_ = preferExonym;
	}

	/**
	 * A null type becomes OFFICIAL and a null language becomes an empty list, so the default and
	 * omitted arguments produce equal options.
	 */
	public ParentOutputOption(FeatureNameType featureNameType, String preferredLanguage)
	{
		this((featureNameType == null ? FeatureNameType.OFFICIAL : featureNameType), (preferredLanguage == null ? Collections.<String>emptyList() : Collections.singletonList(preferredLanguage)),false, false);
	}

	/**
	 * Delegates with a null language, giving an empty list.
	 */
	public ParentOutputOption(FeatureNameType featureNameType)
	{
		this(featureNameType, null);
	}


	public FeatureNameType getFeatureNameType() {
		return featureNameType_;
	}

	public List<String> getPreferredLanguages() {
		return preferredLanguages_;
	}

	public boolean isPreferTransliteration() {
		return preferTransliteration_;
	}

	public boolean isPreferExonym() {
		return preferExonym_;
	}


	/**
	 * Same field order and multipliers as equals uses; 1231 and 1237 are the values
	 * Boolean.hashCode gives for true and false.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((featureNameType_ == null) ? 0 : featureNameType_.hashCode());
		result = prime * result + (preferExonym_ ? 1231 : 1237);
		result = prime * result + (preferTransliteration_ ? 1231 : 1237);
		result = prime * result + ((preferredLanguages_ == null) ? 0 : preferredLanguages_.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact-class check keeps a ParentOutputOption and a NameOutputOption with identical
		// fields apart as map keys.
		if (getClass() != obj.getClass())
			return false;
		ParentOutputOption other = (ParentOutputOption) obj;
		if (featureNameType_ == null) {
			if (other.featureNameType_ != null)
				return false;
		} else if (!featureNameType_.equals(other.featureNameType_))
			return false;
		if (preferExonym_ != other.preferExonym_)
			return false;
		if (preferTransliteration_ != other.preferTransliteration_)
			return false;
		// Lists compare element by element in order; a null list equals only another null list.
		if (preferredLanguages_ == null) {
			if (other.preferredLanguages_ != null)
				return false;
		} else if (!preferredLanguages_.equals(other.preferredLanguages_))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ParentOutputOption [featureNameType_=" + featureNameType_ + ", preferredLanguages_=" + preferredLanguages_ + ", preferTransliteration_=" + preferTransliteration_
		+ ", preferExonym_=" + preferExonym_ + "]";
	}

}
