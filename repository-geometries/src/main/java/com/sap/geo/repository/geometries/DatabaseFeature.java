package com.sap.geo.repository.geometries;

import com.sap.geo.model.hierarchy.GeoAdminLevel;

/**
 * Used in the internal database repository. Contains the reading DATABASE_POINT or DATABASE_POLYGONS value of an table entity.
 */
public class DatabaseFeature {
  /**
   * All fields are final and set once, so an instance never changes after construction.
   */
  private final String featureId_;				// uniq ID - primary key
  private final String parentId_;					// ID of father
  private final String polygons_;					// multi polygons: Y/N/i=id1 x1 y1 x2 y2 ? x3 y3 x4 y4 !...
  private final String point_;						// Point definition
  private final String boundingBox_;
  private final GeoAdminLevel level_;			// Adminstrative level

  /**
   * Stores every argument as given: nothing is checked or copied here, so any field may be null.
   */
  public DatabaseFeature(String featureId, String parentId, String polygons,
                  String point, String boundingBox, GeoAdminLevel level) {
    super();
    this.featureId_ = featureId;
    this.parentId_ = parentId;
    this.polygons_ = polygons;
    this.point_ = point;
    this.boundingBox_ = boundingBox;
    this.level_ = level;
  }

  public String getFeatureId() {
    return featureId_;
  }

  public String getParentId() {
    return parentId_;
  }

  /**
   * Returns the raw polygons text; nothing here parses it.
   */
  public String getPolygons() {
    return polygons_;
  }

  public String getPoint() {
    return point_;
  }

  public String getBoundingBox() {
    return boundingBox_;
  }

  public GeoAdminLevel getLevel() {
    return level_;
  }
}
