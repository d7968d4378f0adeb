/*
 * Serves geographic features, their identifiers, neighbours and parents by routing each request
 * either to the repository named in a feature identifier or to every repository registered for an
 * admin level, then merging what comes back. Hidden identifiers from the repositories manager are
 * stripped from input lists or added to exclusion lists before any repository is queried. A
 * requested coordinate reference system must appear in the CRS manager's collection; otherwise the
 * method returns null. Composed features get their parts filled in by recursing through the list
 * methods, unless the feature reports its composition as already fetched. Point projection
 * delegates to a transform helper, and release frees each repository's geometry repository.
 */
package com.sap.geo.services.geometries;

import com.sap.geo.model.features.AdminFeature;
import com.sap.geo.model.features.ComposedAdminFeature;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.model.primitives.Point;
import com.sap.geo.model.projection.FeatureMathTransform2D;
import com.sap.geo.model.projection.TransformHelper;
import com.sap.geo.repository.GeoHierarchiesManager;
import com.sap.geo.repository.GeoRepository;
import com.sap.geo.repository.RepositoriesManager;
import com.sap.geo.repository.geometries.GeometriesRepository;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.opengis.feature.Feature;
import org.opengis.geometry.BoundingBox;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.TransformException;

/**
 * Holds no state besides the two managers given at construction, so hidden identifiers and
 * supported CRSs are read fresh from them on every call.
 */
final class GeometriesServiceImpl implements GeometriesService {

	/**
	 * Source of repositories by id or by level, of the hidden feature identifiers and of the
	 * hierarchies manager.
	 */
	private RepositoriesManager repoManager_;
	/**
	 * Its CRS collection is both returned to callers and used for the membership checks that
	 * reject unsupported CRS arguments.
	 */
	private CRSManager crsManager_;

	public GeometriesServiceImpl(RepositoriesManager repoManager, CRSManager crsManager) {
		repoManager_ = repoManager;
		crsManager_ = crsManager;
	}

