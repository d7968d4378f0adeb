/*
 * Lays out a choropleth map for one hierarchy: it turns data rows into polygon regions or bubble
 * points, then positions their shapes and data labels, and finally draws them. layout must run
 * first; it walks the data iterator, sorts each row into polygon regions, bubble composite
 * graphics or unknown contexts, and, in the master chart, records the per-row geometry that sub
 * charts reuse by row index. layoutNonContextGraphics then computes screen coordinates, colors and
 * labels, regions before bubbles, and doRender paints regions, bubbles and labels in that stacking
 * order.
 */
package com.sap.geo.driver.placement;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.placement.TextBoxElement;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.dataexchange.consumer.DataHandler;
import com.businessobjects.visualization.dataexchange.definition.DataStyleManager;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.businessobjects.visualization.graphic.RegionShape;
import com.businessobjects.visualization.graphic.VisuBool;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuGraphicMap;
import com.businessobjects.visualization.graphic.VisuInteger;
import com.sap.geo.driver.BaseGeoChart;
import com.sap.geo.driver.GeoChart;
import com.sap.geo.driver.data.IDataManager;
import com.sap.geo.driver.data.impl.DataIterator;
import com.sap.geo.driver.feature.FeatureManager;
import com.sap.geo.driver.settings.IDriverSettings;
import com.sap.geo.driver.util.RegionSet;
import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.hierarchy.FeatureIdentifier;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.opengis.feature.Feature;

/**
 * This class is responsible for laying out a hierarchy of choropleth graphics,
 * including a set of shapes and bubble points.
 * 
 */
public class ChoroplethLayout extends BaseGeoLayout {

    /**
     * Property path read from the root graphic instance; its integer value becomes the diameter of
     * every bubble this layout creates.
     */
    private static final String             BUBBLE_SIZE             = "graphiceffects/marker/symbolsize";

    /**
     * Plot area flag; when true, a polygon whose projection yields no shapes is still shown as a
     * small circle at its feature point.
     */
    private static final String             SHOW_INVISIBLE_AREA     = "show-invisible-area";

    /**
     * Used both as the circle width for such invisible areas and as the inset from the chart edges
     * within which those circles are nudged.
     */
    private static final int                MARGIN_DISTANCE         = 2;

    private static final ILogger            LOGGER                  = LoggerManager.getLogger(ChoroplethLayout.class);

    /**
     * Polygon regions keyed by feature identifier; rebuilt on every layout call and read by
     * layoutRegions and doRender.
     */
    private RegionSet                       regions_;
    private double                          bubbleSize_;

    /**
     * Labels created for polygon regions; bubble labels are held on their BubblePoint instead, and
     * both sets are checked for overlap.
     */
    private ArrayList<TextBoxElement>       labels_;                              // data
                                                                                // lables
    private DataIterator                    dataIterator_;
    /**
     * Read once in the constructor and fixed for the life of the layout.
     */
    private boolean                         showInvisibleArea_;

    /**
     * Constructor.
     * 
     * @param chart
     *            the chart adapter associated with this layout
     * @param fm
     *            the feature manager which is used to query feature geometries
     * @param driverSettings
     *            chart configuration settings
     * @param dm
     *            the data manager use to query data windows
     * @param hierarchy
     *            the hierarchy which this layout instance manages
     */
    public ChoroplethLayout(GeoChart chart, FeatureManager fm, IDriverSettings driverSettings, IDataManager dm,
                            String hierarchy) {
        // The superclass must be set up first because the data manager it holds supplies the
        // graphic instance read below.
        super(chart, fm, driverSettings, dm, hierarchy);

        GraphicInstance graphicInstance = getDataManager().getGraphicInstance();
        // The property values are cast straight to VisuBool and VisuInteger, so both properties
        // must exist with those types or construction fails.
        showInvisibleArea_ = ((VisuBool) graphicInstance.getPropertyValue("root/plotarea",
                                                                          SHOW_INVISIBLE_AREA)).booleanValue();
        // The integer symbol size is widened to double and shared by every bubble built in layout.
        bubbleSize_ = ((VisuInteger) (graphicInstance.getPropertyValue("root", BUBBLE_SIZE)))
                .intValue();
    }

