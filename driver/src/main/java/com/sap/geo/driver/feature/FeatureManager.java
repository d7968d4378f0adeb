package com.sap.geo.driver.feature;

import com.businessobjects.visualization.common.exceptions.VisualizationInternalException;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.businessobjects.visualization.graphic.RegionShape;
import com.sap.geo.geometries.tools.Centroid;
import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.features.DefaultFeature;
import com.sap.geo.model.geometries.Geometry;
import com.sap.geo.model.geometries.PolyLine;
import com.sap.geo.model.geometries.Polygon;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.model.primitives.LineString;
import com.sap.geo.model.primitives.Point;
import com.sap.geo.model.projection.FeatureMathTransform2D;
import com.sap.geo.services.geometries.GeometriesService;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.opengis.feature.Feature;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.NoninvertibleTransformException;
import org.opengis.referencing.operation.TransformException;

/**
 * Converts features between geographic coordinates and chart pixels. First grow globalBbox_ with
 * buildBoundingBox, then call computeSizeFactor. That call fixes the scale and offsets used by
 * every coordinate method, which need transformedGlobalBbox_ set by it.
 */
public class FeatureManager {
	private GeometriesService geometriesService_;

    private double sizeFactor_ = 1;

    private double simplificationLevel_;

    private BoundingBox globalBbox_;
    private double offsetx_;
    private double offsety_;
    private BoundingBox transformedGlobalBbox_;
    private final BoundingBox transformedWorldGlobalBbox_;
    /**
     * Longitude -180..180 and latitude -85..85, in the order minX, maxX, minY, maxY. Mercator y
     * grows without bound toward the poles, so latitude is capped.
     */
    public static final BoundingBox WORLD_BOUNDING_BOX = new BoundingBox(-180, 180, -85, 85);

    /**
     * <p>Create instance and initialize it.</p>
     * @param featureService The FeatureService that will be used to retrieve the features
     */
    public FeatureManager(GeometriesService featureService) {
    	geometriesService_ = featureService;

        try {
            // The world box is projected once and kept as the reference for the check in
            // computeSizeFactor that compares a box to the whole world.
            transformedWorldGlobalBbox_ = (BoundingBox) WORLD_BOUNDING_BOX.toBounds(getTransformationCRS());
        } catch (TransformException e) {
            throw new VisualizationInternalException("Cannot transform the bounding box to the given projection.");
        }
    }

    /**
     * <p>Create and return the region of the given Feature.</p>
     * <p>The "region" received in this method is the region formed by the set of bounded Feature
     * (Geometry type polygon or multiPolygon) associated to a Feature.</p>
     * @param featureIdentifier the Feature identifier of the Feature you need to extract
     * @param dx, the shift to apply to the default X coordinate
     * @param dy, the shift to apply to the default Y coordinate
     * @return an array where i contains the region of this Feature
     */
    public RegionCoordinates[] getRegionCoordinates(FeatureIdentifier featureIdentifier, double dx, double dy, GeoHierarchy geoHierarchy)
    {
        // The feature is fetched already in the Mercator CRS, so its coordinates only need scaling
        // and offset.
        final DefaultFeature currentFeat = (DefaultFeature) FeatureManager.this.getFeatureWithCRS(featureIdentifier, geoHierarchy);
        return getRegionCoordinates(currentFeat, dx, dy);
    }

    /**
     * <p>Create and return the region of the given Feature.</p>
     * <p>The "region" received in this method is the region formed by the set of bounded Feature
     * (Geometry type polygon or multiPolygon) associated to a Feature.</p>
     * @param currentFeat the Feature we need to extract
     * @param dx, the shift to apply to the default X coordinate
     * @param dy, the shift to apply to the default Y coordinate
     * @return an array where i contains the region of this Feature
     */
    public RegionCoordinates[] getRegionCoordinates(final DefaultFeature currentFeat, final double dx, final double dy) {
    	// Returns null for a missing feature, otherwise one region per ring of every geometry.
    	// Every geometry must be a polygon.
    	if (currentFeat == null) return null;
    	final Collection<Geometry> geometries = currentFeat.getGeometries();
    	final ArrayList<RegionCoordinates> regionCoords = new ArrayList<RegionCoordinates>();
    	for (final Geometry geom: geometries) {
    		regionCoords.addAll(Arrays.asList(getTransformedRegionCoordinates(dx, dy, geom)));
    	}
    	return regionCoords.toArray(new RegionCoordinates[0]);
    }

