/*
 * Contract for building an InternationalString from a default text plus a map of per-locale
 * translations.
 */
package com.sap.geo.model.geoapi.util;

import java.util.Locale;
import java.util.Map;

import org.opengis.util.InternationalString;

public interface InternationalStringFactory 
{
	InternationalString createInternationalString(String defaultValue, Map<Locale, String> localizedValues);	
}
