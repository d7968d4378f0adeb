/*
 * Defines the separators that InternalDatabaseGeoRepository uses to split a stored polygon string
 * into polygons, polylines and coordinates.
 */
package com.sap.geo.repository.geometries;

public final class DatabaseHelper {
  // Load polygons
  public static final char TOKEN_POLYGON = '!';
  public static final char TOKEN_POLYLINE = '?';
  /**
   * Text up to and including the first '=' in each polyline is dropped before its coordinates are
   * parsed.
   */
  public static final char TOKEN_SHARED_FEATURE_ID = '=';
  public static final char TOKEN_IS_EXTERIOR = ':';

  // private constructor
  private DatabaseHelper() {
  }
}
