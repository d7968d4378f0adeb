/*
 * Holds string constants used as keys for feature id, longitude-latitude and geo-hierarchy id
 * values; the private constructor blocks instances.
 */
package com.sap.geo.cvom.commons;

public final class DriverInfoKeys
{
	private DriverInfoKeys()
	{
	}

	// Feature information
	public static final String FEATURE_IDENTIFIER = "feature-id";
	public static final String LONGITUDE_LATITUDE = "lng-lat";
	public static final String GEO_HIERARCHY_ID = "geo-hierarchy-id";
}
