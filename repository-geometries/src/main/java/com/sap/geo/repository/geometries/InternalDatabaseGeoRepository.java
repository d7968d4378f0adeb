package com.sap.geo.repository.geometries;

import com.sap.geo.geometries.tools.DouglasPeuckerSimplifier;
import com.sap.geo.geometries.tools.LineStringBridge;
import com.sap.geo.model.features.AdminFeature;
import com.sap.geo.model.geometries.Geometry;
import com.sap.geo.model.geometries.Polygon;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.model.names.FeatureName;
import com.sap.geo.model.names.FeatureNameType;
import com.sap.geo.model.primitives.LineString;
import com.sap.geo.model.primitives.Point;
import com.sap.geo.model.projection.FeatureMathTransform2D;
import com.sap.geo.model.projection.TransformHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.opengis.feature.Feature;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Abstract class for geometry repository that use a database to store its data.
 */
public abstract class InternalDatabaseGeoRepository extends InternalBaseGeoRepository {
  /**
   * Simplification level at or below which no simplification is applied.
   */
  private static final double NO_SIMPLIFICATION = 0.0;

  /**
   * Cache that contains the processed polygon for a given feature.
   * <p>
   * This is only used to ensure good performance when repository deals with large number of features
   */
  private final Map<String, List<PolygonLineString>> featurePolygonDataCache_;
  /**
   * Only features retrieved with a level lower or equal to this will be cached (nothing is cached if the field is null)
   */
  private final GeoAdminLevel maxCachedLevel_;

  /**
   * Passes no cache level, so no polygon data is ever cached.
   */
  protected InternalDatabaseGeoRepository(String repositoryID) {
    this(repositoryID, null);
  }

  /**
   * Instanciate a repository that will cache the features dealing with this level or lower.
   */
  protected InternalDatabaseGeoRepository(String repositoryID, final GeoAdminLevel maxCachedLevel) {
    super(repositoryID);
    this.maxCachedLevel_ = maxCachedLevel;
    // The map exists only when a cache level is given. getPolygonLineStrings checks it for null
    // before any level comparison.
    if (this.maxCachedLevel_ != null) {
      this.featurePolygonDataCache_ = new HashMap<>();
    } else {
      this.featurePolygonDataCache_ = null;
    }
  }

  @Override
  public List<Feature> getFeatures(List<String> featureIds, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem outputCRS) {
    // Features the subclass cannot find, or that have no polygon text, are absent from the result.
    // Its indexes therefore need not match featureIds.
    List<DatabaseFeature> dFeatures = getFeaturesAsDatabaseFeatures(featureIds);
    return buildFeaturesAsPolygonsFromDatabaseFeatures(dFeatures, simplificationLevel, hierarchy, outputCRS);
  }

  @Override
  public List<Feature> getFeaturesAsPoints(List<String> featureIds, GeoHierarchy hierarchy, CoordinateReferenceSystem outputCRS) {
    List<DatabaseFeature> dFeatures = getFeaturesAsDatabaseFeatures(featureIds);
    return buildFeaturesAsPointsFromDatabaseFeatures(dFeatures, hierarchy, outputCRS);
  }

  @Override
  public List<Feature> getFeaturesAsPolygons(List<String> featureIds, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem outputCRS) {
    return getFeatures(featureIds, simplificationLevel, hierarchy, outputCRS);
  }

  /**
   * Provides the list of DatabaseFeature using the given feature ID (assumed to be distinct).
   * <p>
   * Input feature ID list and returned DatabaseFeature list must have the same order (index-based) so that they can be matched easily. If a specific feature ID leads to no
   * DatabaseFeature then the order or the returned collection is not guarantied so one must clear the returned array.
   * <p>
   * Returned array must not be null but can be empty.
   */
  protected abstract List<DatabaseFeature> getFeaturesAsDatabaseFeatures(List<String> featureIds);

  /**
   * @return true if the {@link String} array of coordinates represents a valid polyline. That is to say it at least has 4 coords and that all those coordinates are not all
   *         equals. Otherwise returns false.
   */
  private static boolean isPolyLineValid(String[] coordsString) {
    // Fewer than four tokens cannot hold two points. "1 2 1 2" is rejected because all points are
    // equal, while "1 2 3 4" is accepted as soon as the second point differs.
    if (coordsString.length < 4) {
      return false;
    }
    double x0 = Double.parseDouble(coordsString[0]);
    double y0 = Double.parseDouble(coordsString[1]);
    for (int i = 2; i < coordsString.length; i += 2) {
      double xCoord = Double.parseDouble(coordsString[i]);
      double yCoord = Double.parseDouble(coordsString[i + 1]);
      if (x0 != xCoord || y0 != yCoord) {
        return true;
      }
    }

    return false;
  }