    /**
     * Initializes and layout all the map elements including area translation,
     * data label layouting, etc.
     * 
     * @param gMap
     *            the visual graphic map data structure which contains all the
     *            layouted
     */
    @Override
    public void layout(VisuGraphicMap gMap, boolean supportGetRegionForSelection) {
        // Each call rebuilds all per-layout collections below, so results from a previous layout
        // never leak into this one.
        LOGGER.info("Start layout");
        super.layout(gMap, supportGetRegionForSelection);
        regions_ = new RegionSet();
        directContext_ = new RegionSet();
        unknownContexts_ = new ArrayList<DataContext>();
        labels_ = new ArrayList<TextBoxElement>();
        // Shared per-row geometry list: the master chart (index zero or below) fills it, while sub
        // charts read the parent's list by the same row index.
        ArrayList<Object> featureLngLats = null;
        if (chartIndex_ <= 0) { // parent or master chart
            featureLngLats = new ArrayList<Object>();
        } else {
            // use the feature lng/lat shared from parent chart
            featureLngLats = ((GeoChart) getChart()).getParentChartAdapter().getFeatureLongLats();
        }

        // sub chart will use the master chart's compositeGraphics
        BaseGeoChart baseChartAdapter = null;
        // Index zero also resolves to the parent adapter, so a chart at index zero fills its own
        // list but publishes it on the parent; only a negative index publishes on itself.
        if (chartIndex_ >= 0) { // sub or child chart
            baseChartAdapter = ((GeoChart) getChart()).getParentChartAdapter();
        } else {
            baseChartAdapter = (GeoChart) getChart();
        }

        // Collects the identifier of every row that produced a polygon or bubble, in row order;
        // published to the adapter for master charts.
        List<FeatureIdentifier> featureIDsFromData = new ArrayList<FeatureIdentifier>();
        int i = 0;
        // Row counter; for sub charts it must match the master's row order exactly, since geometry
        // is fetched from the shared list by this index.
        dataIterator_ = getDataManager().getDataIterator(datasetIndex_);
        
        // sub chart(dimension2...N)
        if (chartIndex_ >= 0) {
        	// Scopes the sub chart's iteration to its title context before any row is read.
        	dataIterator_.setMultiplierDataContext(getTitleContext()); // super-ordinated DataContext
        }

        while (dataIterator_.hasNext()) {
            Object location = null;
            dataIterator_.next();
            String featureId = dataIterator_.getDriverInfo("feature-id");
            DataContext context = dataIterator_.createDataContext();

            // A non-empty feature id means a geographic feature; a null id falls back to the
            // lng-lat driver info, and an empty string is treated as unknown.
            if (featureId != null && !featureId.equals("")) {
                // shape region, i.e. polygon, multi-polygon
                FeatureIdentifier featId = FeatureIdentifier.fromString(featureId);

                // shape region
                IRegion region = createSubDynamicRegion(context);
                
                // Region color is set now from the measure color; layoutBubbles sets bubble
                // regions' color again later.
                region.setPropertyValue("color", getDataManager().getMBC().getColorValue(context, 0));

                // Only the master queries the feature manager; sub charts reuse whatever the
                // master stored for this row, which may be a Feature, a Point2D or null.
                if (chartIndex_ <= 0) {
                    location = getFeatureManager().getFeature(featId, hierarchy_);
                } else {
                    // Get the feature from the master chart shared geometry
                    location = featureLngLats.get(i);
                }

                //add the feature to regions firstly
                if (location != null) {
                    // Features with polygon geometry become regions; anything else, including the
                    // Point2D a sub chart receives from the shared list, goes down the bubble
                    // branch.
                    if (location instanceof Feature && FeatureManager.isFeatureHasPolygon((Feature) location)) {
                        regions_.add(featId, region);
                        featureIDsFromData.add(featId);
                        if (gMap != null) {
                            gMap.addRegion(region);
                        }
                    } else {//bubble point
                    	//shape(point) feature 
                        if (chartIndex_ <= 0) {
                        	// The master converts the feature to a point here, and because
                        	// location is reassigned, that point (or null) is what gets stored for
                        	// sub charts, so they skip this conversion.
                        	location = FeatureManager.getFeatureAsPoint((Feature)location);
                        }
                        if (location != null) {
                			// A null point adds nothing and is not reported as unknown, so such a
                			// row is silently dropped.
                			featureIDsFromData.add(featId);
                            // create bubble point graph
	                        double value = context.getMeasureValuesContexts()[0].getValue();
	                        // A first measure equal to 1.7E308, NaN or infinite marks the bubble
	                        // as having no data, so it later gets zero width and no drawn circle.
	                        boolean hasNoData = 
	                            (value == 1.7E308)
	                            || Double.isNaN(value)
	                            || Double.isInfinite(value);
	                        getCompositeGraphicsList().add(new BubblePoint((Point2D) location, bubbleSize_, hasNoData,
	                                                               region, context));
                        }
                    }
                }
            } else if (featureId == null) {
                // Rows without a feature id may carry a longitude/latitude string instead; when it
                // parses, a bubble is built exactly as for point features.
                String lngLatStr = dataIterator_.getDriverInfo("lng-lat");
                Point2D lngLat = LongitudeLatitude.create(lngLatStr);
                if (lngLat != null) {
                    IRegion region = createSubDynamicRegion(context);
                    region.setPropertyValue("color", getDataManager().getMBC().getColorValue(context, 0));
                    double value = context.getMeasureValuesContexts()[0].getValue();
                    boolean hasNoData = 
                        (value == 1.7E308)
                        || Double.isNaN(value)
                        || Double.isInfinite(value);
                    getCompositeGraphicsList().add(new BubblePoint(lngLat, bubbleSize_, hasNoData, region, context));
                    // Stored so a sub chart can reuse this parsed point at the same row index.
                    location = lngLat;
                } else { 
                    // Rows with neither a usable feature nor a coordinate are kept so doRender can
                    // still attach their data context, and a warning is raised.
                    unknownContexts_.add(context);
                    warningEvent(getChart().getGraphicInstance(), context, "VPC_MSG_NOFEATUREFOUND");
                }
            } else { 
                // Reached only for an empty, non-null feature id.
                unknownContexts_.add(context);
                warningEvent(getChart().getGraphicInstance(), context, "VPC_MSG_NOFEATUREFOUND");
            }
            if (chartIndex_ <= 0) {
	            // The master appends one entry per row, including nulls, so list indices stay
	            // aligned with row numbers for sub charts.
	            featureLngLats.add(location);
	        } 
            // Incremented for every row, whichever branch ran, to keep the shared-list index in
            // step.
            i++;
        }

        //update feature lng/lats to share for sub chart
        if (chartIndex_ <= 0) {
            // Published only by master charts; sub charts already read from this shared data.
            baseChartAdapter.setFeatureLongLats(featureLngLats);
            baseChartAdapter.setFeatureIDsFromData(featureIDsFromData);
        }

        // update the bubble size
        baseChartAdapter.updateWithBiggerCompositeGraphics(getCompositeGraphicsList());
        // order them according to the bubble size
        Collections.sort(getCompositeGraphicsList(), new GraphicSizeComparator());

        // Global map information is laid out only for a negative chart index, that is, the chart
        // that is its own base adapter.
        if (chartIndex_ < 0) {
            layoutGlabalInfo(gMap);
        }

        // Note that layout creates regions but does not compute their coordinates;
        // layoutNonContextGraphics does that afterwards.
        LOGGER.info("End layout");
    }

