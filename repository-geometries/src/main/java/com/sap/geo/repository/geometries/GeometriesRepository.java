package com.sap.geo.repository.geometries;

import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.model.primitives.Point;

import java.util.Collection;
import java.util.List;

import org.opengis.feature.Feature;
import org.opengis.geometry.BoundingBox;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * This interface provides an access to spatial data stored in any geometry repository.
 */
public interface GeometriesRepository {
  /**
   * Creates a feature with geometries stored in this repository from the one feature with provided id and reproject it in provided {@link CoordinateReferenceSystem}.
   * 
   * @param featureId feature id of feature stored in this repository
   * @param simplificationLevel level of polygons simplification, values above 0 should be OK. If equal to 0, no simplification.
   * @param hierarchy the desired hierarchy to apply features
   * @param outputCRS the {@link CoordinateReferenceSystem} in which the feature will be. Can be null, then the feature will be in a default CoordinateReferenceSystem.
   * @return null if there is no feature or the {@link Feature} object with desired geometry
   */
  public Feature getFeature(String featureId, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem outputCRS);

  /**
   * Creates features with geometries stored in this repository for provided list of feature id and reproject it in provided {@link CoordinateReferenceSystem}.
   * 
   * @param featureIds the list of feature ids we're looking for
   * @param simplificationLevel level of polygons simplification, values above 0 should be OK. If equal 0, no simplification.
   * @param hierarchy the desired hierarchy to apply features
   * @param outputCRS the {@link CoordinateReferenceSystem} in which the feature will be reprojected. Can be null, then the feature will be in a default CoordinateReferenceSystem.
   * @return the list of existing features ordered as in the input list
   */
  public abstract List<Feature> getFeatures(List<String> featureIds, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem outputCRS);

  /**
   * Returns a feature with polygons composed by simple polygons. This method is a reduced version of {@link #getFeature(String, double, GeoHierarchy, CoordinateReferenceSystem)}.
   * 
   * @param featureId feature ID
   * @param simplificationLevel
   * @param hierarchy
   * @param outputCRS
   * @return the {@link Feature} or null
   */
  public Feature getFeatureAsPolygon(String featureId, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem outputCRS);

  /**
   * Returns a list of feature with polygons composed by simple polygons. This method is a reduced version of {@link #getFeatures(List, double, GeoHierarchy, CoordinateReferenceSystem)}.
   * 
   * @param featureIds list of feature IDs
   * @param simplificationLevel
   * @param hierarchy
   * @param outputCRS
   * @return list of {@link Feature}
   */
  public abstract List<Feature> getFeaturesAsPolygons(List<String> featureIds, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem outputCRS);

  /**
   * Returns a feature with a geometry composed by a simple Point. This method is a reduced version of {@link #getFeature(String, double, GeoHierarchy, CoordinateReferenceSystem)}.
   * <p>
   * Default implementation of this function is made using {@link #getFeaturesAsPoints(List, GeoHierarchy, CoordinateReferenceSystem)} but this implementation can be overriden.
   * 
   * @param featureID feature ID; must be not null and not empty
   * @param providedHierarchy the desired hierarchy to use
   * @param outputCRS the {@link CoordinateReferenceSystem} in which the feature will be. Can be null, then the feature will be in a default CoordinateReferenceSystem.
   * @return a {@link Feature} composed by a Point geometry from the provided one using the provided CRS
   */
  public Feature getFeatureAsPoint(final String featureID, final GeoHierarchy providedHierarchy, final CoordinateReferenceSystem outputCRS);

  /**
   * Returns a list of features composed by points.
   * <p>
   * No deduplication is done by this function.
   * 
   * @param featuresIDs feature IDs list; must be not null and not empty, no ID is null
   * @param providedHierarchy the desired hierarchy to use
   * @param outputCRS the {@link CoordinateReferenceSystem} in which the feature will be. Can be null, then the feature will be in a default CoordinateReferenceSystem.
   * @return a list of {@link Feature} composed by a Point geometry from the provided feature IDs using the provided CRS
   */
  public abstract List<Feature> getFeaturesAsPoints(final List<String> featuresIDs, final GeoHierarchy providedHierarchy, final CoordinateReferenceSystem outputCRS);

