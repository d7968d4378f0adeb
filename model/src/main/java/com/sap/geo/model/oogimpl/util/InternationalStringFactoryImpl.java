/*
 * Builds InternationalString values that hold a default string and an optional map of per-locale
 * strings. A locale lookup falls back to the default when the map has no entry. The CharSequence
 * methods and comparison use only the default. The factory is reached through get(), which creates
 * one shared instance on first use.
 */
package com.sap.geo.model.oogimpl.util;

import com.sap.geo.model.geoapi.util.InternationalStringFactory;

import java.util.Locale;
import java.util.Map;

import org.opengis.util.InternationalString;

public final class InternationalStringFactoryImpl implements InternationalStringFactory {
	/**
	 * Stays null until the first get() call, which creates it; every later call returns the same
	 * object.
	 */
	private static InternationalStringFactoryImpl instance;

	public static InternationalStringFactory get() {
		if (instance == null) {
			instance = new InternationalStringFactoryImpl();
		}
		return instance;
	}

	private InternationalStringFactoryImpl() {
	}

	@Override
	public InternationalString createInternationalString(String defaultValue, Map<Locale, String> localizedValues) {
		return new InternationalStringImpl(defaultValue, localizedValues);
	}

	/**
	 * A string with a default value and optional values for some locales.
	 */
	private static final class InternationalStringImpl implements InternationalString {

		private final String defaultValue_;
		private final Map<Locale, String> localizedValues_;

		/**
		 * The map is stored by reference, so later changes to the caller's map show through
		 * toString(Locale).
		 */
		InternationalStringImpl(String defaultValue, Map<Locale, String> localizedValues) {
			defaultValue_ = defaultValue;
			localizedValues_ = localizedValues;
		}

		/**
		 * Returns the value for the given locale, or the default value if there is none.
		 */
		@Override
		public String toString(Locale locale) {
			// A null map means there are no localized values. Lookup is an exact key match, so a
			// map keyed by Locale.GERMANY gives no value for Locale.GERMAN and the default is
			// returned.
			String value = localizedValues_ == null ? null : localizedValues_.get(locale);
			return value == null ? defaultValue_ : value;
		}

		/**
		 * Returns the default value.
		 */
		@Override
		public String toString() {
			return defaultValue_;
		}

		@Override
		public int length() {
			return defaultValue_.length();
		}

		@Override
		public char charAt(int index) {
			return defaultValue_.charAt(index);
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			return defaultValue_.subSequence(start, end);
		}

		@Override
		public int compareTo(InternationalString other) {
			// Both sides compare by their default, since toString() here returns it, so localized
			// values never affect ordering.
			return defaultValue_.compareTo(other.toString());
		}
	}
}