    /**
     * Creates a data label.
     * 
     * @param featId
     *            feature identifier corresponding to the label
     * 
     * @param region
     *            the choropleth region which the label corresponds to
     */
    private void createDataLabel(FeatureIdentifier featId, IRegion region, DataIterator dataIterator) {
        // The label is anchored at the feature's point rather than at the drawn polygon, so a
        // missing point means no label and an unknown-context warning.
        Point2D location = getFeatureManager().getFeatureAsPoint(featId, hierarchy_);
        if (location != null) {
        	// Alignment code passed unchanged to TextBoxElement.
        	int alignment = 18;
            GraphicInstance graphicInstance = getDataManager().getGraphicInstance();
            TextBoxElement tbe = new TextBoxElement(getChart(), getLabelText(region.getDataContext(), graphicInstance),
                                                    alignment);
            tbe.styleSetup(sdvSettings_.labelBgcolor_, sdvSettings_.labelEdgecolor_, sdvSettings_.labelBorder_,
                           sdvSettings_.labelMargin_);
            // A zero-width bubble is requested only to project the point to screen coordinates;
            // just the centre is used.
            RegionCoordinates labelCoords = getFeatureManager().getBubbleRegionCoordinates(location, 0, getX(), getY());
            double cx = labelCoords.getExactCoordinates()[0];
            double cy = labelCoords.getExactCoordinates()[1];
            // Centres the box on the point, e.g. centre x 100 with text width 40 gives a left edge
            // at 80.
            tbe.setX(cx - tbe.getTextWidth() / 2.0);
            tbe.setY(cy - tbe.getTextHeight() / 2.0);
            // With auto-hide on, a label that leaves the global bounding box or hits an already
            // accepted region label is dropped, so earlier regions win overlaps.
            if (sdvSettings_.autoHide_
                    && (isLabelOutOfGlobalBoundingBox(tbe) || isOverlappedWith(tbe))) {
                tbe = null;
            } else {
                labels_.add(tbe);
            }
        } else {
            DataContext context = region.getDataContext();
            unknownContexts_.add(context);
            warningEvent(getChart().getGraphicInstance(), context, "VPC_MSG_NOFEATUREFOUND");
        }
    }

