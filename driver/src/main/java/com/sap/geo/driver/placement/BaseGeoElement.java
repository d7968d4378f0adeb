/*
 * Decides which map area a geo chart element shows and which context regions are drawn around its
 * data. layoutGlabalInfo drives the sequence: it grows the feature manager's bounding box with
 * every data feature and picks direct-context features from the driver settings, letting the
 * subclass draw each one. It then fixes the global box from a manual range or from the computed
 * extent, optionally gathers indirect-context polygons, and finally has the subclass lay out the
 * data graphics. The bounding box lives in the FeatureManager, so each step adds to what the
 * earlier steps built.
 */
package com.sap.geo.driver.placement;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.common.exceptions.VisualizationInternalException;
import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.commons.driver.adapters.placement.ChartElement;
import com.businessobjects.visualization.commons.driver.adapters.placement.Size;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.businessobjects.visualization.graphic.RegionShape;
import com.businessobjects.visualization.graphic.VisuBool;
import com.businessobjects.visualization.graphic.VisuGraphicMap;
import com.businessobjects.visualization.graphic.VisuInteger;
import com.sap.geo.driver.BaseGeoChart;
import com.sap.geo.driver.LayoutType;
import com.sap.geo.driver.data.IDataManager;
import com.sap.geo.driver.feature.FeatureManager;
import com.sap.geo.driver.settings.DirectContextType;
import com.sap.geo.driver.settings.IDriverSettings;
import com.sap.geo.driver.util.GeoGraphicInstanceHelper;
import com.sap.geo.driver.util.RegionSet;
import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.repository.GeoHierarchiesManager;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.opengis.feature.Feature;

public abstract class BaseGeoElement extends ChartElement {

    /**
     * Chart's driver settings
     */
    protected final IDriverSettings driverSettings_;

    /**
     * Feature Manager used by this geo chart
     */
    private final FeatureManager featureManager_;

    private final IDataManager dataManager_;

    /**
     * Regions of the context polygons
     */
    protected RegionSet contextRegions_ = new RegionSet();

    protected int regionIndex_;

    protected final GeoHierarchy hierarchy_;

    /**
     * One divided by the plot area's bscale setting; computeExtendedGlobalBoundingBox turns it
     * into a padding factor.
     */
    protected double maxScale_;

    /**
     * Public constructor
     * 
     * @param chartContainer
     * @param featureManager
     * @param chartSettings
     * @param dataManager
     * @param hierarchyId the GeoHierarchy ID to use, or null for default
     */
    public BaseGeoElement(ChartAdapter chartContainer, FeatureManager featureManager, IDriverSettings chartSettings, IDataManager dataManager, String hierarchyId) {
        super(chartContainer);
        dataManager_ = dataManager;
        featureManager_ = featureManager;
        driverSettings_ = chartSettings;

        // A null hierarchyId selects the manager's default hierarchy. An unknown ID, or a missing
        // default, stops construction with an exception that quotes the requested ID.
        final GeoHierarchiesManager hierarchiesManager = featureManager.getGeometriesService().getHierarchiesManager();
        final GeoHierarchy gh = hierarchyId == null ? hierarchiesManager.getDefaultHierarchy() : hierarchiesManager.getHierarchy(hierarchyId);
        if (gh == null) {
            throw new VisualizationInternalException("Cannot find GeoHierarchy for ID '" + hierarchyId + "'");
        }
        hierarchy_ = gh;

        final GraphicInstance gi = getDataManager().getGraphicInstance();
        // bscale is read as an integer and widened to double, so the division below is floating
        // point: a bscale of 4 gives a maxScale_ of 0.25.
        final double scale = ((VisuInteger) gi.getPropertyValue("root/plotarea", "bscale")).intValue();
        maxScale_ = 1.0 / scale;
    }

    /**
     * @return the feature manager
     */
    FeatureManager getFeatureManager() {
        return featureManager_;
    }

    IDataManager getDataManager() {
        return dataManager_;
    }