  /**
   * Provide features contained by the provided bounding box
   * 
   * @param bbox the bounding box
   * @param hierarchy the desired hierarchy to use
   * @param level the desired level of features
   * @param excludedFeatures excluded features ID (if some are located inside the bounding box)
   * @param simplificationLevel level of polygons simplification, values above 0 should be OK. if equal to 0, no simplification.
   * @param outputCRS The {@link CoordinateReferenceSystem} in which the feature will be reprojected. Can be null, then the feature will be in a default CoordinateReferenceSystem.
   * @return features contained by the provided bounding box
   */
  public Collection<Feature> getBoundedFeatures(final BoundingBox bbox, final GeoHierarchy hierarchy, final GeoAdminLevel level, final Collection<String> excludedFeatures,
                  double simplificationLevel, final CoordinateReferenceSystem outputCRS);

  /**
   * Provides the feature IDs contained by the provided bounding box
   * 
   * @param bbox the bounding box
   * @param level the desired level of features
   * @param excludedFeatures excluded features ID (if some are located inside the bounding box)
   */
  public Collection<String> getBoundedFeaturesIDs(final BoundingBox bbox, final GeoAdminLevel level, final Collection<String> excludedFeatures);

  /**
   * This function is similar to {@link #getBoundedFeaturesIDs(BoundingBox, GeoAdminLevel, Collection)} except that it uses a margin error.
   */
  public Collection<String> getBoundedFeaturesIDs(final BoundingBox bbox, final GeoAdminLevel level, final Collection<String> excludedFeatures, final double providedError);

  /**
   * Provide features inside which the provided point is located
   * 
   * @param point the point in space
   * @param hierarchy the desired hierarchy to use
   * @param level the desired level of features
   * @param excludedFeatures excluded features ID (if some are located inside the bounding box)
   * @param simplificationLevel level of polygons simplification, values above 0 should be OK. if equal to 0, no simplification.
   * @param outputCRS The {@link CoordinateReferenceSystem} in which the feature will be reprojected. Can be null, then the feature will be in a default CoordinateReferenceSystem.
   * @return features containing the provided point
   */
  public Collection<Feature> getBoundedFeatures(final Point point, final GeoHierarchy hierarchy, final GeoAdminLevel level, final Collection<String> excludedFeatures,
                  double simplificationLevel, final CoordinateReferenceSystem outputCRS);

  /**
   * This function is similar to {@link #getBoundedFeatures(Point, GeoHierarchy, GeoAdminLevel, Collection, double, CoordinateReferenceSystem)} but accept a provided error margin.
   */
  public Collection<Feature> getBoundedFeatures(final Point point, final GeoHierarchy hierarchy, final GeoAdminLevel level, final Collection<String> excludedFeatures,
                  double simplificationLevel, final CoordinateReferenceSystem outputCRS, final double providedError);

  /**
   * Provide features parents of the provided features
   * 
   * @param featuresIDs list of features IDs
   * @return the list of all parents
   */
  public Collection<String> getParents(Collection<String> featuresIDs);

  /**
   * Provide features parents of a specific feature
   * 
   * @param featureID a feature ID
   * @return the feature parent
   */
  public String getParent(String featureID);

  /**
   * Get the list of same level neighbors of the provided features.
   * 
   * @param featuresIDs the list of features to consider
   * @return the neighbours with the same level as the features. May be empty.
   */
  public Collection<String> getSameLevelNeighbours(final Collection<String> featuresIDs);

  /**
   * Get the list of same level neighbors of the provided features.
   * 
   * @param featuresIDs the list of features to consider
   * @param returnInputFeaturesIfNoNeighbors if true, if a feature does not have any neighbors, then the features is returned
   * @return the neighbours with the same level as the features. May be empty.
   */
  public Collection<String> getSameLevelNeighbours(final Collection<String> featuresIDs, final boolean returnInputFeaturesIfNoNeighbors);

  /**
   * Release all the allocated ressource.
   * <p>
   * Using the state of this instance after calling this method has unknown behavior.
   */
  public void release();
}