    /**
     * <p>Get the region of the given Geometry Polygon</p>
     * <p>It means that a same Geometry may have more than one regionCoordinates,
     * possible when the underlying Polygon has several exterior rings or holes
     * (each interior ring gets its own region too)</p>
     * @param dx, the shift to apply to the default X coordinate
     * @param dy, the shift to apply to the default Y coordinate
     * @param geometry, the Geometry to get region from (must be Polygon type)
     * @return a list of regionCoordinates
     */
    private RegionCoordinates[] getTransformedRegionCoordinates( final double dx, final double dy, final Geometry geometry) {

    	// Any geometry that is not a polygon, such as a point, throws.
    	if (!(geometry instanceof Polygon))
    		throw new VisualizationInternalException("Geometry " + geometry.toString() + " is not a Polygon.");
        final Polygon polygon = (Polygon)geometry;

        // We want to manipulate each exterior ring as an independant entity
        final List<LineString> rings = polygon.getExterior();
        // Interior rings become separate regions, listed after the exterior rings.
        final List<LineString> interiorRings = polygon.getInterior();
        if (interiorRings != null)
        	rings.addAll(interiorRings);

        int iShapeCount = rings.size();

        final RegionCoordinates[] aobjRegionCoordinates = new RegionCoordinates[iShapeCount];

        for (int iShapeIndex = 0; iShapeIndex < iShapeCount; iShapeIndex++)
        {
        	final LineString currentRing = rings.get(iShapeIndex);

        	// Coordinates are interleaved x, y, so the array holds twice the point count.
        	final int iCoordCount = currentRing.nbPoints() * 2;
            final double[] aiCoords = new double[iCoordCount];

            for(int iCoordIndex = 0; iCoordIndex < iCoordCount; iCoordIndex += 2) {
                aiCoords[iCoordIndex] = getPointXCoordinate(currentRing.getCoordinate(iCoordIndex), dx);
                aiCoords[iCoordIndex+1] = getPointYCoordinate(currentRing.getCoordinate(iCoordIndex+1), dy);
            }
            aobjRegionCoordinates[iShapeIndex] = new RegionCoordinates(RegionShape.POLYGON, aiCoords);
        }
        return aobjRegionCoordinates;
    }

    /**
     * <p>Get the bubble region for a point</p>
     * @param point, the point (not Feature) to get region from
     * @param bubbleWidth, the bubble width to compute region
     * @param dx, the shift to apply to the default X coordinate
     * @param dy, the shift to apply to the default Y coordinate
     * @return a RegionCoordinates with the circle for the point
     */
    public RegionCoordinates getBubbleRegionCoordinates(Point2D point, double bubbleWidth, double dx, double dy)
    {
    	final Point2D transformedPoint = geometriesService_.projectPoint2D(point, getTransformationCRS());
        double cx = getPointXCoordinate(transformedPoint.getX(), dx);
        double cy = getPointYCoordinate(transformedPoint.getY(), dy);
        return new RegionCoordinates(RegionShape.CIRCLE, new double[]{cx, cy, bubbleWidth / 2d});
    }

    /**
     * Compute and return a valid X coordinate on the Geographic Space.
     * @param transformedXCoordinate (already) transformed point X coordinate
     * @param originX, the the shift to apply to the transformed point X coordinate
     * @return a valid X coordinate on the Geographic Space
     */
    private double getPointXCoordinate(double transformedXCoordinate, double originX)
    {
        // Offset from the box's left edge, scaled, then shifted by the centering offset and
        // origin. With sizeFactor_ 0.5, minX 100, x 300, offsetx_ 10 and origin 0 the result is
        // 110.
        return originX + sizeFactor_ * (transformedXCoordinate - transformedGlobalBbox_.getMinX()) + offsetx_;
    }