    /**
     * Get the features that intersect the bounding box needed for the element's size, used to fill the drawn context polygons.
     * 
     * @param excludedFeaturesIDs features to leave out
     */
    void retrieveContextPolygons(List<FeatureIdentifier> excludedFeaturesIDs) {
        final FeatureManager featureManager = getFeatureManager();
        // The feature manager derives the box from the element's width and height. The IDs passed
        // in are handed on as exclusions, so features already drawn are not fetched again.
        final BoundingBox globalBoundingBox = featureManager.getNeededBoundedFeaturesGlobalBbox(getElementSize().getWidth(), getElementSize().getHeight());
        getBoundedFeaturesIDs(globalBoundingBox, excludedFeaturesIDs);
    }

    List<FeatureIdentifier> retrieveContextPolygonsForSinglePoint(Point2D latLng) {
        // The box's two corners are the same point, so the lookup only finds features that
        // intersect that single location, and nothing is excluded.
        final BoundingBox boundingBox = new BoundingBox(latLng, latLng);
        return getBoundedFeaturesIDs(boundingBox, null);
    }

    /**
     * Get the size of the current ChartElement
     * 
     * @return Size
     */
    protected abstract Size getElementSize();

    /**
     * Get the ids of all the features with which the boundingBox intersets
     * 
     * @param boundingBox
     * @param excludedFeaturesIDs
     * @return List<FeatureIdentifier>
     */
    protected abstract List<FeatureIdentifier> getBoundedFeaturesIDs(BoundingBox boundingBox, List<FeatureIdentifier> excludedFeaturesIDs);

    /**
     * Creating the graphic elements from the model
     * 
     * @param graphicMap
     */
    protected abstract void layoutNonContextGraphics(VisuGraphicMap graphicMap);

    /**
     * Create direct context for a single IBO
     */
    protected abstract void createDirectContext(FeatureIdentifier featureId);

    /**
     * Creating the graphic elements from the model
     * 
     * @param graphicMap
     */
    protected void layoutGlabalInfo(VisuGraphicMap graphicMap) {
        final BaseGeoChart chartContainer = (BaseGeoChart) getChart();

        // Grow the bounding box with all data features
        final ArrayList<Object> featureLongLats = chartContainer.getFeatureLongLats();
        // Null entries are skipped. Point2D entries are bubble positions, and any other entry is
        // cast to Feature, so an entry of some other type throws ClassCastException.
        for (Object featureLongLat : featureLongLats) {
            if (featureLongLat == null) {
                continue;
            }
            if (featureLongLat instanceof Point2D) {
                // GeoBubbles
                getFeatureManager().buildBoundingBox((Point2D) featureLongLat);
            } else {
                // feature is of type org.opengis.feature.Feature
                // represents a Region (Choropleth map, Map chart)
                getFeatureManager().buildBoundingBox((Feature) featureLongLat);
            }
        }

        final List<FeatureIdentifier> featureIDsFromData = chartContainer.getFeatureIDsFromData();

        // create the direct context
        final DirectContextType dcType = driverSettings_.getDirectContextType();
        // Children or neighbours are only pulled in for bubble and pie-on-geo layouts backed by
        // more than one data feature. For example, a GEOBUBBLE chart with three features gives
        // true, while the same chart with one feature, or any region chart, gives false.
        final boolean includeChildrenOrNeighbors = (chartContainer.getLayoutType() == LayoutType.GEOBUBBLE || chartContainer.getLayoutType() == LayoutType.PIEONGEO) && featureIDsFromData.size() > 1;
        Collection<FeatureIdentifier> contextFeaturesIDs;
        switch (dcType) {
            case PARENTS:
                contextFeaturesIDs = getFeatureManager().getGeometriesService().getParents(featureIDsFromData, hierarchy_, includeChildrenOrNeighbors);
                break;
            case NEIGHBOURS:
                contextFeaturesIDs = getFeatureManager().getGeometriesService().getSameLevelNeighbours(featureIDsFromData, hierarchy_, includeChildrenOrNeighbors);
                break;
            // For any other context type, bubble and pie layouts use their own data features as
            // context, so their regions still get drawn under the points. Other layouts get an
            // empty list and draw no direct context.
            default:
                // Make context for the GeoBubble and PiePoint charts as well
                contextFeaturesIDs = chartContainer.getLayoutType() == LayoutType.GEOBUBBLE || chartContainer.getLayoutType() == LayoutType.PIEONGEO ? featureIDsFromData : Collections.<FeatureIdentifier>emptyList();
        }

        // Null IDs are skipped. Each context feature is drawn by the subclass and also grows the
        // bounding box, so the map extent covers the context shapes as well as the data.
        for (FeatureIdentifier featureId : contextFeaturesIDs) {
            if (featureId == null) {
                continue;
            }
            createDirectContext(featureId);

            // grow bbox for the direct context
            getFeatureManager().buildBoundingBox(featureId, hierarchy_);
        }
        // This must run after the loop above, because the computed extent depends on every
        // box-growing call made so far.
        setGlobalBoundingBox();

        // create the indirect context
        final boolean drawsIndirectContext = driverSettings_.drawsIndirectContext();
        if (drawsIndirectContext) {
            // The data features, plus the direct context for region layouts, are the ones already
            // on screen, and they are excluded from the indirect context.
            List<FeatureIdentifier> alreadyDrawnFeaturesIds = featureIDsFromData;
            if (chartContainer.getLayoutType() != LayoutType.GEOBUBBLE && chartContainer.getLayoutType() != LayoutType.PIEONGEO) {
                alreadyDrawnFeaturesIds.addAll(contextFeaturesIDs);
            }
            retrieveContextPolygons(alreadyDrawnFeaturesIds);
        }

        // Creating the graphic elements from the model
        layoutNonContextGraphics(graphicMap);
    }