    /**
     * Render all graphic elements on the given graphic device.
     * 
     * @param dev
     *            the graphic device used for rendering
     */
    protected void doRender(IDrawArea dev) {
        //render the feature direct values firstly
    	Iterator<FeatureIdentifier> directContextfeatureIdsIter = directContext_.featureIdsIterator();
    	// Direct-context regions are painted first so that the regular regions and bubbles drawn
    	// afterwards appear above them.
    	while(directContextfeatureIdsIter != null && directContextfeatureIdsIter.hasNext()) {
    		FeatureIdentifier currentFeatId = directContextfeatureIdsIter.next();
    		IRegion currentRegion = directContext_.get(currentFeatId);
    		renderContextRegion(currentRegion, currentFeatId, dev);
    	}
    	
        // Regions are iterated largest area first, so smaller polygons are painted on top of the
        // larger ones that contain them.
        Iterator<FeatureIdentifier> featureIdsIter = getFeatureIdsIterator(regions_.featureIdsIterator());
        while (featureIdsIter != null && featureIdsIter.hasNext()) {
            FeatureIdentifier currentFeatId = featureIdsIter.next();
            IRegion currentRegion = regions_.get(currentFeatId);
            renderRegion(currentRegion, currentFeatId, dev);
        }

        // Bubbles are painted after all regions so they stay visible above the shapes.
        for (CompositeGraphic cg : getCompositeGraphicsList()) {
            if (!(cg instanceof BubblePoint)) {
                continue;
            }

            BubblePoint bubble = (BubblePoint) cg;
            // These coordinates come from the region, so layoutBubbles must have run for this
            // bubble to have any.
            double cx = bubble.getRegionCoordinates().getExactCoordinates()[0];
            double cy = bubble.getRegionCoordinates().getExactCoordinates()[1];
            IRegion currentRegion = bubble.getRegion();
            VisuColor fillColor = null;
            if (currentRegion == null) {
                fillColor = getDataManager().getMBC().getColorValue(bubble.getDataContext(), 0);
            } else {
                fillColor = (VisuColor) currentRegion.getPropertyValue("color");
            }
            // The data context is set even for no-value bubbles, which draw nothing, and reset
            // afterwards so later drawing is not tied to this bubble.
            dev.setCurrentDataContext(null, bubble.getDataContext());
            if(!bubble.isNoValue()) {
            double r = bubble.getRegionCoordinates().getExactCoordinates()[2];
            // The same value is passed for both radii, giving a round circle filled and edged in
            // one color.
            dev.circle(cx, cy, r, r, fillColor, fillColor);
            }
            dev.setCurrentDataContext(null, null);
        }

        // Nothing is drawn for unknown contexts; each is only announced to the device in turn.
        for (Iterator<DataContext> ucItr = unknownContexts_.iterator(); ucItr != null && ucItr.hasNext();) {
            dev.setCurrentDataContext(null, ucItr.next());
        }

        dev.setCurrentDataContext(null, null);

        // Labels are drawn last, above all shapes, and only when data display is on or a style map
        // exists and the chart is large enough.
        if ((sdvSettings_.showData_ || getDataManager().getGraphicInstance().getVisuStyleMap() != null)
            && isChartBigEnoughForLabels(getDataManager().getGraphicInstance())) {
            // Region labels first, then bubble labels; bubble labels hidden by auto-hide were
            // reset to null and are skipped.
            for (TextBoxElement tbe : labels_) {
                if (tbe != null) {
                    tbe.render(dev);
                }
            }

            for (CompositeGraphic compositeGraphic : getCompositeGraphicsList()) {
                if (compositeGraphic.getTextBoxElement() == null) {
                    continue;
                }
                compositeGraphic.getTextBoxElement().render(dev);
            }
        }
    }

