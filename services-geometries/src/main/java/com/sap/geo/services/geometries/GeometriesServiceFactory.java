package com.sap.geo.services.geometries;

import com.sap.geo.repository.RepositoriesManager;

/** Simple factory for a GeometriesService managing basic numerical computations, Geometry access from repository and CRS management.
 * Uses the built-in CRS (WGS-84 and corresponding Mercator projection) */
public final class GeometriesServiceFactory {

  // Forbids instantiation
  private GeometriesServiceFactory() {}

  /** Create a Service from a RepositoryManager. */
  public static GeometriesService fromRepositoriesManager(RepositoriesManager repositories_manager) {
    // Every service built here shares the built-in CRS manager, so the CRS checks accept only the
    // CRS that manager holds.
    return new GeometriesServiceImpl(repositories_manager, CRSManager.BUILT_IN_CRS_MANAGER);
  }
}
