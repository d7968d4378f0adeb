package com.sap.geo.services.geometries;

import com.sap.geo.model.crs.CommonCRS;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

/** Coordinate Reference Systems repository object. */
public final class CRSManager {

  private final Collection<CoordinateReferenceSystem> crs_;
  public static final CRSManager BUILT_IN_CRS_MANAGER = new CRSManager(CommonCRS.WGS_84,CommonCRS.MERCATOR_WGS_84);

  /** Create a new CRSManager with a vararg list of Coordinate Reference Systems */
  public CRSManager(CoordinateReferenceSystem... crs) {
    this(Arrays.asList(crs));
  }

  /** Create a new CRSManager with a {@link Collection} of Coordinate Reference Systems */
  public CRSManager(Collection<CoordinateReferenceSystem> crs) {
    // The collection is stored as given, not copied, so later changes made by the caller show
    // through getCRS.
    crs_ = crs;
  }

  /** Return the currently stored Coordinate Reference Systems in this repository. The collection is immutable. */
  public Collection<CoordinateReferenceSystem> getCRS() {
    // This is a read-only view, not a snapshot: it follows the stored collection.
    return Collections.unmodifiableCollection(crs_);
  }
}