    /**
     * Copies the identifiers into a list so they can be reordered by feature area before
     * rendering.
     */
    private Iterator<FeatureIdentifier> getFeatureIdsIterator(Iterator<FeatureIdentifier> src) {
        List<FeatureIdentifier> listFeatureIds = new ArrayList<FeatureIdentifier>();

        for (; src != null && src.hasNext();) {
            FeatureIdentifier featureId = src.next();
            listFeatureIds.add(featureId);
        }
        
        // Built once per call, before sorting, so the comparator does map lookups rather than
        // recomputing features.
        final Map<FeatureIdentifier, Feature> orderMap = getFeatureMap();
        // This assumes big polygons are benath the small ones
        Collections.sort(listFeatureIds, new Comparator<FeatureIdentifier>() {
            // Orders by bounding-box area descending: areas 10 and 50 give Double.compare(50, 10)
            // = 1, so the 10 sorts after the 50.
            public int compare(FeatureIdentifier i1, FeatureIdentifier i2) {
                Feature f1 = orderMap.get(i1);
                Feature f2 = orderMap.get(i2);

                // An identifier with no feature or no bounds compares as equal to every other.
                if (f1 == null || f2 == null) {
                    return 0;
                }

                BoundingBox bbox1 = (BoundingBox) f1.getBounds();
                BoundingBox bbox2 = (BoundingBox) f2.getBounds();
                if (bbox1 == null || bbox2 == null) {
                    return 0;
                }
                return Double.compare(bbox2.getWidth() * bbox2.getHeight(), bbox1.getWidth() * bbox1.getHeight());
            }
        });

        return listFeatureIds.iterator();
    }

    /**
     * Maps identifiers to features using the geometry the base adapter holds, which is the list
     * the master built in layout.
     */
    private Map<FeatureIdentifier, Feature> getFeatureMap() {
        Map<FeatureIdentifier, Feature> featureMap = new HashMap<FeatureIdentifier, Feature>();
        
        // Geometry is owned by parent chart instance
        BaseGeoChart baseChartAdapter = null;
        // Same adapter choice as in layout, so sub charts read the master's shared list.
        if (chartIndex_ >= 0) { // sub or child chart
            baseChartAdapter = ((GeoChart) getChart()).getParentChartAdapter();
        } else {
            baseChartAdapter = (GeoChart) getChart();
        }
        
        List<Object> featureLongLats = baseChartAdapter.getFeatureLongLats();
        
        // Point and null entries are skipped, so only polygon features can be ordered by area; a
        // repeated identifier keeps the last feature.
        for(Object obj:featureLongLats) {
        	if(obj instanceof Feature) {
        		Feature feature = (Feature) obj;
                featureMap.put((FeatureIdentifier) feature.getIdentifier(), feature);
        	}
        }
        
        return featureMap;
    }

