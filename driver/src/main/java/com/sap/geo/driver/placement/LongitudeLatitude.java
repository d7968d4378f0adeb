package com.sap.geo.driver.placement;

import java.awt.geom.Point2D;
import java.util.StringTokenizer;

/**
 * A helper class to deal with geospace data.
 */
public final class LongitudeLatitude
{

	/**
	 * Creates a point from a String. The String is expected to look like "12.345678 -87.654321" (the space
	 * between the two coordinate values is mandatory).
	 * 
	 * @param s the String
	 * @return a new Point2D instance; may be <b><code>null</code></b> if the provided String was empty or <b><code>null</code></b>
	 * @throws IllegalArgumentException if the string representation is not correct
	 */
	public static Point2D create(String s)
	{
		// Null and empty input return null rather than throwing, so callers must handle a null
		// point.
		if (s == null || s.length() == 0)
			return null;// nothing to do here

		// StringTokenizer skips runs of spaces, so "1.5   2.5" parses, but tabs are not
		// delimiters. A bad number throws NumberFormatException, which is itself an
		// IllegalArgumentException.
		StringTokenizer tokenizer = new StringTokenizer(s, " ");
		if (!tokenizer.hasMoreTokens())
			throw new IllegalArgumentException("'" + s + "' is not a valid string for LatitudeLongitude.");
		double longitude = Double.parseDouble(tokenizer.nextToken());
		if (!tokenizer.hasMoreTokens())
			throw new IllegalArgumentException("'" + s + "' is not a valid string for LatitudeLongitude.");
		double latitude = Double.parseDouble(tokenizer.nextToken());
		if (tokenizer.hasMoreTokens())
			throw new IllegalArgumentException("'" + s + "' is not a valid string for LatitudeLongitude.");
		// Both bounds are inclusive, so exactly ±180 and ±90 are accepted.
		if (longitude < -180.0 || longitude > 180.0)
			throw new IllegalArgumentException("Longitude must be between -180.0 and +180.0 degrees.");
		if (latitude < -90.0 || latitude > 90.0)
			throw new IllegalArgumentException("Latitude must be between -90.0 and +90.0 degrees.");
		// x is the longitude and y the latitude, in input order.
		return new Point2D.Double(longitude, latitude);
	}

	// Prevent construction
	// This class can be used by calling its static methods only
	private LongitudeLatitude()
	{}
}