  private List<Feature> buildFeaturesAsPolygonsFromDatabaseFeatures(List<DatabaseFeature> dFeatures, double simplificationLevel, GeoHierarchy hierarchy,
                  CoordinateReferenceSystem outputCRS) {
    List<Feature> features = new ArrayList<>();
    FeatureMathTransform2D featureMathTransform2D = TransformHelper.getFeatureMathTransform2D(outputCRS);
    for (DatabaseFeature dFeature : dFeatures) {

      // An empty polygon string yields no feature at all, not an empty polygon.
      if (!dFeature.getPolygons().equals("")) {
        final Polygon polygon = buildPolygon(simplificationLevel, featureMathTransform2D, dFeature);
        final List<? extends Geometry> geometries = Collections.singletonList(polygon);
        final AdminFeature feature = buildFeature(hierarchy, dFeature, geometries);
        features.add(feature);
      }
    }
    return features;
  }

  private Polygon buildPolygon(double simplificationLevel, FeatureMathTransform2D featureMathTransform2D, DatabaseFeature dFeature) {
    // Zero or negative levels keep every vertex.
    boolean simplify = simplificationLevel > NO_SIMPLIFICATION;
    List<PolygonLineString> polygonLineStrings = getPolygonLineStrings(dFeature);

    List<LineString> exterior = new ArrayList<>();
    List<LineString> interior = new ArrayList<>();

    for (PolygonLineString polygonString : polygonLineStrings) {
      List<Double> coordsDouble = new ArrayList<>();
      for (List<Double> linStrings : polygonString.lineStrings_) {
        // The transform writes into its target, so it works on a fresh copy. The lists in
        // lineStrings_ may sit in the cache and be reused by calls with other CRSs, which the
        // in-memory test checks.
        List<Double> coordsDoubleTmp = new ArrayList<>(linStrings);
        LineString projectedCoords = new LineString(coordsDoubleTmp);
        if (featureMathTransform2D != null) {
          featureMathTransform2D.transform(projectedCoords, projectedCoords);
        }

        if (simplify) {
          LineStringBridge lineStringBridge = new LineStringBridge(projectedCoords);
          // Simplification runs after projection, so the tolerance is in output CRS units.
          LineStringBridge simplifiedLineStringBridge = DouglasPeuckerSimplifier.simplify(lineStringBridge, simplificationLevel);
          coordsDoubleTmp = simplifiedLineStringBridge.getCoordinates();
        } else {
          coordsDoubleTmp = projectedCoords.getLineString();
        }
        // drop the first point of following polylines, it is shared with the end of the previous one
        if (coordsDouble.size() != 0) {
          // The two removals drop one x,y pair. For example, polylines [0 0, 1 0] and [1 0, 1 1]
          // join as [0 0, 1 0, 1 1]. The join relies on each simplified polyline keeping its end
          // points.
          coordsDoubleTmp.remove(0);
          coordsDoubleTmp.remove(0);
        }
        coordsDouble.addAll(coordsDoubleTmp);
      }
      // Rings of seven values or fewer are dropped silently, so a polygon can end up with no
      // exterior ring.
      if (coordsDouble.size() > 7) {// we make sure the polygon has at least 4 vertex
        final LineString lineString = new LineString(coordsDouble);
        if (polygonString.isExt_) {
          exterior.add(lineString);
        } else {
          interior.add(lineString);
        }

      }
    }
    return new Polygon(exterior, interior);
  }

  private List<PolygonLineString> getPolygonLineStrings(DatabaseFeature dFeature) {
    String featureId = dFeature.getFeatureId();
    // Levels compare by enum order, and only features at or below maxCachedLevel_ are cached. The
    // cache holds parsed coordinates before projection and simplification, so one entry serves
    // every simplification level and CRS.
    boolean needCached = featurePolygonDataCache_ != null && dFeature.getLevel().compareTo(maxCachedLevel_) <= 0;
    if (needCached) {
      List<PolygonLineString> result = featurePolygonDataCache_.get(featureId);
      if (result != null) {
        return result;
      }
    }

    String polygons = dFeature.getPolygons();
    String[] polygonsStringArray = fastSplit(polygons, DatabaseHelper.TOKEN_POLYGON);
    List<PolygonLineString> result = new ArrayList<>();
    for (String polygonString : polygonsStringArray) {
      PolygonLineString polygonLineString = new PolygonLineString();
      // The first character marks the ring: "Y" means exterior, anything else interior.
      // substring(2) then skips the marker and the character after it.
      polygonLineString.isExt_ = polygonString.substring(0, 1).equals("Y");
      List<List<Double>> coordsDoubles = new ArrayList<>();
      // remove the external Token from the array of polyline String.
      String polylinesString = polygonString.substring(2);
      String[] polylinesStringArray = fastSplit(polylinesString, DatabaseHelper.TOKEN_POLYLINE);
      // extract the coordinates of each polyline, skipping the shared feature ID prefix
      for (String polylineString : polylinesStringArray) {
        List<Double> coordsDoubleTmp = new ArrayList<>();
        // Text before the shared-feature token is an ID, not coordinates. When the token is
        // absent, indexOf gives -1 and the whole string is kept.
        int tokenIndex = polylineString.indexOf(DatabaseHelper.TOKEN_SHARED_FEATURE_ID);
        String line = polylineString.substring(tokenIndex + 1);
        String[] coordsString = fastSplit(line, ' ');
        // Invalid polylines are skipped, so a ring may be built from fewer polylines than stored.
        if (isPolyLineValid(coordsString) == false) {
          continue;
        }
        for (String coordString : coordsString) {
          coordsDoubleTmp.add(Double.valueOf(Double.parseDouble(coordString)));
        }
        coordsDoubles.add(coordsDoubleTmp);
      }
      polygonLineString.lineStrings_ = coordsDoubles;
      result.add(polygonLineString);
    }

    if (needCached) {
      featurePolygonDataCache_.put(featureId, result);
    }
    return result;
  }