    /**
     * Renders a shape region.
     * 
     * @param currentRegion
     *            the choropleth region (area) to render
     * @param currentFeatId
     *            shape feature identifier
     * @param dev
     *            the drawing device
     */
    private void renderRegion(IRegion currentRegion, FeatureIdentifier currentFeatId, IDrawArea dev) {
        // A null region yields a null context and forces recomputation of coordinates from the
        // feature.
        DataContext currentContext = (currentRegion == null) ? null : currentRegion.getDataContext();
        RegionCoordinates[] coords = (currentRegion == null) ? null : currentRegion.getRegionCoordinates();
        if (coords == null) {
            coords = getRegionCoordinates(currentFeatId, getX(), getY(),
                                          hierarchy_);
        }

        // A region whose projection yields no shapes is not drawn at all.
        if (coords == null || coords.length == 0) {
            return;
        }
        
        String id = (currentRegion == null) ? null : currentRegion.getId();
        VisuColor fillColor = null;
        if (currentRegion == null) {
            fillColor = getDataManager().getMBC().getColorValue(currentContext, 0);
        } else {
            fillColor = (VisuColor) currentRegion.getPropertyValue("color");
        }
        // Without borders the edge uses the fill color, so shapes show no visible outline.
        VisuColor edgeColor = drawsBorders() ? getDefaultFeatureEdgeColor() : fillColor;
        doRenderRegion(dev, coords, currentContext, id, edgeColor, fillColor);
    }

    /**
     * Detects whether the region identified by featureId is overlapped with
     * other texts's lable including layout graphic element and data graphic
     * element
     * 
     * @param other
     *            The graphic element, which owns the other text to check
     *            whether they is overlapped.
     * @return true if they are overlapped, otherwise false.
     */
    @Override
    protected boolean isOverlappedWithOtherLabels(CompositeGraphic other) {
        // A label collides if it overlaps another composite graphic's label or any accepted region
        // label.
        return isOverlappedWithComGraphLabels(other)
               || isOverlappedWith(other.getTextBoxElement());
    }

    /**
     * @param other
     *            The graphic element, which owns the other text to check
     *            whether they is overlapped.
     * @return true if they are overlapped, otherwise false.
     */
    private boolean isOverlappedWith(TextBoxElement other) {
        // Linear scan over the region labels; with no labels the result is false.
        boolean isOverlapped = false;
        for (TextBoxElement tbe : labels_) {
            if (tbe.isOverlappedWith(other)) {
                isOverlapped = true;
                break;
            }
        }
        return isOverlapped;
    }

    @Override
    public void layoutNonContextGraphics(VisuGraphicMap gMap) {
        // Regions run first so their labels fill labels_ before bubble labels are checked against
        // them.
        layoutRegions();
        layoutBubbles(gMap);
    }

    /**
     * Computes the shapes associated to a polygon.
     */
    private void layoutRegions() {
        // Recomputes every polygon's screen coordinates from the current chart origin on each
        // call.
        Iterator<FeatureIdentifier> featureIdsIter = regions_.featureIdsIterator();
        while (featureIdsIter != null && featureIdsIter.hasNext()) {
            FeatureIdentifier currentFeatId = featureIdsIter.next();
            IRegion currentRegion = regions_.get(currentFeatId);
            RegionCoordinates[] coords = getRegionCoordinates(currentFeatId, getX(), getY(),
                    hierarchy_);
            // Only an empty coordinate array triggers the fallback; a null array is left as it is.
            if (showInvisibleArea_
                    && coords != null && coords.length == 0) {
                Point2D location = null;
                DataContext currentContext = currentRegion.getDataContext();
                location = getFeatureManager().getFeatureAsPoint(currentFeatId, hierarchy_);
                if (location != null) {
                	coords = new RegionCoordinates[1];
                    // Same no-data rule as in layout; a no-data area gets a zero-width circle.
                    double value = currentContext.getMeasureValuesContexts()[0].getValue();
                    boolean hasNoData = 
                        (value == 1.7E308)
                        || Double.isNaN(value)
                        || Double.isInfinite(value);
                    // The circle width here is MARGIN_DISTANCE, not the configured bubble size.
                    RegionCoordinates coord = getFeatureManager().getBubbleRegionCoordinates(location, hasNoData ? 0 : MARGIN_DISTANCE, 
                                                                                             getX(), getY());
                    double data[] = new double[3];
                	if(coords != null) {
	                    data[0] = coord.getExactCoordinates()[0];
	                    data[1] = coord.getExactCoordinates()[1];
                	}
                    // If the bubble is in fact outside the visualization area, keep it inside
                    if (data[0] < getX()+MARGIN_DISTANCE) {
                        data[0]++;
                    } 
                    if (data[0] > getX2()-MARGIN_DISTANCE) {
                        data[0]--;
                    }
                    if (data[1] < getY()+MARGIN_DISTANCE) {
                        data[1]++;
                    } 
                    if (data[1] > getY2()-MARGIN_DISTANCE) {
                        data[1]--;
                    }
                    // The radius comes straight from the computed bubble and is not adjusted by
                    // the nudge.
                    data[2] = coord.getExactCoordinates()[2];

                    coords[0] = new RegionCoordinates(RegionShape.CIRCLE, data);
                }
            }
            // Coordinates are written back even when null or empty, so renderRegion sees exactly
            // what was computed here.
            currentRegion.setRegionCoordinates(coords);
            // Labels are decided per region from its own context and the global show-data setting.
            boolean showDataLabel = DataHandler.getShowDataLabel(currentRegion.getDataContext(),
                                                                 sdvSettings_.showData_, getDataManager()
                                                                         .getGraphicInstance(), false);
            if (showDataLabel) {
                createDataLabel(currentFeatId, currentRegion, dataIterator_);
            }
        }
    }