    /**
     * Compute and return a valid Y coordinate on the Geographic Space.
     * @param transformedYCoordinate: (already) transformed point Y coordinate
     * @param originY, the the shift to apply to the transformed point Y coordinate
     * @return a valid Y coordinate on the Geographic Space
     */
    private double getPointYCoordinate(double transformedYCoordinate, double originY)
    {
        // Y is flipped: projected y grows upward and pixel y grows downward, so the distance is
        // measured from the top of the box (maxY).
        return originY + sizeFactor_ * (transformedGlobalBbox_.getMaxY() - transformedYCoordinate) + offsety_;
    }

    /**
     * Compute and return a valid latitude/longitude coordinate for a geographic point.
     * @param pointX the coordinate X
     * @param pointY the coordinate Y
     * @return a valid latitude/longitude coordinate for this geographic point.
     */
    public Point2D getLatLongCoordinates(final double pointX, final double pointY, final double originX, final double originY) {
        // Exact inverse of getPointXCoordinate and getPointYCoordinate, followed by the inverse
        // projection; sizeFactor_ must be nonzero.
        final double x = ((pointX - originX - offsetx_) / sizeFactor_) + transformedGlobalBbox_.getMinX();
        final double y = transformedGlobalBbox_.getMaxY() - ((pointY - originY - offsety_) / sizeFactor_);
 		return geometriesService_.invertProjectPoint2D(new Point2D.Double(x, y), getTransformationCRS());
    }

    public CoordinateReferenceSystem getTransformationCRS(){
    	return geometriesService_.getCRS("MercatorCRS");
    }

    /**
     * <p>Compute the simplification level.</p>
     * <p>This computation is based only on the size factor.
     * Since the size factor is a "zoom level factor", that means that the
     * simplification level is directly linked to the zoom level.</p>
     */
    private void computeSimplificationLevel(double sf) {
    	// A zero factor or a non-positive scale disables simplification. Otherwise the level is
    	// 1.3^(sf-5)/sizeFactor_: sf 5 and sizeFactor_ 0.01 give 100, so the smaller the scale,
    	// the coarser the geometry.
    	if (sf == 0 || sizeFactor_ <= 0)
    		simplificationLevel_ = 0;
    	else
	    	simplificationLevel_ = Math.pow(1.3,((sf)-5)) / sizeFactor_;
    }

    /**
     * <p>Compute an adapted size factor.</p>
     * @param newBodyWidth, the new body width available
     * @param newBodyHeight, the new body height available
     */
    public void computeSizeFactor(final double newBodyWidth, final double newBodyHeight, final double simplificationFactor) {
    	// Defaults to keeping the whole bounding box visible.
    	computeSizeFactor(newBodyWidth, newBodyHeight, simplificationFactor, true);
    }

