/*
 * Lays out and draws data bubbles on a geographic chart. The constructor reads the bubble scaling
 * mode once. layout walks the dataset rows and places each one from its "lng-lat" driver info or,
 * failing that, by looking up its "feature-id"; it sizes a BubblePoint from the row's first
 * measure and keeps rows with no location as unknown contexts. When chartIndex_ is zero or
 * negative, the resolved points and feature ids are stored on the chart adapter, and positive
 * chart indexes reuse those points by row position. layoutNonContextGraphics then gives each
 * bubble region its coordinates, color and label, and doRender draws context regions, circles,
 * unknown contexts and labels in that order.
 */
package com.sap.geo.driver.placement;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.placement.TextBoxElement;
import com.businessobjects.visualization.commons.driver.adapters.utils.ValueUtilities;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.dataexchange.MeasureValuesContext;
import com.businessobjects.visualization.dataexchange.MeasureValuesContextWithDriverInfo;
import com.businessobjects.visualization.dataexchange.common.InfoHolder;
import com.businessobjects.visualization.dataexchange.consumer.DataHandler;
import com.businessobjects.visualization.dataexchange.definition.DataStyle;
import com.businessobjects.visualization.dataexchange.definition.DataStyleManager;
import com.businessobjects.visualization.graphic.IProperty;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuGraphicMap;
import com.businessobjects.visualization.graphic.VisuState;
import com.sap.geo.driver.BaseGeoChart;
import com.sap.geo.driver.GeoChart;
import com.sap.geo.driver.data.IDataManager;
import com.sap.geo.driver.data.impl.DataIterator;
import com.sap.geo.driver.feature.FeatureManager;
import com.sap.geo.driver.settings.IDriverSettings;
import com.sap.geo.driver.util.RegionSet;
import com.sap.geo.model.hierarchy.FeatureIdentifier;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GeoBubbleLayout extends BaseGeoLayout
{
	/** Log for that module */
	private final static ILogger LOGGER = LoggerManager.getLogger(GeoBubbleLayout.class);

	/**
	 * Holds the mode id taken from the plot area's "bubble-scaling-mode" property. Both
	 * computeBubbleScaling and the width formula in layout compare it case-insensitively with
	 * "perceptual", so the scale factor and the formula always follow the same mode.
	 */
	private String bubbleScalingMode_;

	public GeoBubbleLayout(GeoChart chart, FeatureManager fm, IDriverSettings settings, IDataManager dataManager, String hierarchy)
	{
		super(chart, fm, settings, dataManager, hierarchy);

		GraphicInstance gi = getDataManager().getGraphicInstance();
		// Casts the property value to VisuState and keeps only its id string.
		bubbleScalingMode_ = ((VisuState)gi.getPropertyValue("root/plotarea", "bubble-scaling-mode")).getId();
	}

	@Override
	public void layout(VisuGraphicMap graphicMap, boolean retrieveInvisible)
	{
		LOGGER.info("Start layout");
		super.layout(graphicMap, retrieveInvisible);

		// Each layout pass starts with an empty RegionSet, which doRender then iterates.
		directContext_ = new RegionSet();
		// The scale depends on the largest magnitude across all values, so it is computed once
		// before the row loop.
		double scale = computeBubbleScaling();
		DataIterator dataIterator = getDataManager().getDataIterator(datasetIndex_);
		FeatureManager featureManager = getFeatureManager();
		unknownContexts_ = new ArrayList<DataContext>();

		ArrayList<Object> lngLats;
		List<FeatureIdentifier> featureIDsFromData;
		BaseGeoChart baseChartAdapter;
		// A negative index uses this chart as the adapter and a zero index uses the parent; both
		// start fresh lists that are filled here and stored at the end. A positive index reads the
		// lists already on the parent adapter, which this method fills when chartIndex_ is zero.
		if (chartIndex_ <= 0)
		{
			lngLats = new ArrayList<Object>();
			featureIDsFromData = new ArrayList<FeatureIdentifier>();
			
			if (chartIndex_<0) 
			{
				baseChartAdapter = (GeoChart)getChart();
			}
			else 
			{
				baseChartAdapter = ((GeoChart)getChart()).getParentChartAdapter();
			}
		}
		else
		{
			baseChartAdapter = ((GeoChart)getChart()).getParentChartAdapter();
			lngLats = baseChartAdapter.getFeatureLongLats();
			featureIDsFromData = baseChartAdapter.getFeatureIDsFromData();
		}

		if (chartIndex_ >= 0) dataIterator.setMultiplierDataContext(getTitleContext());
		// The index counts every row, including rows without a location, so it matches positions
		// in lngLats.
		for (int index = 0; dataIterator.hasNext(); index++)
		{
			dataIterator.next();
			DataContext currentContext = dataIterator.createDataContext();
			IRegion currentRegion = createSubDynamicRegion(currentContext);
			String sLngLat = dataIterator.getDriverInfo("lng-lat");
			Point2D lngLat = LongitudeLatitude.create(sLngLat);
			if (lngLat == null)
			{
				String sFeatureID = dataIterator.getDriverInfo("feature-id");
				// Feature ids of one character or less are skipped, leaving the row unlocated.
				if (sFeatureID != null && sFeatureID.length()>1)
				{
					FeatureIdentifier featureId = FeatureIdentifier.fromString(sFeatureID);
					if (chartIndex_ <= 0)
					{
						lngLat = featureManager.getFeatureAsPoint(featureId, hierarchy_);
						// Only ids that resolved to a point are recorded, so this list does not
						// line up with lngLats by index.
						if (lngLat!=null) featureIDsFromData.add(featureId);
					}
					else
					{
						// Takes the point stored at the same row position, so this dataset must
						// yield rows in the same count and order as the one that filled the list.
						lngLat = (Point2D)lngLats.get(index);
					}
				}
			}
			
			// Null is appended too, which keeps each later row at its own index.
			if (chartIndex_ <= 0) lngLats.add(lngLat);
			
			if (lngLat == null)
			{
				// no location found: keep the context so it is still registered when rendering
				unknownContexts_.add(currentContext);
				warningEvent(getChart().getGraphicInstance(), currentContext, "VPC_MSG_NOFEATUREFOUND");
			}
			else
			{
				double bubbleVal = currentContext.getMeasureValuesContexts()[0].getValue();

				double bubbleWidth;
				// Perceptual mode uses |v|^0.57 × scale, while linear mode uses |v × scale|. For v
				// = 100 and scale = 2, that gives about 13.8 × 2 ≈ 27.6 in perceptual mode against
				// 200 in linear mode.
				if (bubbleScalingMode_.compareToIgnoreCase("perceptual") == 0)
				{
					bubbleWidth = Math.pow(Math.abs(bubbleVal), .57) * scale;
				}
				else
				{
					bubbleWidth = Math.abs(bubbleVal * scale);
				}
				// A value of 1.7E308, NaN or infinity still creates a bubble, so it gets a region
				// and a possible label, but doRender skips its circle.
				boolean noValue = (bubbleVal == 1.7E308 || Double.isNaN(bubbleVal) || Double.isInfinite(bubbleVal));

				// add bubbles according to the current context.
				getCompositeGraphicsList().add(new BubblePoint(lngLat, bubbleWidth, noValue, currentRegion, currentContext));
			}

		}
		if (chartIndex_ <= 0)
		{
			baseChartAdapter.setFeatureLongLats(lngLats);
			baseChartAdapter.setFeatureIDsFromData(featureIDsFromData);
		}
		baseChartAdapter.updateWithBiggerCompositeGraphics(getCompositeGraphicsList());
		// Sorting after the adapter update fixes the order in which bubbles are laid out, labelled
		// and drawn.
		Collections.sort(getCompositeGraphicsList(), new GraphicSizeComparator());
		// Only the chart with a negative index lays out the global information.
		if (chartIndex_ < 0) layoutGlabalInfo(graphicMap);
		LOGGER.info("End layout");
	}

	/**
	 * Takes the larger of the maximum and the absolute minimum, so negative values size bubbles by
	 * magnitude. For example, max 50 and min -80 give 80. That magnitude, the inverse of maxScale_
	 * and the area size go to the helper that matches the scaling mode.
	 */
	private double computeBubbleScaling()
	{
		double w = getSize().getWidth();
		double h = getSize().getHeight();

		boolean[][] flags = ((BaseGeoChart) getChart()).getValuesValidity();
		double max = getDataManager().getFeedMeasureHandler().getMax(true, true, true, flags);
		double min = Math.abs(getDataManager().getFeedMeasureHandler().getMin(false, true, true, flags));
		max = Math.max(max, min);
		if (bubbleScalingMode_.compareToIgnoreCase("perceptual") == 0)
		{
			return ValueUtilities.computePerceptualBubbleScaling(1d / maxScale_, max, w, h);
		}
		else
		{
			return ValueUtilities.computeBubbleScaling(1d / maxScale_, max, w, h);
		}
	}

	@Override
	protected void doRender(IDrawArea da)
	{
		// draw all regions in the context.
		final Iterator<FeatureIdentifier> directContextfeatureIdsIter = directContext_.featureIdsIterator();

		// The iterator is checked for null before use.
		while (directContextfeatureIdsIter != null && directContextfeatureIdsIter.hasNext())
		{
			FeatureIdentifier currentFeatId = directContextfeatureIdsIter.next();

			if (currentFeatId != null)
			{
				IRegion currentRegion = directContext_.get(currentFeatId);
				renderContextRegion(currentRegion , currentFeatId , da);
			}
		}
		// Falls back to palette color 0 at alpha 128, with a darker edge, whenever getPointColor
		// returns null.
		VisuColor fillColor = getDynamicColorPalette().getColor(0).replaceAlpha(128);
		VisuColor edgeColor = fillColor.darker();

		DataStyleManager dsm = getChart().getGraphicInstance().getStyleManager();
		for (CompositeGraphic comG : getCompositeGraphicsList())
		{
			if (!(comG instanceof BubblePoint))
			{
				continue;
			}
			BubblePoint point = (BubblePoint) comG;
			// Index 0 and index 1 give the exact center, and index 2 is used below as both radii.
			double cx = point.getRegionCoordinates().getExactCoordinates()[0];
			double cy = point.getRegionCoordinates().getExactCoordinates()[1];

			VisuColor vc = getPointColor(dsm, point);
			
			// draw a big circle.
			da.setCurrentDataContext(null, point.getDataContext());
			if (!point.isNoValue())
			{
				double r = point.getRegionCoordinates().getExactCoordinates()[2];
				da.circle(cx, cy, r, r, vc == null ? edgeColor : vc.darker(), vc == null ? fillColor : vc);
			}
			da.setCurrentDataContext(null, null);
		}
	
		Iterator<DataContext> ucItr = unknownContexts_.iterator();
		while (ucItr != null && ucItr.hasNext())
		{
			DataContext dataContext = ucItr.next();
			da.setCurrentDataContext(null, dataContext);
		}
		da.setCurrentDataContext(null, null);

		// Labels are drawn after all circles so they sit on top, and only when the chart is large
		// enough.
		if (isChartBigEnoughForLabels(getDataManager().getGraphicInstance()))
			for (CompositeGraphic point : getCompositeGraphicsList())
			{
				if (point.getTextBoxElement() == null) continue;
				point.getTextBoxElement().render(da);
			}

	}

	
	/**
	 * Picks the color in this order: a "color" driver info on the first measure context, then a
	 * style "color" that differs from the property's default. A null result means the caller uses
	 * the palette color.
	 */
	private VisuColor getPointColor(DataStyleManager dsm, BubblePoint point)
	{
		VisuColor vc;
		MeasureValuesContext mvc0 = (point.getDataContext() == null ? null : point.getDataContext().getMeasureValuesContexts()[0]);
		if (mvc0 != null && mvc0 instanceof MeasureValuesContextWithDriverInfo)
		{
			InfoHolder ih = ((MeasureValuesContextWithDriverInfo) mvc0).getDriverInfo();
			String xmlValue = ih.getProperty("color");
			vc = (xmlValue == null ? null : new VisuColor(xmlValue));
		}
		else
		{
			vc = null;
		}
		if (vc == null)
		{
			DataStyle ds = dsm.getStyle(point.getDataContext(),false);
			if (ds != null)
			{
				IProperty p = ds.getProperty("color");
				// A style color equal to the default is ignored, so unstyled bubbles keep the
				// palette color.
				if (p != null && p.getPropertyValue() != null && !p.getPropertyValue().equals(p.getPropertyDef().getDefaultValue()))
				vc = ((VisuColor) p.getPropertyValue());
			}
		}
		return vc;
	}

	@Override
	protected boolean isOverlappedWithOtherLabels(CompositeGraphic overlap)
	{
		return isOverlappedWithComGraphLabels(overlap);
	}

	private void setBubbleRegionColor(IRegion region, DataStyleManager dsm, CompositeGraphic bubble)
	{
		VisuColor vc = getPointColor(dsm, (BubblePoint) bubble);
		// The region receives whatever getPointColor returns, including null.
		region.setPropertyValue("color", vc);
	}

	@Override
	protected void layoutNonContextGraphics(VisuGraphicMap graphicMap)
	{
		layoutBubbles(graphicMap);
	}

	private void layoutBubbles(VisuGraphicMap graphicMap)
	{
		GraphicInstance gi = getDataManager().getGraphicInstance();
		DataStyleManager dsm = gi.getStyleManager();
		for (CompositeGraphic graphic : getCompositeGraphicsList())
		{
			if (!(graphic instanceof BubblePoint))
				continue;
			
			BubblePoint bubble = (BubblePoint) graphic;
			// Computes screen coordinates from the feature manager and the layout origin. When
			// they are null the label is skipped, but the region is still added to the map.
			RegionCoordinates coords = bubble.getRegionCoordinates(getFeatureManager(), getX(), getY());
			
			IRegion region = bubble.getRegion();
			region.setRegionCoordinates(coords);
			setBubbleRegionColor(region, dsm, bubble);

			TextBoxElement newTbe = null;
			if (coords != null)
			{
				if (DataHandler.getShowDataLabel(bubble.getDataContext(),sdvSettings_.showData_,gi,getChart().isOverview()))
				{
					int alignment = 18;
					newTbe = new TextBoxElement(getChart(), getLabelText(bubble.getDataContext(),gi),alignment);
					newTbe.styleSetup(sdvSettings_.labelBgcolor_,sdvSettings_.labelEdgecolor_,sdvSettings_.labelBorder_,sdvSettings_.labelMargin_);
					double cx = bubble.getRegionCoordinates().getExactCoordinates()[0];
					double cy = bubble.getRegionCoordinates().getExactCoordinates()[1];
					// Centers the label box on the bubble center by offsetting half its text width
					// and height.
					newTbe.setX(cx - newTbe.getTextWidth() / 2.0d);
					newTbe.setY(cy - newTbe.getTextHeight() / 2.0d);

					// The box is attached before the auto-hide test so the overlap check sees it
					// on this bubble. It is removed again if it leaves the global bounding box or
					// overlaps another label.
					bubble.setTextBoxElement(newTbe);

					if (sdvSettings_.autoHide_&&(isLabelOutOfGlobalBoundingBox(newTbe)||isOverlappedWithOtherLabels(bubble)))
					{
						bubble.setTextBoxElement(null);
					}
				}
			}
			if(graphicMap!=null) graphicMap.addRegion(region);
		}
	}

}