  private final static class PolygonLineString {
    private boolean isExt_;
    private List<List<Double>> lineStrings_;
  }

  private List<Feature> buildFeaturesAsPointsFromDatabaseFeatures(List<DatabaseFeature> dFeatures, GeoHierarchy hierarchy, CoordinateReferenceSystem outputCRS) {
    List<Feature> features = new ArrayList<>();
    FeatureMathTransform2D featureMathTransform2D = TransformHelper.getFeatureMathTransform2D(outputCRS);
    for (DatabaseFeature dFeature : dFeatures) {

      String pointString = dFeature.getPoint();
      // The point text is "x y" separated by one space. Features with NaN in either coordinate are
      // left out of the result.
      final String[] pointArray = pointString.split(" ");
      final Point point = new Point(Double.parseDouble(pointArray[0]), Double.parseDouble(pointArray[1]));
      // skip features whose point is NaN
      if (Double.isNaN(point.getX()) || Double.isNaN(point.getY())) {
        continue;
      }

      Point projectedPoint = point;
      if (featureMathTransform2D != null) {
        projectedPoint = featureMathTransform2D.transform(point, null);
      }

      final List<? extends Geometry> geometries = Collections.singletonList(projectedPoint);
      final AdminFeature feature = buildFeature(hierarchy, dFeature, geometries);
      features.add(feature);
    }
    return features;
  }

  private AdminFeature buildFeature(GeoHierarchy hierarchy, DatabaseFeature dFeature, final List<? extends Geometry> geometries) {
    // Every feature gets an empty official name; names are not read from the database here.
    final FeatureName featureName = new FeatureName("", FeatureNameType.OFFICIAL, null, false);
    GeoAdminLevel level = dFeature.getLevel();
    // The level is kept only when the caller's hierarchy contains it, so without a hierarchy it is
    // always null.
    level = hierarchy != null && hierarchy.contains(level) ? level : null;
    FeatureIdentifier parentIdentifier = dFeature.getParentId() == null ? null : new FeatureIdentifier(dFeature.getParentId(), getRepositoryID());
    return new AdminFeature(new FeatureIdentifier(dFeature.getFeatureId(), getRepositoryID()), geometries,
                    Collections.singleton(featureName), level, parentIdentifier);
  }

  @Override
  public Collection<String> getSameLevelNeighbours(final Collection<String> featuresIDs) {
    // Neighbours are all children of the input features' parents, so inputs with a parent appear
    // in the result themselves. Features without a parent add nothing, giving an empty set when
    // none has one.
    Collection<String> parentsIds = getParents(featuresIDs);
    Set<String> neighbours = new HashSet<String>();
    for (String parentId : parentsIds) {
      if (parentId != null) {
        Collection<String> childrenIDs = getChildrenFeaturesIDs(parentId);
        neighbours.addAll(childrenIDs);
      }
    }
    return neighbours;
  }

  protected abstract Collection<String> getChildrenFeaturesIDs(final String parentID);

  public static String[] fastSplit(String line, char split) {
    // n separators give n+1 words, so length+1 slots always suffice.
    String[] temp = new String[line.length() + 1];// maximum possible size

    int wordCount = 0;
    int i = 0;
    // Unlike String.split, empty words are kept, trailing ones included: "a,,b," split on ','
    // gives "a", "", "b", "". An empty line gives one empty word.
    for (int j = line.indexOf(split); j >= 0; j = line.indexOf(split, i)) {
      temp[wordCount++] = line.substring(i, j);
      i = j + 1;
    }
    temp[wordCount++] = line.substring(i);// last word

    String[] result = new String[wordCount];
    System.arraycopy(temp, 0, result, 0, wordCount);
    return result;
  }
}