    /**
     * <p>Compute an adapted size factor.</p>
     * @param newBodyWidth, the new body width available
     * @param newBodyHeight, the new body height available
     */
    public void computeSizeFactor(final double newBodyWidth, final double newBodyHeight, double simplificationFactor, boolean keepWholeBoundingBox) {
    	// Retrieve transformed bounding box
        try {
            // With no features collected, the whole world is shown.
            if (globalBbox_ == null) {
                boundingBoxIsTheWorld();
            }
            transformedGlobalBbox_ = (BoundingBox) globalBbox_.toBounds(getTransformationCRS());
        }
        catch (TransformException e) {
            throw new VisualizationInternalException("Cannot transform the bounding box to the given projection.");
        }

        // Check if the bouding box is too wide (bigger than the world).
        final boolean xOut = (transformedGlobalBbox_.getMaxX() > transformedWorldGlobalBbox_.getMaxX()) && (transformedGlobalBbox_.getMinX() < transformedWorldGlobalBbox_.getMinX());
        final boolean yOut = (transformedGlobalBbox_.getMaxY() > transformedWorldGlobalBbox_.getMaxY()) && (transformedGlobalBbox_.getMinY() < transformedWorldGlobalBbox_.getMinY());

        // Compute the size factor.
        final double dWidthFactor = newBodyWidth / transformedGlobalBbox_.getWidth();
        final double dHeightFactor = newBodyHeight / transformedGlobalBbox_.getHeight();
        // sizeFactor_ must be set before computeSimplificationLevel runs, since that method
        // divides by it.
        if (xOut && !yOut) {
            sizeFactor_ = dHeightFactor;
        }
        else if (!xOut && yOut) {
            sizeFactor_ = dWidthFactor;
        }
        else {
        	// min fits the whole box inside the body; max fills the body and crops the other side.
        	// A body of 800 x 400 and a box of 400 x 100 units give factors 2 and 4, so min gives
        	// 2.
        	sizeFactor_ = keepWholeBoundingBox ? Math.min(dWidthFactor, dHeightFactor) : Math.max(dWidthFactor, dHeightFactor);
        }

        // Compute the simplification level.
        computeSimplificationLevel(simplificationFactor);

        // Compute offsetX and offsetY, to keep the features well-centered in
        // the body.
        offsetx_ = (newBodyWidth / 2) - (sizeFactor_ * transformedGlobalBbox_.getWidth() / 2);
        // Centers the scaled box in the body: a body height of 400 and a scaled box height of 100
        // give an offset of 150.
        offsety_ = (newBodyHeight / 2) - (sizeFactor_ * transformedGlobalBbox_.getHeight() / 2);
    }

    /**
     * <p>Construct the bounding box which contains all the given features.</p>
     * @param identifier the identifier of the current feature.
     */
    public void buildBoundingBox(FeatureIdentifier identifier, GeoHierarchy geoHierarchy) {
    	// Null identifiers, missing features and features without bounds are skipped, and the box
    	// stays unchanged.
    	if (identifier == null) return;
        // Uses the current simplificationLevel_, which only computeSizeFactor sets.
        final Feature feat = geometriesService_.getFeature(identifier, simplificationLevel_, geoHierarchy);

        if (feat == null || feat.getBounds() == null) return;

        final org.opengis.geometry.BoundingBox bbox = feat.getBounds();
        if (globalBbox_ == null) {
            globalBbox_ = new BoundingBox(bbox);
        }
        else {
             globalBbox_.include(bbox);
        }
    }

    /**
     * <p>Construct the bounding box which contains all the given features.</p>
     * @param feature the current feature.
     */
    public void buildBoundingBox(Feature feature) {

        if (feature == null || feature.getBounds() == null) return;

        final org.opengis.geometry.BoundingBox bbox = feature.getBounds();
        if (globalBbox_ == null) {
            globalBbox_ = new BoundingBox(bbox);
        }
        else {
             globalBbox_.include(bbox);
        }
    }

    /**
     * <p>Construct the bounding box which contains all the given features.</p>
     * @param point the current point.
     */
    public void buildBoundingBox(Point2D point) {
        if (globalBbox_ == null) {
            // A single point gives a zero-size box, which isBoundingBoxPoint reports.
            globalBbox_ = new BoundingBox(point, point);
        }
        else {
            globalBbox_.include(point.getX(), point.getY());
        }

    }

    public void boundingBoxIsTheWorld() {
        globalBbox_ = new BoundingBox(WORLD_BOUNDING_BOX);
    }

    public void setGlobalBoundingBox(Point2D minLongLat, Point2D maxLongLat) {
         // The x of each point is read as longitude and the y as latitude.
         globalBbox_ = new BoundingBox(minLongLat.getX(), maxLongLat.getX(), minLongLat.getY(), maxLongLat.getY());
    }

