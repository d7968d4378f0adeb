/*
 * Serves one fixed country feature: a rectangular polygon with a single fixed name, returned only
 * when its id is requested. The polygon is built once at class load and reprojected per call when
 * a transform exists for the requested reference system. Bounding-box queries always return empty
 * lists, and parent and neighbour lookups answer only for that one id. One instance is shared,
 * created lazily under a class-wide lock.
 */
package com.sap.geo.repository.china.point;

import com.sap.geo.model.features.AdminFeature;
import com.sap.geo.model.geometries.Geometry;
import com.sap.geo.model.geometries.Polygon;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.model.names.FeatureName;
import com.sap.geo.model.names.FeatureNameType;
import com.sap.geo.model.primitives.LineString;
import com.sap.geo.model.projection.FeatureMathTransform2D;
import com.sap.geo.model.projection.TransformHelper;
import com.sap.geo.repository.geometries.GeometriesRepository;
import com.sap.geo.repository.geometries.InternalBaseGeoRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.opengis.feature.Feature;
import org.opengis.geometry.BoundingBox;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * The implementation of Points GeoRepository for providing China country label point
 */
public final class ChinaComplianceGeoRepository extends InternalBaseGeoRepository {
	/**
	 * Attached to every feature this class returns; built once and shared across calls.
	 */
	private final static Set<FeatureName> DUMMY_FEATURE_NAMES = Collections
			.singleton(new FeatureName("", FeatureNameType.OFFICIAL, null, false));
	/**
	 * Pairs the country id with this repository's id, so returned features are attributed to this
	 * repository.
	 */
	private final static FeatureIdentifier FEATURE_IDENTIFIER = new FeatureIdentifier(
			ChinaComplianceRepository.CHINA_FEATURE_ID, ChinaComplianceRepository.REPOSITORY_ID);
	/**
	 * Returned untransformed when no transform exists for the requested reference system.
	 */
	private final static Polygon CHINA_CENTROID = getChinaDummyPolygon();

	/**
	 * Static instance of this GeoRepository. Used from the {@code ChinaComplianceRepository} clients.
	 */
	private static ChinaComplianceGeoRepository sharedRepo;

	/**
	 * Get a shared statically instantiated GeoRepository for this data set.
	 *
	 * @return A general purpose GeoRepository instance.
	 */
	
	public static synchronized GeometriesRepository get() {
		// The check and creation run under the class lock, so concurrent first calls still create
		// a single instance.
		if (sharedRepo == null) {
			sharedRepo = new ChinaComplianceGeoRepository();
		}
		return sharedRepo;
	}

	/**
	 * Default class constructor
	 */
	private ChinaComplianceGeoRepository() {
		super(ChinaComplianceRepository.REPOSITORY_ID);
	}

	@Override
	public List<Feature> getFeatures(final List<String> featureIds, final double simplificationLevel,
			final GeoHierarchy hierarchy, final CoordinateReferenceSystem baseSRS) {
		// A list without the China id yields null, not an empty list. A list holding it plus other
		// ids yields only the China feature. A null list throws before anything is built.
		if (!featureIds.contains(ChinaComplianceRepository.CHINA_FEATURE_ID)) {
			return null;
		} else {
			Polygon polygon;
			// A null transform means no reprojection for baseSRS, so the shared constant polygon
			// is returned as it is.
			FeatureMathTransform2D featureMathTransform2D = TransformHelper.getFeatureMathTransform2D(baseSRS);
			if (featureMathTransform2D != null) {
				polygon = featureMathTransform2D.transform(CHINA_CENTROID, null);
			} else {
				polygon = CHINA_CENTROID;
			}
			Collection<? extends Geometry> geometries = Collections.singleton(polygon);
			// The result always has exactly one feature at COUNTRY level. Hierarchy and
			// simplification level take no part in building it.
			return Collections.singletonList((Feature) new AdminFeature(FEATURE_IDENTIFIER, geometries,
					DUMMY_FEATURE_NAMES, GeoAdminLevel.COUNTRY, null));
		}
	}