    /**
     * Layout all the bubble points in the given map.
     * 
     * @param gMap
     *            a collection of regions to contain every computed bubble point
     */
    private void layoutBubbles(VisuGraphicMap gMap) {
        // Each bubble's coordinates depend on the current origin, so they are recomputed on every
        // call.
        GraphicInstance graphicInstance = getDataManager().getGraphicInstance();
        DataStyleManager styleManager = graphicInstance.getStyleManager();
        for (CompositeGraphic cg : getCompositeGraphicsList()) {
            if (!(cg instanceof BubblePoint)) {
                continue;
            }

            BubblePoint bubble = (BubblePoint) cg;
            // Uses the configured width, or zero for a no-value bubble.
            RegionCoordinates coords = bubble.getRegionCoordinates(getFeatureManager(), getX(),
                                                                   getY());
            IRegion region = bubble.getRegion();
            // Update the region coordinates
            region.setRegionCoordinates(coords);
            setBubbleRegionColor(region, styleManager);

            TextBoxElement newTbe = null;
            // Without coordinates the bubble gets no label but its region is still added to the
            // map.
            if (coords != null) {
                boolean showDataLabel = DataHandler.getShowDataLabel(region.getDataContext(), sdvSettings_.showData_,
                                                                     getDataManager().getGraphicInstance(), false);
                if (showDataLabel) {
                	// Same alignment code as region labels.
                	int alignment = 18;
                    newTbe = new TextBoxElement(getChart(), getLabelText(bubble.getDataContext(), graphicInstance),
                                                            alignment);

                    newTbe.styleSetup(sdvSettings_.labelBgcolor_, sdvSettings_.labelEdgecolor_,
                                      sdvSettings_.labelBorder_, sdvSettings_.labelMargin_);
                    double cx = bubble.getRegionCoordinates().getExactCoordinates()[0];
                    double cy = bubble.getRegionCoordinates().getExactCoordinates()[1];

                    newTbe.setX(cx - newTbe.getTextWidth() / 2.0);
                    newTbe.setY(cy - newTbe.getTextHeight() / 2.0);

                    // Attached before the auto-hide test because the overlap check reads the label
                    // from the bubble itself.
                    bubble.setTextBoxElement(newTbe);
                    // Bubbles are handled in the sorted list order, so a label hidden here loses
                    // to those already placed, including every region label.
                    if (sdvSettings_.autoHide_
                            && (isLabelOutOfGlobalBoundingBox(newTbe) || isOverlappedWithOtherLabels(bubble))) {
                        bubble.setTextBoxElement(null);
                    }
                }
            }
            if (gMap != null) {
                gMap.addRegion(region);
            }
        }
    }

    /**
     * Recolors from the measure color, overriding whatever color the region was given earlier.
     */
    private void setBubbleRegionColor(IRegion region, DataStyleManager styleManager) {
        VisuColor color = getDataManager().getMBC().getColorValue(region.getDataContext(), 0);
        region.setPropertyValue("color", color);
    }
}