    public GeometriesService getGeometriesService() {
    	return geometriesService_;
    }

    /**
     * <p>Return the bounding box which includes all the features displayed in the international Feature order on
     * the current displayed space.</p>
     * <p>Its width on height ratio corresponds to the current view ratio.</p>
     * <p>Basically : we compute the fit bbox from the body width and height using the size factor in computeSizeFactor(),
     * then we reverse-engineer an equivalent BoundingBox of the geographical features in Lat/Long.</p>
     * @return the bounding box which includes all the features displayed in the international Feature order on
     * the current displayed space..
     */
    public BoundingBox getNeededBoundedFeaturesGlobalBbox(final double newBodyWidth, final double newBodyHeight) {

    	// Widens the projected box on the side with spare room so its aspect ratio matches the
    	// body, then converts the corners back to geographic coordinates. Returns null when the
    	// CRS is not projected or its conversion is not a FeatureMathTransform2D.
    	// computeSizeFactor must have run first.
    	final BoundingBox transformedBoundedFeaturesBox;
    	final CoordinateReferenceSystem crs;


    	// Step 1. Retrieve all that transformedGlobalBbox carries
    	final double tgbWidth = transformedGlobalBbox_.getWidth();
    	final double tgbHeight = transformedGlobalBbox_.getHeight();

    	final double tMinX = transformedGlobalBbox_.getMinX();
    	final double tMaxX = transformedGlobalBbox_.getMaxX();
    	final double tMinY = transformedGlobalBbox_.getMinY();
    	final double tMaxY = transformedGlobalBbox_.getMaxY();


        // Compare the width and height factors. We don't care from the offset point of view.
		// Same computation as in computeSizeFactor
		final double dWidthFactor = newBodyWidth / tgbWidth;
		final double dHeightFactor = newBodyHeight / tgbHeight;

		// If we are too wide we have to rabote on the widths, if we're too high we have to rabote on the height.
		if (dWidthFactor > dHeightFactor) {
			// Trop large => on passe sur les dWidthFactor, donc les width
			final double r = dWidthFactor / dHeightFactor;
			// With r as the ratio of the two factors, the box grows by (r-1) times its width,
			// split over both sides: width 100 and r 1.5 add 25 on each side, giving 150.
			transformedBoundedFeaturesBox = new BoundingBox(tMinX - ((r -1) * tgbWidth)/2, tMaxX + ((r -1) * tgbWidth)/2, tMinY, tMaxY);
		}
		else if (dWidthFactor < dHeightFactor){
			final double r = dHeightFactor / dWidthFactor;
			transformedBoundedFeaturesBox = new BoundingBox(tMinX, tMaxX, tMinY - ((r -1) * tgbHeight)/2, tMaxY + ((r -1) * tgbHeight)/2);
		}
		else {
			transformedBoundedFeaturesBox =  transformedGlobalBbox_;
		}


        // Step 2. We made a BoundingBox suited to the screen ration, don't forget to reverse the change and get back in the geo space.
        crs =  getTransformationCRS();
    	if (!(crs instanceof ProjectedCRS)) { return null;}
    	final ProjectedCRS projectedCRS = (ProjectedCRS)crs;
    	final MathTransform mathTransform = projectedCRS.getConversionFromBase().getMathTransform();
    	if (!(mathTransform instanceof FeatureMathTransform2D)) { return null;}
    	FeatureMathTransform2D featureMathTransform2D = (FeatureMathTransform2D)mathTransform;
		try {
	    	FeatureMathTransform2D inverse = featureMathTransform2D.inverse();
	    	// 1. Transform the lower left corner of the bounding box...
	        Point2D lowerCorner = new Point2D.Double(transformedBoundedFeaturesBox.getMinX(), transformedBoundedFeaturesBox.getMinY());
	    	// The transform overwrites the projected corner in place with geographic coordinates.
	    	inverse.transform(lowerCorner, lowerCorner);

	    	// ...then the upper right corner.
	        Point2D upperCorner = new Point2D.Double(transformedBoundedFeaturesBox.getMaxX(), transformedBoundedFeaturesBox.getMaxY());
	    	inverse.transform(upperCorner, upperCorner);

	    	final BoundingBox notTransformedBoundedFeaturesBox = new BoundingBox(lowerCorner, upperCorner);
	    	return notTransformedBoundedFeaturesBox;
		}
		catch (NoninvertibleTransformException e) {
			throw new VisualizationInternalException("Cannot get the inverse transform.", e);
		}
		catch (TransformException e) {
            throw new VisualizationInternalException("Cannot transform the bounding box to the given projection.", e);
		}


    }

