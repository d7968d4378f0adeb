/*
 * Defines one fixed administrative hierarchy, running from country down to city, as shared static
 * constants that the factory in this package passes to each repository it builds.
 */
package com.sap.geo.repository.navteq.levels012c;

import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class NavteqLevels012cHierarchy {
  private NavteqLevels012cHierarchy() {
  }

  private static final String HIERARCHY_ID = "012c Hierarchy";

  /**
   * Arrays.asList gives a fixed-size list, so callers cannot add or remove levels.
   */
  static final List<GeoAdminLevel> LEVELS = Arrays.asList(
      GeoAdminLevel.COUNTRY, GeoAdminLevel.SUB_ADMIN_LEVEL1,
      GeoAdminLevel.SUB_ADMIN_LEVEL2, GeoAdminLevel.CITY
  );

  static final GeoHierarchy HIERARCHY = new GeoHierarchy(HIERARCHY_ID, LEVELS, Collections.emptyMap());

  static final List<GeoHierarchy> HIERARCHIES = Collections.singletonList(HIERARCHY);
}
