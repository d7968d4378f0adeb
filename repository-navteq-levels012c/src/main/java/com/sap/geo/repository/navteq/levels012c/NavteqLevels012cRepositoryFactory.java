/*
 * Builds GeoRepository instances labelled NAVTEQ over the level-012c hierarchy, varying which data
 * sources they hold: geometries and names, geometries only, or names only, with the absent source
 * passed as null. All variants share the same static level and hierarchy lists from the package's
 * hierarchy holder.
 */
package com.sap.geo.repository.navteq.levels012c;

import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.repository.GeoRepository;
import com.sap.geo.repository.geometries.navteq.levels012c.NavteqGeometriesLevels012cFactory;
import com.sap.geo.repository.names.navteq.levels012c.NavteqNamesLevels012cFactory;

import java.util.List;

public final class NavteqLevels012cRepositoryFactory {
  private NavteqLevels012cRepositoryFactory() {
  }

  public static final GeoHierarchy HIERARCHY = NavteqLevels012cHierarchy.HIERARCHY;

  /**
   * The level goes straight to the geometries factory together with false; a null level, as the
   * no-argument overload supplies, is passed on unchanged.
   */
  public static GeoRepository createComplete(final GeoAdminLevel maxCachedGeometriesLevel) {
    return new GeoRepository("NAVTEQ",
        NavteqGeometriesLevels012cFactory.create(false, maxCachedGeometriesLevel),
        NavteqNamesLevels012cFactory.create(), getLevels(), getHierarchies());
  }

  public static GeoRepository createComplete() {
    return createComplete(null);
  }

  public static GeoRepository createWithoutNames(final GeoAdminLevel maxCachedGeometriesLevel) {
    return new GeoRepository("NAVTEQ",
        NavteqGeometriesLevels012cFactory.create(false, maxCachedGeometriesLevel),
        null, getLevels(), getHierarchies());
  }

  public static GeoRepository createWithoutNames() {
    return createWithoutNames(null);
  }

  /**
   * No level parameter exists here because no geometries source is created.
   */
  public static GeoRepository createWithoutGeometries() {
    return new GeoRepository("NAVTEQ", null, NavteqNamesLevels012cFactory.create(),
        getLevels(), getHierarchies());
  }

  private static List<GeoHierarchy> getHierarchies() {
    return NavteqLevels012cHierarchy.HIERARCHIES;
  }

  private static List<GeoAdminLevel> getLevels() {
    return NavteqLevels012cHierarchy.LEVELS;
  }
}