	@Override
	public GeoHierarchiesManager getHierarchiesManager() {
		return repoManager_.getHierarchiesManager();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Collection<CoordinateReferenceSystem> getCRS() {
		return crsManager_.getCRS();
	}

	@Override
	public CoordinateReferenceSystem getCRS(String name) {
		// Linear search on the code of each CRS name; the first match wins, and null comes back
		// when nothing matches, including for a null name, since String.equals(null) is false.
		final Collection<CoordinateReferenceSystem> crss = crsManager_.getCRS();
		for (CoordinateReferenceSystem crs : crss)	{
			if (crs.getName().getCode().equals(name)) {
				return crs;
			}
		}
		return null;
	}

	@Override
	public Feature getFeature(FeatureIdentifier featureIdentifier, double simplificationLevel, GeoHierarchy hierarchy)	{
		// A hidden feature is reported exactly as an unknown one, with null.
		if (repoManager_.isHidden(featureIdentifier)) {
			return null;
		}

		final GeometriesRepository repository = repoManager_.getGeoRepository(featureIdentifier.getRepositoryId());
		if (repository != null)	{
			// This overload passes no CRS to the repository, and the composition step below also
			// uses a null CRS.
			final Feature feature = repository.getFeature(featureIdentifier.getFeatureId(), simplificationLevel, hierarchy, null);
			// Parts are fetched only when the feature says its composition was not yet fetched;
			// they go through getFeatureComposition and getFeatures with the same simplification
			// and hierarchy, so parts that are composed themselves are expanded recursively and
			// hidden parts are dropped.
			if ((feature instanceof ComposedAdminFeature) && (!((ComposedAdminFeature)feature).isCompositionGet())) {
				final Collection<FeatureIdentifier> featureIdentifiers = ((ComposedAdminFeature)feature).getCompositionIdentifier();
				((ComposedAdminFeature)feature).setComposition(getFeatureComposition(featureIdentifiers, simplificationLevel, hierarchy, null));
			}
			return feature;
		}
		return null;
	}

	@Override
	public Feature getFeature(FeatureIdentifier featureIdentifier, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem crs)	{
		if (repoManager_.isHidden(featureIdentifier)) {
			return null;
		}

		// A null CRS passes; a non-null one must be contained in the manager's collection, or null
		// is returned even when the feature exists.
		if ((crs != null) && (!crsManager_.getCRS().contains(crs))) {
			return null;
		}

		final GeometriesRepository repository = repoManager_.getGeoRepository(featureIdentifier.getRepositoryId());
		if (repository != null)	{
			final Feature feature = repository.getFeature(featureIdentifier.getFeatureId(), simplificationLevel, hierarchy, crs);
			if ((feature instanceof ComposedAdminFeature) && (!((ComposedAdminFeature)feature).isCompositionGet())) {
				final Collection<FeatureIdentifier> featureIdentifiers = ((ComposedAdminFeature)feature).getCompositionIdentifier();
				((ComposedAdminFeature)feature).setComposition(getFeatureComposition(featureIdentifiers, simplificationLevel, hierarchy, crs));
			}
			return feature;
		}
		return null;
	}

	@Override
	public List<Feature> getFeatures(List<FeatureIdentifier> featureIds, double simplificationLevel, GeoHierarchy hierarchy) {
		// removeAll edits the caller's list in place, so the list must be modifiable and loses its
		// hidden identifiers; the composition helpers pass a fresh copy, so the identifier
		// collection held by a composed feature is left unchanged.
		featureIds.removeAll(repoManager_.getHiddenFeatureIdentifiers());
		List<Feature> features = new ArrayList<Feature>();
		for (FeatureIdentifier featureIdentifier : featureIds) {
			// getFeature can return null, for example for an unknown repository; the null is still
			// added, so the result has one entry per non-hidden identifier, in input order, and
			// the instanceof test below is false for it.
			final Feature feature = getFeature(featureIdentifier, simplificationLevel, hierarchy);
			if ((feature instanceof ComposedAdminFeature) && (!((ComposedAdminFeature)feature).isCompositionGet())) {
				final Collection<FeatureIdentifier> featureIdentifiers = ((ComposedAdminFeature)feature).getCompositionIdentifier();
				((ComposedAdminFeature)feature).setComposition(getFeatureComposition(featureIdentifiers, simplificationLevel, hierarchy, null));
			}
			features.add(feature);
		}
		return features;
	}

	@Override
	public List<Feature> getFeatures(List<FeatureIdentifier> featureIds, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem crs) {
		// Hidden identifiers are removed before the CRS check, so the caller's list is altered
		// even when null is returned for an unsupported CRS.
		featureIds.removeAll(repoManager_.getHiddenFeatureIdentifiers());

		// An unsupported CRS yields null for the whole list, not a list of nulls.
		if ((crs != null) && (!crsManager_.getCRS().contains(crs))) {
			return null;
		}

		List<Feature> features = new ArrayList<Feature>();
		for (FeatureIdentifier featureIdentifier : featureIds) {
			final Feature feature = getFeature(featureIdentifier, simplificationLevel, hierarchy, crs);
			if ((feature instanceof ComposedAdminFeature) && (!((ComposedAdminFeature)feature).isCompositionGet())) {
				final Collection<FeatureIdentifier> featureIdentifiers = ((ComposedAdminFeature)feature).getCompositionIdentifier();
				((ComposedAdminFeature)feature).setComposition(getFeatureComposition(featureIdentifiers, simplificationLevel, hierarchy, crs));
			}
			features.add(feature);
		}
		return features;
	}

	@Override
	public Feature getFeatureAsPolygon(FeatureIdentifier featureIdentifier, double simplificationLevel, GeoHierarchy hierarchy)	{
		if (repoManager_.isHidden(featureIdentifier)) {
			return null;
		}

		final GeometriesRepository repository = repoManager_.getGeoRepository(featureIdentifier.getRepositoryId());
		if (repository != null)	{
			// Same flow as getFeature, but the repository returns the polygon form and the parts
			// are fetched through getFeatureCompositionAsPolygon, so the whole composition is in
			// polygon form.
			final Feature feature = repository.getFeatureAsPolygon(featureIdentifier.getFeatureId(), simplificationLevel, hierarchy, null);
			if ((feature instanceof ComposedAdminFeature) && (!((ComposedAdminFeature)feature).isCompositionGet())) {
				final Collection<FeatureIdentifier> featureIdentifiers = ((ComposedAdminFeature)feature).getCompositionIdentifier();
				((ComposedAdminFeature)feature).setComposition(getFeatureCompositionAsPolygon(featureIdentifiers, simplificationLevel, hierarchy, null));
			}
			return feature;
		}
		return null;
	}

	@Override
	public Feature getFeatureAsPolygon(FeatureIdentifier featureIdentifier, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem crs)	{
		if (repoManager_.isHidden(featureIdentifier)) {
			return null;
		}

		// Same CRS rule as the other overloads: null passes, and an unknown CRS gives null.
		if ((crs != null) && (!crsManager_.getCRS().contains(crs))) {
			return null;
		}

		final GeometriesRepository repository = repoManager_.getGeoRepository(featureIdentifier.getRepositoryId());
		if (repository != null)	{
			final Feature feature = repository.getFeatureAsPolygon(featureIdentifier.getFeatureId(), simplificationLevel, hierarchy, crs);
			if ((feature instanceof ComposedAdminFeature) && (!((ComposedAdminFeature)feature).isCompositionGet())) {
				final Collection<FeatureIdentifier> featureIdentifiers = ((ComposedAdminFeature)feature).getCompositionIdentifier();
				((ComposedAdminFeature)feature).setComposition(getFeatureCompositionAsPolygon(featureIdentifiers, simplificationLevel, hierarchy, crs));
			}
			return feature;
		}
		return null;
	}

	@Override
	public List<Feature> getFeaturesAsPolygons(List<FeatureIdentifier> featureIds, double simplificationLevel, GeoHierarchy hierarchy)	{
		// The caller's list is modified in place here as well.
		featureIds.removeAll(repoManager_.getHiddenFeatureIdentifiers());
		List<Feature> features = new ArrayList<Feature>();
		for (FeatureIdentifier featureIdentifier : featureIds)	{
			Feature feature = getFeatureAsPolygon(featureIdentifier, simplificationLevel, hierarchy);
			if ((feature instanceof ComposedAdminFeature) && (!((ComposedAdminFeature)feature).isCompositionGet())) {
				final Collection<FeatureIdentifier> featureIdentifiers = ((ComposedAdminFeature)feature).getCompositionIdentifier();
				((ComposedAdminFeature)feature).setComposition(getFeatureCompositionAsPolygon(featureIdentifiers, simplificationLevel, hierarchy, null));
			}
			features.add(feature);
		}
		return features;
	}

	@Override
	public List<Feature> getFeaturesAsPolygons(List<FeatureIdentifier> featureIds, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem crs)	{
		// Removal happens before the CRS check, as in getFeatures.
		featureIds.removeAll(repoManager_.getHiddenFeatureIdentifiers());

		if ((crs != null) && (!crsManager_.getCRS().contains(crs))) {
			return null;
		}

		List<Feature> features = new ArrayList<Feature>();
		for (FeatureIdentifier featureIdentifier : featureIds)	{
			Feature feature = getFeatureAsPolygon(featureIdentifier, simplificationLevel, hierarchy, crs);
			if ((feature instanceof ComposedAdminFeature) && (!((ComposedAdminFeature)feature).isCompositionGet())) {
				final Collection<FeatureIdentifier> featureIdentifiers = ((ComposedAdminFeature)feature).getCompositionIdentifier();
				((ComposedAdminFeature)feature).setComposition(getFeatureCompositionAsPolygon(featureIdentifiers, simplificationLevel, hierarchy, crs));
			}
			features.add(feature);
		}
		return features;
	}

	@Override
	public Feature getFeatureAsPoint(FeatureIdentifier featureIdentifier, GeoHierarchy hierarchy) {
		 if (repoManager_.isHidden(featureIdentifier)) {
	            return null;
		 	}

	        // Get feature from the right repository
	        final GeometriesRepository repository = repoManager_.getGeoRepository(featureIdentifier.getRepositoryId());
	        if (repository != null) {
	            // No CRS is passed to the repository or to the point composition lookup.
	            final Feature feature = repository.getFeatureAsPoint(featureIdentifier.getFeatureId(), hierarchy, null);
	            if ((feature instanceof ComposedAdminFeature) && (!((ComposedAdminFeature)feature).isCompositionGet())) {
	                final Collection<FeatureIdentifier> featureIdentifiers = ((ComposedAdminFeature)feature).getCompositionIdentifier();
	                ((ComposedAdminFeature)feature).setComposition(getFeatureCompositionAsPoint(featureIdentifiers, hierarchy, null));
	            }
	            return feature;
	        }
	        return null;
	}

	@Override
	public Feature getFeatureAsPoint(FeatureIdentifier featureIdentifier, GeoHierarchy hierarchy, CoordinateReferenceSystem crs) {
		 if (repoManager_.isHidden(featureIdentifier)) {
	            return null;
		 	}

		 // An unsupported non-null CRS returns null before any repository lookup.
		 if ((crs != null) && (!crsManager_.getCRS().contains(crs))) {
	            return null;
		 	}

	        // Get feature from the right repository
	        final GeometriesRepository repository = repoManager_.getGeoRepository(featureIdentifier.getRepositoryId());
	        if (repository != null) {
	            final Feature feature = repository.getFeatureAsPoint(featureIdentifier.getFeatureId(), hierarchy, crs);
	            if ((feature instanceof ComposedAdminFeature) && (!((ComposedAdminFeature)feature).isCompositionGet())) {
	                final Collection<FeatureIdentifier> featureIdentifiers = ((ComposedAdminFeature)feature).getCompositionIdentifier();
	                ((ComposedAdminFeature)feature).setComposition(getFeatureCompositionAsPoint(featureIdentifiers, hierarchy, crs));
	            }
	            return feature;
	        }
	        return null;
	}

	@Override
	public List<Feature> getFeaturesAsPoints(List<FeatureIdentifier> featureIds, GeoHierarchy hierarchy) {
		// The result list is created before the hidden identifiers are removed from the caller's
		// list, which has the same effect as the other list methods.
		List<Feature> features = new ArrayList<Feature>();
		featureIds.removeAll(repoManager_.getHiddenFeatureIdentifiers());
        for (FeatureIdentifier featureIdentifier : featureIds) {
            final Feature feature = getFeatureAsPoint(featureIdentifier, hierarchy);
            if ((feature instanceof ComposedAdminFeature) && (!((ComposedAdminFeature)feature).isCompositionGet())) {
                final Collection<FeatureIdentifier> featureIdentifiers = ((ComposedAdminFeature)feature).getCompositionIdentifier();
                ((ComposedAdminFeature)feature).setComposition(getFeatureCompositionAsPoint(featureIdentifiers, hierarchy, null));
            }
            features.add(feature);
        }
        return features;
	}

	@Override
	public List<Feature> getFeaturesAsPoints(List<FeatureIdentifier> featureIds, GeoHierarchy hierarchy, CoordinateReferenceSystem crs) {
		List<Feature> features = new ArrayList<Feature>();
		// Hidden identifiers leave the caller's list even if the CRS check below then returns
		// null.
		featureIds.removeAll(repoManager_.getHiddenFeatureIdentifiers());

		 if ((crs != null) && (!crsManager_.getCRS().contains(crs))) {
	            return null;
		 	}

        for (FeatureIdentifier featureIdentifier : featureIds) {
            final Feature feature = getFeatureAsPoint(featureIdentifier, hierarchy, crs);
            if ((feature instanceof ComposedAdminFeature) && (!((ComposedAdminFeature)feature).isCompositionGet())) {
                final Collection<FeatureIdentifier> featureIdentifiers = ((ComposedAdminFeature)feature).getCompositionIdentifier();
                ((ComposedAdminFeature)feature).setComposition(getFeatureCompositionAsPoint(featureIdentifiers, hierarchy, crs));
            }
            features.add(feature);
        }
        return features;
	}

	@Override
	public List<FeatureIdentifier> getBoundedFeaturesIDs(BoundingBox bbox, GeoAdminLevel level, List<FeatureIdentifier> excludedFeaturesIdentifiers) {
		// The caller's exclusions, which may be null, are merged with the hidden identifiers, so
		// hidden features are never returned.
		List<FeatureIdentifier> notNullExcludedFeaturesIdentifiers = fillExcludedFeaturesIdentifiers(excludedFeaturesIdentifiers);

		List<FeatureIdentifier> featuresIdentifiers = new ArrayList<FeatureIdentifier>();
		// Only repositories registered for the requested level are queried.
		final Collection<GeoRepository> repositories = repoManager_.getRepositories(level);
        for (GeoRepository repository : repositories) {
            final String repoId = repository.getId();
            // Repositories take plain string IDs, so the global exclusion list is narrowed to the
            // IDs of this repository; excluding (A, r1) and (B, r2) gives repository r1 just
            // ["A"].
            List<String> notNullExcludedFeatureIDs = new ArrayList<String>();
            for (FeatureIdentifier featureIdentifier : notNullExcludedFeaturesIdentifiers) {
            	if (repoId.equals(featureIdentifier.getRepositoryId())) {
            		notNullExcludedFeatureIDs.add(featureIdentifier.getFeatureId());
            	}
            }
            final Collection<String> featuresIDs = repository.getGeometryRepository().getBoundedFeaturesIDs(bbox, level, notNullExcludedFeatureIDs);
            for (String featureID : featuresIDs) {
                // Each string ID is wrapped again with the repository id to form a global
                // identifier.
                featuresIdentifiers.add(new FeatureIdentifier(featureID, repoId));
            }
        }
        return featuresIdentifiers;
	}

	@Override
	public Collection<Feature> getBoundedFeatures(BoundingBox bbox, GeoHierarchy hierarchy, GeoAdminLevel level, List<FeatureIdentifier> excludedFeaturesIdentifiers,
			double simplification, CoordinateReferenceSystem crs) {
		// The CRS is checked before any repository is queried.
		if ((crs != null) && (!crsManager_.getCRS().contains(crs))) {
	            return null;
		 	}
		
		List<FeatureIdentifier> notNullExcludedFeaturesIdentifiers = fillExcludedFeaturesIdentifiers(excludedFeaturesIdentifiers);

        Collection<Feature> features = new ArrayList<Feature>();
        final Collection<GeoRepository> repositories = repoManager_.getRepositories(level);
        for (GeoRepository repository : repositories) {
        	String repoId = repository.getId();
        	List<String> notNullExcludedFeatureIDs = new ArrayList<String>();
        	for (FeatureIdentifier featureIdentifier : notNullExcludedFeaturesIdentifiers) {
            	if (repoId.equals(featureIdentifier.getRepositoryId())) {
            		notNullExcludedFeatureIDs.add(featureIdentifier.getFeatureId());
            	}
            }
            final Collection<Feature> repoFeatures = repository.getGeometryRepository().getBoundedFeatures(bbox, hierarchy, level, notNullExcludedFeatureIDs, simplification, crs);
            features.addAll(repoFeatures);
        }
        // Compositions are filled only after every repository has answered; the parts come from
        // getFeatures with the same simplification, hierarchy and CRS, so hidden parts are left
        // out.
        for (Feature feature : features) {
        	if ((feature instanceof ComposedAdminFeature) && (!((ComposedAdminFeature)feature).isCompositionGet())) {
        		final Collection<FeatureIdentifier> featureIdentifiers = ((ComposedAdminFeature)feature).getCompositionIdentifier();
        		((ComposedAdminFeature)feature).setComposition(getFeatureComposition(featureIdentifiers, simplification, hierarchy, crs));
        	}
        }
        return features;
	}

	@Override
	public List<FeatureIdentifier> getBoundedFeaturesIDs(Point point, GeoAdminLevel level, List<FeatureIdentifier> excludedFeaturesIdentifiers) {
       // An error of 0.0 is passed, which gives no extra tolerance around the point.
       return getBoundedFeaturesIDs(point, level, excludedFeaturesIdentifiers, 0.0);
	}

	@Override
	public List<FeatureIdentifier> getBoundedFeaturesIDs(Point point, GeoAdminLevel level, List<FeatureIdentifier> excludedFeaturesIdentifiers, double error) {
		// Uses the default hierarchy, simplification 0.0 and no CRS; each feature's identifier is
		// cast to FeatureIdentifier, so a feature carrying another identifier type would raise a
		// ClassCastException.
		GeoHierarchy hierarchy = getHierarchiesManager().getDefaultHierarchy();

		final Collection<Feature> features = getBoundedFeatures(point, hierarchy, level, excludedFeaturesIdentifiers, 0.0, null, error);
		List<FeatureIdentifier> featuresIdentifiers = new ArrayList<FeatureIdentifier>();
		for (Feature feature : features) {
			featuresIdentifiers.add((FeatureIdentifier) feature.getIdentifier());
		}
		return featuresIdentifiers;
	}

	@Override
	public Collection<Feature> getBoundedFeatures(Point point, GeoHierarchy hierarchy, GeoAdminLevel level, List<FeatureIdentifier> excludedFeaturesIdentifiers,
			double simplification, CoordinateReferenceSystem crs) {
		// Delegates with an error of 0.0.
		return getBoundedFeatures(point, hierarchy, level, excludedFeaturesIdentifiers, simplification, crs, 0.0);
	}

	@Override
	public Collection<Feature> getBoundedFeatures(Point point, GeoHierarchy hierarchy, GeoAdminLevel level, List<FeatureIdentifier> excludedFeaturesIdentifiers,
			double simplification, CoordinateReferenceSystem crs, double error) {
		// A null CRS passes; an unknown one returns null before any repository is queried.
		if ((crs != null) && (!crsManager_.getCRS().contains(crs))) {
	            return null;
		 	}
		
		List<FeatureIdentifier> notNullExcludedFeaturesIdentifiers = fillExcludedFeaturesIdentifiers(excludedFeaturesIdentifiers);

        Collection<Feature> features = new ArrayList<Feature>();
        final Collection<GeoRepository> repositories = repoManager_.getRepositories(level);
        for (GeoRepository repository : repositories) {
        	String repoId = repository.getId();
        	// As in the bounding-box variant, this repository receives only its own excluded IDs.
        	List<String> notNullExcludedFeatureIDs = new ArrayList<String>();
        	for (FeatureIdentifier featureIdentifier : notNullExcludedFeaturesIdentifiers) {
            	if (repoId.equals(featureIdentifier.getRepositoryId())) {
            		notNullExcludedFeatureIDs.add(featureIdentifier.getFeatureId());
            	}
            }
            // The error tolerance is passed unchanged to each repository's point query.
            final Collection<Feature> repoFeatures = repository.getGeometryRepository().getBoundedFeatures(point, hierarchy, level, notNullExcludedFeatureIDs, simplification, crs, error);
            features.addAll(repoFeatures);
        }

        // Compositions are filled after all repositories have answered, using the same
        // simplification, hierarchy and CRS.
        for (Feature feature : features) {
        	if ((feature instanceof ComposedAdminFeature) && (!((ComposedAdminFeature)feature).isCompositionGet())) {
        		final Collection<FeatureIdentifier> featureIdentifiers = ((ComposedAdminFeature)feature).getCompositionIdentifier();
        		((ComposedAdminFeature)feature).setComposition(getFeatureComposition(featureIdentifiers, simplification, hierarchy, crs));
        	}
        }
        return features;
	}

	/**
	 * Turns a null list into an empty immutable list; when nothing is hidden, the caller's own
	 * list comes back uncopied, so callers of this helper must only read the result.
	 */
	private List<FeatureIdentifier> fillExcludedFeaturesIdentifiers(List<FeatureIdentifier> excludedFeaturesIdentifiers) {
		List<FeatureIdentifier> notNullExcludedFeaturesIdentifiers = excludedFeaturesIdentifiers == null ? Collections.<FeatureIdentifier>emptyList() : excludedFeaturesIdentifiers;
		final Collection<FeatureIdentifier> hiddenFeatureIdentifiers = repoManager_.getHiddenFeatureIdentifiers();
		if (hiddenFeatureIdentifiers.isEmpty()) {
    		return notNullExcludedFeaturesIdentifiers;
		}
		// A new list is built so the hidden identifiers are not written into the caller's list;
		// duplicates between the two sources are kept.
		List<FeatureIdentifier> rwExcludedFeaturesIdentifiers = new ArrayList<FeatureIdentifier>(notNullExcludedFeaturesIdentifiers);
		rwExcludedFeaturesIdentifiers.addAll(hiddenFeatureIdentifiers);
		return rwExcludedFeaturesIdentifiers;
	}

	@Override
	public Point2D projectPoint2D(Point2D ptSrc, CoordinateReferenceSystem crs) {
 		// The transform is looked up on every call, and a null transform for the CRS gives a null
 		// result.
 		FeatureMathTransform2D featureMathTransform2D = TransformHelper.getFeatureMathTransform2D(crs);
		if (featureMathTransform2D == null) {
			return null;
		}
		try	{
			// A TransformException is turned into null, so callers cannot tell a failed transform
			// from a missing one.
			return featureMathTransform2D.transform(ptSrc, null);
		} catch (TransformException e) {
			return null;
		}
	}

	@Override
	public Point2D invertProjectPoint2D(Point2D ptSrc, CoordinateReferenceSystem crs) {
		// The transform is looked up the same way as in projectPoint2D, and a missing one gives
		// null.
		FeatureMathTransform2D featureMathTransform2D = TransformHelper.getFeatureMathTransform2D(crs);
		if (featureMathTransform2D == null) {
			return null;
		}
		try	{
			// Both building the inverse and applying it sit inside the try, so a failure in either
			// gives null.
			FeatureMathTransform2D inverse = featureMathTransform2D.inverse();
			return inverse.transform(ptSrc, null);
		} catch (TransformException e) {
			return null;
		}
	}

	@Override
    public Collection<FeatureIdentifier> getSameLevelNeighbours(Collection<FeatureIdentifier> featureCoupleIds, boolean includeItselfIfNoNeighbors) {
        // Every repository is visited, not only those of one level.
        Collection<FeatureIdentifier> neighboursIDs = new ArrayList<FeatureIdentifier>();

        List<GeoRepository> repositories = repoManager_.getRepositories();
        for (GeoRepository repository : repositories) {
            // Gathers the IDs that belong to this repository; the repository is called even when
            // none of the inputs belong to it and the list is empty.
            List<String> featureIds = new ArrayList<String>();
            for (FeatureIdentifier featureId : featureCoupleIds) {
            	if (repository.getId().equals(featureId.getRepositoryId())) {
            		featureIds.add(featureId.getFeatureId());
            	}
            }
    		final Collection<String> tmpFeatureIds = repository.getGeometryRepository().getSameLevelNeighbours(featureIds, includeItselfIfNoNeighbors);
    		// A null answer from a repository is skipped, while its results are wrapped with its
    		// repository id; duplicates across inputs are not removed here.
    		if (tmpFeatureIds != null) {
    	    	for (String tmpFeatureId : tmpFeatureIds) {
    	    		neighboursIDs.add(new FeatureIdentifier(tmpFeatureId, repository.getId()));
    	    	}    			
    		}
        }
        return neighboursIDs;
    }

	@Override
    public Collection<FeatureIdentifier> getSameLevelNeighbours(Collection<FeatureIdentifier> featureCoupleIds) {
    	// By default an input feature with no neighbours is not returned itself.
    	return getSameLevelNeighbours(featureCoupleIds, false);
    }

	@Override
    public Collection<FeatureIdentifier> getSameLevelNeighbours(Collection<FeatureIdentifier> featureIds, GeoHierarchy hierarchy) {
    	// The hierarchy argument is ignored; neighbours come from the repositories alone.
    	return getSameLevelNeighbours(featureIds);
    }

	@Override
    public Collection<FeatureIdentifier> getSameLevelNeighbours(Collection<FeatureIdentifier> featureIds, GeoHierarchy hierarchy, boolean includeItselfIfNoNeighbors) {
    	// The hierarchy argument is ignored here too.
    	return getSameLevelNeighbours(featureIds, includeItselfIfNoNeighbors);
    }

	@Override
	public List<FeatureIdentifier> getParents(List<FeatureIdentifier> childrenIds, GeoHierarchy hierarchy) {
		// By default a child without a parent is left out.
		return getParents(childrenIds, hierarchy, false);
	}

	@Override
	public List<FeatureIdentifier> getParents(List<FeatureIdentifier> childrenIds, GeoHierarchy hierarchy, boolean includeChildIfNoParent) {
		// The result keeps the order of first appearance; for children c1 and c2 that share parent
		// p, it is [p].
		List<FeatureIdentifier> parentsIDs = new ArrayList<FeatureIdentifier>();
        for (FeatureIdentifier childIdentifier : childrenIds) {
            // A parent in another repository, known to the hierarchy, takes precedence over the
            // lookup inside the child's own repository.
            FeatureIdentifier parentIdentifier = hierarchy.getInterRepositoryParent(childIdentifier);
            if (parentIdentifier == null) {
                // If the parent is in the same repository, we are able to return it
                final String repositoryId = childIdentifier.getRepositoryId();
                GeometriesRepository repository = repoManager_.getGeoRepository(repositoryId);
                if (repository != null) {
                    String parentId = repository.getParent(childIdentifier.getFeatureId());
                    if (parentId != null) {
                    	parentIdentifier = new FeatureIdentifier(parentId, repositoryId);
                    }
                }
            }

            // Duplicates are skipped with a linear contains check based on FeatureIdentifier
            // equality; a null parent is never in the list, so this check lets it through to the
            // branches below.
            if (parentsIDs.contains(parentIdentifier)) {
            	continue;
            }
            if (parentIdentifier != null) {
            	parentsIDs.add(parentIdentifier);
            }
            else if (includeChildIfNoParent) {
            	// With the flag set, the child stands in for its missing parent.
            	parentsIDs.add(childIdentifier);
            }
        }
        return parentsIDs;
	}

	/**
	 * The identifiers are copied because getFeatures removes hidden ones from its argument in
	 * place; the instanceof filter drops nulls and any feature that is not an AdminFeature.
	 */
	private List<AdminFeature> getFeatureComposition(Collection<FeatureIdentifier> featureIdentifiers, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem crs) {
        List<AdminFeature> adminFeatures = new ArrayList<AdminFeature>();
        final List<Feature> features = getFeatures(new ArrayList<FeatureIdentifier>(featureIdentifiers), simplificationLevel, hierarchy, crs);
        for (Feature feature : features) {
            if (feature instanceof AdminFeature) {
            	adminFeatures.add((AdminFeature)feature);
            }
        }
        return adminFeatures;
	}

	private List<AdminFeature> getFeatureCompositionAsPolygon(Collection<FeatureIdentifier> featureIdentifiers, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem crs) {
        List<AdminFeature> adminFeatures = new ArrayList<AdminFeature>();
        // Goes through getFeaturesAsPolygons, so nested composed parts are also expanded in
        // polygon form.
        final List<Feature> features = getFeaturesAsPolygons(new ArrayList<FeatureIdentifier>(featureIdentifiers), simplificationLevel, hierarchy, crs);
        for (Feature feature : features) {
            if (feature instanceof AdminFeature) {
	            adminFeatures.add((AdminFeature)feature);
            }
        }
        return adminFeatures;
	}

	private List<AdminFeature> getFeatureCompositionAsPoint(Collection<FeatureIdentifier> featureIdentifiers, GeoHierarchy hierarchy, CoordinateReferenceSystem crs) {
        List<AdminFeature> adminFeatures = new ArrayList<AdminFeature>();
        // Point form of the same helper, copying the identifiers for the same reason and applying
        // the same filter.
        final List<Feature> features = getFeaturesAsPoints(new ArrayList<FeatureIdentifier>(featureIdentifiers), hierarchy, crs);
	    for (Feature feature : features) {
	        if (feature instanceof AdminFeature) {
	        	adminFeatures.add((AdminFeature)feature);
	        }
	    }
	    return adminFeatures;
	}

    /**
     * Release all Service resources (actually all repositories)
     */
    @Override
    public void release() {
        // Every repository is released, regardless of level.
        List<GeoRepository> repositories = repoManager_.getRepositories();
        for (GeoRepository repository : repositories) {
            repository.getGeometryRepository().release();
        }
    }
}