    /**
     * When the plot area uses a manual range, the user's min and max long/lat points replace the
     * computed extent, and only the size factor is derived. Otherwise the extent is computed from
     * the data and then padded for the graphics drawn around it.
     */
    private void setGlobalBoundingBox() {
        final GraphicInstance gi = getChart().getGraphicInstance();
        final VisuBool bUseMannualRange = (VisuBool) gi.getPropertyValue("root/plotarea", "usemanualrange");
        if (bUseMannualRange.booleanValue()) {
            final Point2D.Double longLatMin = GeoGraphicInstanceHelper.getGeoMinLongLatPoint(gi);
            final Point2D.Double longLatMax = GeoGraphicInstanceHelper.getGeoMaxLongLatPoint(gi);
            getFeatureManager().setGlobalBoundingBox(longLatMin, longLatMax);
            computeSizeFactor();
        } else {
            computeGlobalBoundingBox();
            computeExtendedGlobalBoundingBox();
        }
    }

    void computeSizeFactor() {
        // The size factor comes from the element's pixel size, the current bounding box and the
        // simplification setting, so it must be recomputed whenever the box changes.
        getFeatureManager().computeSizeFactor(getElementSize().getWidth(), getElementSize().getHeight(), driverSettings_.getSimplificationFactor());
    }