	@Override
	public List<Feature> getFeaturesAsPoints(final List<String> featureIds, final GeoHierarchy hierarchy,
			final CoordinateReferenceSystem baseSRS) {
		// The point variant returns the same rectangle polygon as getFeatures, with simplification
		// fixed at 0.
		return this.getFeatures(featureIds, 0d, hierarchy, baseSRS);
	}

	@Override
	public List<Feature> getFeaturesAsPolygons(final List<String> featureIds, final double simplificationLevel,
			final GeoHierarchy hierarchy, final CoordinateReferenceSystem baseSRS) {
		// The simplification level is passed through, but getFeatures does not use it.
		return this.getFeatures(featureIds, simplificationLevel, hierarchy, baseSRS);
	}

	@Override
	public Collection<String> getBoundedFeaturesIDs(final BoundingBox bbox, final GeoAdminLevel adminLevel,
			final Collection<String> excludedFeaturesIDs) {
		// In our case we do not have any bounded feature IDs for example, not in point data, nor here.
		return new ArrayList<>();
	}

	@Override
	public Collection<Feature> getBoundedFeatures(final BoundingBox bbox, final GeoHierarchy hierarchy, final GeoAdminLevel level,
			final Collection<String> excludedFeatures, final double simplification, final CoordinateReferenceSystem outputCRS) {
		// No bounded features either, as for their IDs
		return new ArrayList<>();
	}

	/**
	 * When the id is present, the result holds one null entry, marking that there is no parent id.
	 * Otherwise the set is empty.
	 */
	@Override
	public Collection<String> getParents(final Collection<String> featuresIDs) {
		// China is a country: it has no parent
		return featuresIDs.contains(ChinaComplianceRepository.CHINA_FEATURE_ID) ? Collections.<String>singleton(null) : Collections.<String>emptySet();
	}

	/**
	 * For example, ids containing the China id with the flag false give an empty list, and with
	 * the flag true give that id alone.
	 */
	@Override
	public Collection<String> getSameLevelNeighbours(final Collection<String> featuresIDs, final boolean returnInputFeaturesIfNoNeighbors) {
		// China has no neighbour in this repository, it is returned itself only when asked for
		if (returnInputFeaturesIfNoNeighbors && featuresIDs.contains(ChinaComplianceRepository.CHINA_FEATURE_ID)) {
			return Collections.singletonList(ChinaComplianceRepository.CHINA_FEATURE_ID);
		}
		return new ArrayList<>();
	}

	/**
	 * Returns china BoundingBox
	 */
	 private static com.sap.geo.model.bounds.BoundingBox getChinaBoundingBox() {
        return new com.sap.geo.model.bounds.BoundingBox(73.6298, 134.75489, 18.21464, 53.55994);
    }

	/**
	 * Returns a dummy China polygon
	 */
	private static Polygon getChinaDummyPolygon() {
		// Coordinates go in as a flat list of alternating x and y values: five points, the last
		// repeating the first to close the ring. They span x 99.287106 to 106.494137 and y
		// 33.181698 to 37.899132.
		List<Double> lineStringDouble = new ArrayList<>();
		lineStringDouble.add(99.287106);
		lineStringDouble.add(37.899132);
		lineStringDouble.add(106.494137);
		lineStringDouble.add(37.899132);
		lineStringDouble.add(106.494137);
		lineStringDouble.add(33.181698);
		lineStringDouble.add(99.287106);
		lineStringDouble.add(33.181698);
		lineStringDouble.add(99.287106);
		lineStringDouble.add(37.899132);
		LineString lineString = new LineString(lineStringDouble);
		List<LineString> exterior = Collections.singletonList(lineString);
		// The polygon is built from a single exterior ring.
		return new Polygon(exterior, null);
	}
}
