package com.sap.geo.repository.geometries;

import com.sap.geo.geometries.tools.Inside;
import com.sap.geo.model.geometries.Polygon;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.model.primitives.Point;
import com.sap.geo.model.projection.FeatureMathTransform2D;
import com.sap.geo.model.projection.TransformHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.opengis.feature.Feature;
import org.opengis.feature.GeometryAttribute;
import org.opengis.feature.Property;
import org.opengis.geometry.BoundingBox;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Basic implementation for internal usage of the {@link GeometriesRepository} interface providing default implementation of some method so that extending class can focus on the main
 * work of the geometry repository implementation
 */
public abstract class InternalBaseGeoRepository implements GeometriesRepository {
  /**
   * ID of the repository
   */
  private final String repositoryID_;

  protected InternalBaseGeoRepository(String repositoryID) {
    this.repositoryID_ = repositoryID;
  }

  protected final String getRepositoryID() {
    return repositoryID_;
  }

  @Override
  public abstract List<Feature> getFeatures(List<String> featureIds, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem outputCRS);

  /**
   * A null or empty ID returns null without reaching the subclass. Otherwise this returns the
   * first built feature, or null when none is built.
   */
  @Override
  public Feature getFeature(String featureId, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem outputCRS) {
    if (featureId == null || featureId.length() == 0) {
      return null;
    }
    List<Feature> list = getFeatures(Collections.singletonList(featureId), simplificationLevel, hierarchy, outputCRS);
    if (list == null || list.size() == 0) {
      return null;
    } else {
      return list.get(0);
    }
  }

  /**
   * Same rules as getFeature, but through the polygon variant.
   */
  @Override
  public Feature getFeatureAsPolygon(String featureId, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem outputCRS) {
    if (featureId == null || featureId.length() == 0) {
      return null;
    }
    List<Feature> list = getFeaturesAsPolygons(Collections.singletonList(featureId), simplificationLevel, hierarchy, outputCRS);
    if (list == null || list.size() == 0) {
      return null;
    } else {
      return list.get(0);
    }
  }

  @Override
  public abstract List<Feature> getFeaturesAsPolygons(List<String> featureIds, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem outputCRS);

  /**
   * This implementation uses {@link #getFeaturesAsPoints(List, GeoHierarchy, CoordinateReferenceSystem)}.
   */
  @Override
  public Feature getFeatureAsPoint(final String featureID, final GeoHierarchy providedHierarchy, final CoordinateReferenceSystem outputCRS) {
    if (featureID == null || featureID.length() == 0) {
      return null;
    }
    List<Feature> list = getFeaturesAsPoints(Collections.singletonList(featureID), providedHierarchy, outputCRS);
    if (list == null || list.size() == 0) {
      return null;
    } else {
      return list.get(0);
    }
  }

  @Override
  public abstract List<Feature> getFeaturesAsPoints(final List<String> featuresIDs, final GeoHierarchy providedHierarchy, final CoordinateReferenceSystem outputCRS);

  @Override
  public Collection<Feature> getBoundedFeatures(final BoundingBox bbox, final GeoHierarchy hierarchy, final GeoAdminLevel level, final Collection<String> excludedFeatures,
                  double simplification, final CoordinateReferenceSystem outputCRS) {
    // Bounding-box queries are left to subclasses. The point-based getBoundedFeatures calls this
    // one, so it only works once a subclass overrides it.
    throw new UnsupportedOperationException();
  }