    private void computeGlobalBoundingBox() {
        // count the bubble points and the regions
        int regionLen = 0;
        int bubbleLen = 0;
        final BaseGeoChart chartContainer = (BaseGeoChart) getChart();

        final ArrayList<Object> featureLongLats = chartContainer.getFeatureLongLats();
        for (Object featureLongLat : featureLongLats) {
            if (featureLongLat == null) {
                continue;
            }
            if (featureLongLat instanceof Point2D) {
                bubbleLen++;
            } else {
                regionLen++;
            }
        }

        // With no non-null features at all, there is nothing to frame, and the whole world is
        // shown.
        if (bubbleLen == 0 && regionLen == 0) {
            boundingBoxIsTheWorld();
        } else {
            // it's time to compute better global bbox now
            if (chartContainer.getGlobalCompositeGraphics().size() > 0) {
                // Checks whether every composite graphic shares the first one's anchor point. The
                // first different anchor ends the scan.
                boolean distinctBubbleCount = false;
                List<CompositeGraphic> compositeGraphics = chartContainer.getGlobalCompositeGraphics();
                CompositeGraphic firstComposite = compositeGraphics.get(0);
                for (int i = 1; i < compositeGraphics.size(); i++) {
                    CompositeGraphic composite = compositeGraphics.get(i);
                    if (!composite.getAnorchPoint().equals(firstComposite.getAnorchPoint())) {
                        distinctBubbleCount = true;
                        break;
                    }
                }

                // if all composites share one anchor point, grow the bbox with the context around that point
                if (!distinctBubbleCount) {
                    // When all composites sit on one point, the box would collapse to that point.
                    // It is grown instead with every feature that intersects the point, giving the
                    // map a usable area around it.
                    List<FeatureIdentifier> contextFeaturesIDs = retrieveContextPolygonsForSinglePoint(firstComposite.getAnorchPoint());
                    for (FeatureIdentifier featureId : contextFeaturesIDs) {
                        getFeatureManager().buildBoundingBox(featureId, hierarchy_);
                    }

                    // For region layouts, a box that is still a single point after that growth
                    // falls back to the whole world. Bubble and pie layouts keep the point-sized
                    // box.
                    if (chartContainer.getLayoutType() != LayoutType.GEOBUBBLE && chartContainer.getLayoutType() != LayoutType.PIEONGEO && getFeatureManager().isBoundingBoxPoint()) {
                        boundingBoxIsTheWorld();
                    }
                }
            }
        }
        // This runs on every path, including the world fallback, so the size factor always matches
        // the latest box.
        computeSizeFactor();
    }

    private void computeExtendedGlobalBoundingBox() {
        final FeatureManager featureManager = getFeatureManager();
        final double x = getX();
        final double y = getY();
        // Padding factor passed to each composite: with maxScale_ 0.25 it is 1 + 2 * 0.25 = 1.5.
        final double hack = 1 + 2 * maxScale_;

        final BaseGeoChart chartContainer = (BaseGeoChart) getChart();
        for (CompositeGraphic composite : chartContainer.getGlobalCompositeGraphics()) {
            final double[] coordsArr = composite.getBoundingCoordinates(featureManager, x, y, hack);
            // Composites that give no bounds, or any number of values other than four, are
            // skipped. The four values are read as x1, x2, y1, y2, not as two corner points.
            if (coordsArr == null || coordsArr.length != 4) {
                continue;
            }

            final double x1 = coordsArr[0];
            final double x2 = coordsArr[1];
            final double y1 = coordsArr[2];
            final double y2 = coordsArr[3];
            // Each of the four screen corners of the composite's bounds is converted back to
            // lat/long and added to the box. This keeps graphics that spill past their anchor
            // inside the map.
            Point2D pointLatLong = featureManager.getLatLongCoordinates(x1, y1, x, y);
            featureManager.buildBoundingBox(pointLatLong);
            pointLatLong = featureManager.getLatLongCoordinates(x1, y2, x, y);
            featureManager.buildBoundingBox(pointLatLong);
            pointLatLong = featureManager.getLatLongCoordinates(x2, y1, x, y);
            featureManager.buildBoundingBox(pointLatLong);
            pointLatLong = featureManager.getLatLongCoordinates(x2, y2, x, y);
            featureManager.buildBoundingBox(pointLatLong);
        }
        // Runs the extent pass again, so the size factor is recomputed for the box that has now
        // grown.
        computeGlobalBoundingBox();
    }

    void boundingBoxIsTheWorld() {
        getFeatureManager().boundingBoxIsTheWorld();
    }

    /**
     * The whole plot area is recorded as one rectangle region, given as x, y, width and height.
     */
    protected void recordWholeGeoMapRegionCoordinate(double x, double y, double w, double h) {
        // only rectangle
        getChart().getGraphic().getRegion("root/plotarea").setRegionCoordinates(new RegionCoordinates(RegionShape.RECTANGLE, new double[]{x, y, w, h}));
    }

}