    /**
     * <p>Retrieve an almost correct location (we don't care about the CRS here, since we want to display
     * a bubble chart) for the Feature.</p>
     * <p>It will be the centroid at the center of gravity for a polygon, or the feature itself if it is already
     * a point.</p>
     * @param memberIdentifier, the Feature identifier
     * @return a point if the feature is not null.
     */
    public Point2D getFeatureAsPoint(FeatureIdentifier memberIdentifier, GeoHierarchy geoHierarchy) {

        return getFeatureAsPoint(geometriesService_.getFeatureAsPoint(memberIdentifier, geoHierarchy));
    }

    /**
     * <p>Retrieve an almost correct location (we don't care about the CRS here, since we want to display
     * a bubble chart) for the Feature.</p>
     * <p>It will be the centroid at the center of gravity for a polygon, or the feature itself if it is already
     * a point.</p>
     * @param feature, the feature input
     * @return a point if the feature is not null.
     */
    public static Point2D getFeatureAsPoint(Feature feature) {
        // A null feature returns null. Point geometries and the centroids of polygon exterior
        // rings are combined into one barycenter; polygon holes are ignored.
        final DefaultFeature f = (DefaultFeature)feature;
    	if (f == null) return null;

    	final List<Point> points = new ArrayList<Point>();
    	for (final Geometry geom : f.getGeometries()) {
    		if (geom instanceof Point) {
    			points.add((Point) geom);
    		} else if (geom instanceof Polygon) {
    			points.add(Centroid.getCentroid(new PolyLine(((Polygon) geom).getExterior())));
    		}
    	}

    	final Point centroid = Centroid.getCentroidBarycenter(points);
    	return new Point2D.Double(centroid.getX(), centroid.getY());
    }

    /**
     * <p>Check if the geometry can be displayed as polygon</p>
     * @param feature, the feature input
     * @return true if the feature is not null and has at least one polygon geometry.
     */
    public static boolean isFeatureHasPolygon(final Feature feature) {

        final DefaultFeature f = (DefaultFeature)feature;
        if (f == null) return false;

        for ( Geometry geom : f.getGeometries() ) {
            if ( geom instanceof Polygon ) {
                return true;
            }
        }

        return false;
    }

    public Feature getFeature( FeatureIdentifier id, GeoHierarchy geoHierarchy ) {
        // Tries the polygon form first, at the current simplification level, and falls back to the
        // point form when there is none.
        Feature feat = geometriesService_.getFeatureAsPolygon(id, simplificationLevel_, geoHierarchy);
        if (feat == null) {
            feat = geometriesService_.getFeatureAsPoint(id, geoHierarchy);
        }
        return feat;
    }

    public Feature getFeatureWithCRS( FeatureIdentifier id, GeoHierarchy geoHierarchy ) {
    	return geometriesService_.getFeature(id, simplificationLevel_, geoHierarchy, getTransformationCRS());
    }

    public boolean isBoundingBoxPoint() {
    	if( globalBbox_ == null ) {
    		return false;
    	}
    	// True only when every collected bound collapses to one point; false when no box has been
    	// built yet.
    	return (globalBbox_.getMaxX() == globalBbox_.getMinX()) && (globalBbox_.getMaxY() == globalBbox_.getMinY());
    }
}