  @Override
  public Collection<String> getBoundedFeaturesIDs(final BoundingBox bbox, final GeoAdminLevel level, final Collection<String> excludedFeaturesIDs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Collection<String> getBoundedFeaturesIDs(final BoundingBox bbox, final GeoAdminLevel level, final Collection<String> excludedFeaturesIDs, final double providedError) {
    throw new UnsupportedOperationException();
  }

  /**
   * Provide features inside which the provided point is located, without any error margin.
   * 
   * @param point the point in space
   * @param hierarchy the desired hierarchy to use
   * @param level the desired level of features
   * @param excludedFeatures excluded features ID (if some are located inside the bounding box)
   * @param simplificationLevel level of polygons simplification, values above 0 should be OK. if equal to 0, no simplification.
   * @param outputCRS The {@link CoordinateReferenceSystem} in which the feature will be reprojected. Can be null, then the feature will be in a default CoordinateReferenceSystem.
   * @return features containing the provided point
   */
  @Override
  public Collection<Feature> getBoundedFeatures(final Point point, final GeoHierarchy hierarchy, final GeoAdminLevel level, final Collection<String> excludedFeatures,
                  double simplificationLevel, final CoordinateReferenceSystem outputCRS) {
    // Zero error collapses the search box onto the point itself.
    return getBoundedFeatures(point, hierarchy, level, excludedFeatures, simplificationLevel, outputCRS, 0.0);
  }

  /**
   * Provide features inside which the provided point is located
   * <p>
   * The error is added to and subtracted from the point coordinates to build the searched {@link BoundingBox}.
   * <p>
   * Therefore, if an error is too big, the returned objects won't be results of a specific point anymore
   */
  @Override
  public Collection<Feature> getBoundedFeatures(final Point point, final GeoHierarchy hierarchy, final GeoAdminLevel level, final Collection<String> excludedFeatures,
                  double simplificationLevel, final CoordinateReferenceSystem outputCRS, final double providedError) {
    // get the circumscribed rectangle
    BoundingBox bbox = new com.sap.geo.model.bounds.BoundingBox(point.getX() - providedError, point.getX() + providedError, point.getY() - providedError, point.getY() + providedError);
    // get the list of features
    Collection<Feature> features = getBoundedFeatures(bbox, hierarchy, level, excludedFeatures, simplificationLevel, outputCRS);

    // clean up the list by ensuring that the original point is inside the features
    FeatureMathTransform2D featureMathTransform2D = TransformHelper.getFeatureMathTransform2D(outputCRS);
    // The search box spans point ± providedError on both axes. For example, error 0.1 around (4.0,
    // 50.5) gives x 3.9..4.1 and y 50.4..50.6. The box is built from the point as given, while
    // features come back in outputCRS, so the point gets the same projection before the
    // containment test. A null transform means no projection.
    Point projectedPoint = featureMathTransform2D == null ? point : featureMathTransform2D.transform(point, null);
    // Removal goes through the iterator, so the collection returned by the bbox query must support
    // remove.
    for (final Iterator<Feature> iterator = features.iterator(); iterator.hasNext();) {
      Feature feature = iterator.next();

      // Only the first Polygon-valued geometry attribute is tested. The result is null if the
      // feature has none.
      Polygon polygon = getPolygonFromFeature(feature);
      boolean pointInsidePolygon = Inside.isPointInsidePolygon(projectedPoint, polygon);
      if (!pointInsidePolygon) {
        iterator.remove();
      }
    }
    return features;
  }

  /**
   * Helper function to get the polygon described in the provided feature.
   */
  private Polygon getPolygonFromFeature(final Feature feature) {
    Polygon polygon = null;
    // get the properties
    final Collection<? extends Property> values = feature.getValue();
    // Non-geometry properties and non-polygon geometries such as points are skipped.
    for (final Property pty : values) {
      if (!(pty instanceof GeometryAttribute)) {
        continue;
      }
      final GeometryAttribute ga = (GeometryAttribute) pty;
      final Object value = ga.getValue();
      if (value instanceof Polygon) {
        polygon = (Polygon) value;
        break;
      }
    }
    return polygon;
  }

  @Override
  public String getParent(final String featureID) {
    // Returns the first parent of the one-element request. If getParents returns an empty
    // collection, next() throws NoSuchElementException.
    return getParents(Collections.singletonList(featureID)).iterator().next();
  }

  /**
   * This default implementation should be redefined by subclasses.
   */
  @Override
  public Collection<String> getParents(Collection<String> featuresIDs) {
    throw new UnsupportedOperationException();
  }

  /**
   * This default implementation should be redefined by subclasses.
   */
  @Override
  public Collection<String> getSameLevelNeighbours(final Collection<String> featuresIDs) {
    throw new UnsupportedOperationException();
  }

  /**
   * This default implementation should be redefined by subclasses.
   */
  @Override
  public Collection<String> getSameLevelNeighbours(final Collection<String> featuresIDs, final boolean returnInputFeaturesIfNoNeighbors) {
    throw new UnsupportedOperationException();
  }

  /**
   * Default implementation that do nothing.
   */
  @Override
  public void release() {
  }
}
