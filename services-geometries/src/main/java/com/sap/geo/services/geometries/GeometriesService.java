package com.sap.geo.services.geometries;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.model.primitives.Point;
import com.sap.geo.repository.GeoHierarchiesManager;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.List;

import org.opengis.feature.Feature;
import org.opengis.geometry.BoundingBox;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/** Facade to the structural part of the library. */
public interface GeometriesService {

	// Repository access
	/** Get the stored hierarchies geometries. */
	GeoHierarchiesManager getHierarchiesManager();

	// CRS management
	/** Get the managed CRS. */
	Collection<CoordinateReferenceSystem> getCRS();

	/** Get a Coordinate Reference from crs_name CRS name or Code. */
	CoordinateReferenceSystem getCRS(String crs_name);

	// GeoHierarchies search help methods
	/** Retrieve Feature from feature ID and hierarchy, without geometry reduction, in host CRS. */
	Feature getFeature(FeatureIdentifier featureIdentifier, double tolerancePercent, GeoHierarchy geoHierarchy);

	/** Retrieve Feature from feature ID and hierarchy, without geometry reduction. */
	Feature getFeature(FeatureIdentifier featureIdentifier, double tolerancePercent, GeoHierarchy geoHierarchy, CoordinateReferenceSystem crs);

	/** Retrieve Features from feature ID list and hierarchy, without geometry reduction, in host CRS. */
	List<Feature> getFeatures(List<FeatureIdentifier> featureIdentifiers, double tolerancePercent, GeoHierarchy geoHierarchy);

	/** Retrieve Features from feature ID list and hierarchy, without geometry reduction. */
	List<Feature> getFeatures(List<FeatureIdentifier> featureIdentifiers, double tolerancePercent, GeoHierarchy geoHierarchy, CoordinateReferenceSystem crs);

	/** Retrieve Feature from feature ID and hierarchy, as Polygon geometry with vertices limit and tolerance. */
	Feature getFeatureAsPolygon(FeatureIdentifier featureIdentifier, double tolerancePercent, GeoHierarchy geoHierarchy);

	/** Retrieve Feature from feature ID and hierarchy, as Polygon geometry with vertices limit and tolerance. */
	Feature getFeatureAsPolygon(FeatureIdentifier featureIdentifier, double tolerancePercent, GeoHierarchy geoHierarchy, CoordinateReferenceSystem crs);

	/** Retrieve Features from feature ID list and hierarchy, as Polygon geometry with vertices limit and tolerance, in host CRS. */
	List<Feature> getFeaturesAsPolygons(List<FeatureIdentifier> featureIdentifiers, double tolerancePercent, GeoHierarchy geoHierarchy);

	/** Retrieve Features from feature ID list and hierarchy, as Polygon geometry with vertices limit and tolerance. */
	List<Feature> getFeaturesAsPolygons(List<FeatureIdentifier> featureIdentifiers, double tolerancePercent, GeoHierarchy geoHierarchy, CoordinateReferenceSystem crs);

	/** Retrieve Feature from feature ID and hierarchy, as Point geometry, in host CRS. */
	Feature getFeatureAsPoint(FeatureIdentifier featureIdentifier, GeoHierarchy geoHierarchy);

	/** Retrieve Feature from feature ID and hierarchy, as Point geometry. */
	Feature getFeatureAsPoint(FeatureIdentifier featureIdentifier, GeoHierarchy geoHierarchy, CoordinateReferenceSystem crs);

	/** Retrieve Features from feature ID list and hierarchy, as Point geometry, in host CRS. */
	List<Feature> getFeaturesAsPoints(List<FeatureIdentifier> featureIdentifiers, GeoHierarchy geoHierarchy);

	/** Retrieve Features from feature ID list and hierarchy, as Point geometry. */
	List<Feature> getFeaturesAsPoints(List<FeatureIdentifier> featureIdentifiers, GeoHierarchy geoHierarchy, CoordinateReferenceSystem crs);

	/** Retrieve Features from BBox, in host CRS.  */
	List<FeatureIdentifier> getBoundedFeaturesIDs(BoundingBox box, GeoAdminLevel adminLevel, List<FeatureIdentifier> candidateIDs);

	/** Retrieve Feature from BBox, in host CRS.  */
	Collection<Feature> getBoundedFeatures(  BoundingBox box, GeoHierarchy geoHierarchy,
	                                GeoAdminLevel adminLevel,
	                                List<FeatureIdentifier> candidateIDs, double tolerancePercent, CoordinateReferenceSystem crs);

	/** Retrieve Feature IDs from Point, in host CRS. */
	List<FeatureIdentifier> getBoundedFeaturesIDs(  Point point, GeoAdminLevel adminLevel,
	                                                List<FeatureIdentifier> candidateIDs);

	/** Retrieve Feature IDs from Point, in host CRS, with distance. */
	  List<FeatureIdentifier> getBoundedFeaturesIDs(  Point point, GeoAdminLevel adminLevel,
		                                                List<FeatureIdentifier> candidateIDs, double tolerance);

	/** Retrieve Feature from Point, in host CRS. */
	Collection<Feature> getBoundedFeatures(  Point point, GeoHierarchy geoHierarchy,
	                                GeoAdminLevel adminLevel,
	                                List<FeatureIdentifier> candidateIDs, double tolerancePercent,
	                                CoordinateReferenceSystem crs);


	/** Retrieve Feature from Point, in host CRS, with distance. */
	Collection<Feature> getBoundedFeatures(  Point point, GeoHierarchy geoHierarchy,
	                                         GeoAdminLevel adminLevel,
	                                         List<FeatureIdentifier> candidateIDs, double tolerancePercent,
	                                         CoordinateReferenceSystem crs,
	                                         double tolerance);
	// Geometry help methods
	/** Project and reproject point2D from its CRS to expected CRS. */
	Point2D projectPoint2D(final Point2D p2d, CoordinateReferenceSystem src_crs);

	/** Project and reproject point2D to its CRS from expected CRS. */
	Point2D invertProjectPoint2D(final Point2D p2d, CoordinateReferenceSystem tgt_crs);

	/** Adjacency help methods */
	Collection<FeatureIdentifier> getSameLevelNeighbours(Collection<FeatureIdentifier> featureIdentifiers);

	/** Adjacency help methods */
	Collection<FeatureIdentifier> getSameLevelNeighbours(Collection<FeatureIdentifier> featureIdentifiers, boolean includeInput);

	/** Adjacency help methods */
	Collection<FeatureIdentifier> getSameLevelNeighbours(Collection<FeatureIdentifier> featureIdentifiers, GeoHierarchy hierarchy);

	/** Adjacency help methods */
	Collection<FeatureIdentifier> getSameLevelNeighbours(Collection<FeatureIdentifier> featureIdentifiers, GeoHierarchy hierarchy, boolean includeInput);

	/** Containment help methods.
	 * @param featureIdentifiers A list of IDs
	 * @param geoHierarchy Hierarchy of parents to query
	 * @return The parents IDs for the list of IDs
	 */
	List<FeatureIdentifier> getParents(List<FeatureIdentifier> featureIdentifiers, GeoHierarchy geoHierarchy);

	/** Containment help methods.
	 * @param featureIdentifiers A list of IDs
	 * @param geoHierarchy Hierarchy of parents to query
	 * @param includeInput if true, include current level nodes
	 * @return The parents IDs for the list of IDs
	 */
	List<FeatureIdentifier> getParents(List<FeatureIdentifier> featureIdentifiers, GeoHierarchy geoHierarchy, boolean includeInput);

	/** Frees the loaded crados elements from memory */
	void release();
}
