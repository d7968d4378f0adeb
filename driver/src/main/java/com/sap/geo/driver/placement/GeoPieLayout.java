/*
 * Lays out and draws pie charts on a map, one pie per map item, with the pie's position taken from
 * an explicit longitude/latitude string or from a resolved feature. The constructor reads the
 * plot-area options once. layout builds and sizes the PieGraphic list and publishes the positions
 * to the chart. layoutNonContextGraphics then places each pie, its sector labels and its optional
 * region label on screen, and auto-hides labels that leave the bounding box or overlap. doRender
 * draws the context regions, then the pies, then the contexts that could not be placed; the
 * composite graphics list, directContext_ and unknownContexts_ are the state these steps share, so
 * layout must run before the other two.
 */
package com.sap.geo.driver.placement;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.placement.Size;
import com.businessobjects.visualization.commons.driver.adapters.placement.TextBoxElement;
import com.businessobjects.visualization.commons.driver.adapters.utils.ValueUtilities;
import com.businessobjects.visualization.commons.driver.graphic.ColorAdapter;
import com.businessobjects.visualization.commons.driver.graphic.FormattedText;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.commons.driver.graphic.TextUtilities;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.formatting.FormatHelper;
import com.businessobjects.visualization.formatting.IFormatPattern;
import com.businessobjects.visualization.formatting.INumericFormatPattern;
import com.businessobjects.visualization.formatting.defaultimpl.SimpleNumericFormatPattern;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.businessobjects.visualization.graphic.VisuBool;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuFont;
import com.businessobjects.visualization.graphic.VisuFormat;
import com.businessobjects.visualization.graphic.VisuGraphicMap;
import com.businessobjects.visualization.graphic.VisuInteger;
import com.businessobjects.visualization.graphic.VisuState;
import com.businessobjects.visualization.legend.LegendItem;
import com.sap.geo.driver.BaseGeoChart;
import com.sap.geo.driver.GeoChart;
import com.sap.geo.driver.data.IDataManager;
import com.sap.geo.driver.data.impl.DataIterator;
import com.sap.geo.driver.feature.FeatureManager;
import com.sap.geo.driver.label.formatter.LabelFormatter;
import com.sap.geo.driver.label.formatter.NumericFormatterAdapter;
import com.sap.geo.driver.settings.IDriverSettings;
import com.sap.geo.driver.util.RegionSet;
import com.sap.geo.model.hierarchy.FeatureIdentifier;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GeoPieLayout extends BaseGeoLayout
{

	/**
	 * Its state id is compared case-insensitively against "perceptual", which picks power-law
	 * sizing; any other id gives linear sizing.
	 */
	private static final String PIE_BUBBLESCALINGMODE = "bubble-scaling-mode";

	private static final String SHOW_REGION_LABELS = "show-pie-title";

	/**
	 * The autohide and font keys are nested under the region-label key, and they are read only
	 * when that label option is on.
	 */
	private static final String AUTO_HIDE_LABELS = SHOW_REGION_LABELS + "/autohide";

	private static final String LABELS_FONT = SHOW_REGION_LABELS + "/font";

	private final String pieScalingMode_;
	
	private final boolean showRegionLabels_;
	
	private final boolean showWarningIcon_;

	/**
	 * Stays false unless region labels are shown, and it is only consulted together with
	 * showRegionLabels_.
	 */
	private boolean autoHideLabels_;

	/**
	 * Left null when region labels are off; getLabelText, its only reader, is reached only when
	 * showRegionLabels_ is true.
	 */
	private VisuFont labelFont_;
	
	/**
	 * The percent formatter used for data labels when the settings supply no non-empty percent
	 * format of their own.
	 */
	private static final VisuFormat DEFAULT_PERCENT_FORMAT = new VisuFormat(new SimpleNumericFormatPattern("0.## %"), "CvomSimpleFormatFactory");

	public GeoPieLayout(GeoChart parent, FeatureManager featureMgr, IDriverSettings settings, IDataManager dataMgr, String hierarchyID)
	{
		super(parent, featureMgr, settings, dataMgr, hierarchyID);

		GraphicInstance gi = getDataManager().getGraphicInstance();
		// Each cast assumes the property holds that Visu type; any other type raises
		// ClassCastException during construction.
		pieScalingMode_ = ((VisuState)gi.getPropertyValue("root/plotarea", PIE_BUBBLESCALINGMODE)).getId();
		showRegionLabels_ = ((VisuBool)gi.getPropertyValue("root/plotarea", SHOW_REGION_LABELS)).booleanValue();
		showWarningIcon_ = ((VisuBool)gi.getPropertyValue("root", "General/show_warning")).booleanValue();
		
		autoHideLabels_ = false;
		if (showRegionLabels_)
		{
			autoHideLabels_ = ((VisuBool) gi.getPropertyValue("root/plotarea", AUTO_HIDE_LABELS)).booleanValue();
			labelFont_ = (VisuFont) gi.getPropertyValue("root/plotarea", LABELS_FONT);
		}
	}

	@Override
	public void layout(VisuGraphicMap graphicMap, boolean retrieveInvisible)
	{
		// The base layout runs first, and the pie list built below is added to
		// getCompositeGraphicsList().
		super.layout(graphicMap, retrieveInvisible);

		//***** compute the PieGraphic list *****
		BaseGeoChart baseChartAdapter = (GeoChart) getChart();
		// the pies follow the order of the map item iterator
		ArrayList<Object> lngLats = new ArrayList<Object>();
		// Filled only for charts with chartIndex_ <= 0, because only those resolve features
		// through the feature manager.
		List<FeatureIdentifier> featureIDsFromData = new ArrayList<FeatureIdentifier>(); // feature IDs resolved through the feature manager
		FeatureManager featureManager = getFeatureManager();
		int index = 0;
		// Both sets are rebuilt on every layout call, so contexts from an earlier layout do not
		// carry over into doRender.
		directContext_ = new RegionSet();
		unknownContexts_ = new ArrayList<DataContext>();
		DataIterator mapItemItr = getDataManager().getDataIterator(getDataManager().getMapItemDimensionHandler());
		String[] sectorLabels = getDataManager().getMapCompositerDimensionHandler().getLabels();
		// Double.MIN_VALUE is the smallest positive double, so maxValue stays positive even when
		// no pie contributes a value.
		double maxValue = Double.MIN_VALUE;
		boolean hasSectors = (sectorLabels != null && sectorLabels.length > 0);
		while (mapItemItr.hasNext() && hasSectors)// without sector labels there is nothing to draw
		{
			mapItemItr.next();
			String sLngLat = mapItemItr.getDriverInfo("lng-lat");
			// A malformed or out-of-range string throws IllegalArgumentException, which is not
			// caught here and ends the layout.
			Point2D lngLat = LongitudeLatitude.create(sLngLat); // null when not specified
			if (null == lngLat)
			{
				String sFeatureID = mapItemItr.getDriverInfo("feature-id");
				// An id must have at least two characters; shorter ids leave lngLat null, and the
				// item becomes an unknown context.
				if (sFeatureID != null && sFeatureID.length() > 1)
				{
					FeatureIdentifier featureId = FeatureIdentifier.fromString(sFeatureID);
					if (chartIndex_ <= 0)
					{
						lngLat = featureManager.getFeatureAsPoint(featureId, hierarchy_);
						if (null != lngLat)
						{
							featureIDsFromData.add(featureId);
						}
					}
					else
					{
						lngLat = (Point2D) ((GeoChart) getChart()).getParentChartAdapter().getFeatureLongLats().get(index);
					}
				}
			}
			lngLats.add(lngLat);
			DataContext pieDC = mapItemItr.createDataContext();
			if (null != lngLat)
			{
				PieGraphic pie = new PieGraphic(lngLat, driverSettings_.createGroupDynamicRegion(pieDC, index), pieDC, getChart());
				pie.showDataLabel(sdvSettings_.showData_);

				ColorAdapter ca = driverSettings_.getDynamicColorPalette();

				DataContext[] dc = null;
				// With a concurrent color map, the legend items' contexts are passed so that
				// sector colors follow the legend entries; otherwise dc stays null.
				if (ca.getConcurrentColorMap() != null)
				{
					List<LegendItem> legendItems = getChart().getLegendBox().getLegendItems();
					dc = new DataContext[legendItems.size()];
					for (int i = 0; i < dc.length; i++)
					{
						dc[i] = (legendItems.get(i)).getDataContext();
					}
				}

				pie.setPalette(ca.getColors(true, dc));

				// Each map item's measure data comes from the iterator with the same index, scoped
				// to this pie's context by the multiplier.
				DataIterator dataIterator = getDataManager().getDataIterator(index);
				dataIterator.setMultiplierDataContext(pieDC);
				double[] data = dataIterator.getData();

				// One context slot per data value; the loop below fills them in iteration order,
				// so it assumes the iterator yields no more items than data.length.
				DataContext[] contexts = new DataContext[data.length];

				int i = 0;
				while (dataIterator.hasNext())
				{
					dataIterator.next();
					contexts[i] = dataIterator.createDataContext();
					i++;
				}

				pie.initSectors(data, sectorLabels, contexts, driverSettings_, showWarningIcon_);
				
				getCompositeGraphicsList().add(pie);
				// Pies without a value are still kept in the list, but they do not raise the
				// maximum used for scaling.
				if (!pie.isNoValue())
				{
					maxValue = Math.max(maxValue, pie.getValue());
				}
			}
			else
			{
				unknownContexts_.add(pieDC);
				warningEvent(getChart().getGraphicInstance(), pieDC, "VPC_MSG_NOFEATUREFOUND");
			}
			index++;
		}

		//***** compute the pie size *****
		double scale = computePieScaling(maxValue);
		// Each width scales the absolute pie value. With scale 2 and value 100, perceptual mode
		// gives 100^0.57 ≈ 13.8, times 2 ≈ 27.6, while linear mode gives 200.
		for (CompositeGraphic graphic : getCompositeGraphicsList())
		{
			if (!(graphic instanceof PieGraphic))
				continue;
			PieGraphic pie = (PieGraphic) graphic;
			double pieVal = pie.getValue();
			double pieWidth;
			if (pieScalingMode_.compareToIgnoreCase("perceptual") == 0)
				pieWidth = Math.pow(Math.abs(pieVal), 0.57) * scale;
			else
				pieWidth = Math.abs(pieVal * scale);
			pie.setWidth(pieWidth);
		}

		//***** feed the BaseGeoChart *****
		baseChartAdapter.setFeatureLongLats(lngLats);
		if (chartIndex_ == 0)
			((GeoChart) getChart()).getParentChartAdapter().setFeatureLongLats(lngLats);
		baseChartAdapter.setFeatureIDsFromData(featureIDsFromData);
		baseChartAdapter.updateWithBiggerCompositeGraphics(getCompositeGraphicsList());
		// The order set here by GraphicSizeComparator is the order the pies are drawn in doRender
		// and laid out afterwards.
		Collections.sort(getCompositeGraphicsList(), new GraphicSizeComparator());
		
		layoutGlabalInfo(graphicMap);
	}

	@Override
	void doRender(IDrawArea da)
	{
		//***** render direct context graphic elements*****
		Iterator<FeatureIdentifier> directContextfeatureIdsIter = directContext_.featureIdsIterator();
		while (directContextfeatureIdsIter != null && directContextfeatureIdsIter.hasNext())
		{
			FeatureIdentifier currentFeatId = directContextfeatureIdsIter.next();
			if (currentFeatId != null)
			{
				IRegion currentRegion = directContext_.get(currentFeatId);
				renderContextRegion(currentRegion, currentFeatId, da);
			}
		}
		
		//***** render the composite graphics *****
		for (CompositeGraphic graphic : getCompositeGraphicsList())
		{
			if (!(graphic instanceof PieGraphic))
				continue;
			PieGraphic pie = (PieGraphic) graphic;
			pie.render(da);
			// The text box is null when region labels are off or were auto-hidden.
			if (pie.getTextBoxElement() != null)
				pie.getTextBoxElement().render(da);
		}

		// Contexts with no known position are still passed to the draw area, each with a null
		// graphic, before the current context is cleared.
		Iterator<DataContext> ucItr = unknownContexts_.iterator();
		while (ucItr != null && ucItr.hasNext())
		{
			da.setCurrentDataContext(null, ucItr.next());
		}
		da.setCurrentDataContext(null, null);// reset the current data context
	}

	@Override
	protected void layoutNonContextGraphics(VisuGraphicMap graphicMap)
	{
		// The formatters are set on the shared LabelFormatter. The percent formatter starts at the
		// default and the value formatter at null, and each is replaced only when a usable format
		// exists.
		if (sdvSettings_.showData_ || getDataManager().getGraphicInstance().hasVisuStyleMap() || showWarningIcon_)
		{
            //***** Set the data label formatter *****
            LabelFormatter.setPercentFormatter(new NumericFormatterAdapter(getDataManager().getGraphicInstance(), DEFAULT_PERCENT_FORMAT));
            LabelFormatter.setValueFormatter(null);
                
            IFormatPattern format = getDataManager().getFeedMeasureHandler().getMeasureValues().getFormat();

            if (format != null &&  (format instanceof INumericFormatPattern) && !format.equals(FormatHelper.UNDEFINED_FORMAT))
            {       
                LabelFormatter.setValueFormatter(new NumericFormatterAdapter(getChart().getGraphicInstance(), (INumericFormatPattern)format));
            }
            
            // An empty percent pattern keeps the default percent format.
            if(sdvSettings_.visuPercentFormat_ != null && !sdvSettings_.visuPercentFormat_.getFormatPattern().equals(""))
                LabelFormatter.setPercentFormatter(new NumericFormatterAdapter(getChart().getGraphicInstance(), sdvSettings_.visuPercentFormat_));
		}

		for (CompositeGraphic composite : getCompositeGraphicsList())
		{
			if (!(composite instanceof PieGraphic))
				continue;
			PieGraphic pie = (PieGraphic) composite;
			
			RegionCoordinates coords = pie.getRegionCoordinates(getFeatureManager(), getX(), getY());
			double r = pie.getWidth() / 2.0;
			// The pie's center comes from its exact coordinates. Both radius arguments shrink by a
			// quarter when exploded, so a width of 40 gives r 20, or 15 when exploded.
			pie.setDonutSize(coords.getExactCoordinates()[0], coords.getExactCoordinates()[1], r - (pie.getExplode() ? r / 4.0 : 0.0), 0.0, r - (pie.getExplode() ? r / 4.0 : 0.0));
			pie.getRegion().setRegionCoordinates(coords);

			// With no data labels and no style map, labels are laid out only for the warning icon,
			// using a fixed side layout placed outside.
			if (!sdvSettings_.showData_  && ! getDataManager().getGraphicInstance().hasVisuStyleMap())
			{// No labels are supposed to be shown - except Warning
				if(showWarningIcon_)
				{
					pie.setLabelLayout("sideLayout", 0, "outside");
					pie.setLabelFormat(LabelFormatter.getLabelFormatString(sdvSettings_.dataType_));
					pie.layoutLabels(sdvSettings_);
				}
			}
			else
			{
				pie.setLabelStyle(sdvSettings_.labelFont_);
				// The label layout has to be set before the labels are laid out.
				pie.setLabelLayout(sdvSettings_.labelLayout_, 10, sdvSettings_.labelPosition_);
				pie.setLabelFormat(LabelFormatter.getLabelFormatString(sdvSettings_.dataType_));
				pie.layoutLabels(sdvSettings_);
			}
			
			TextBoxElement newTbe = null;
			// The region label is centered horizontally on the pie and placed directly below it,
			// using the third exact coordinate as the radius.
			if (coords != null && showRegionLabels_)
			{
				int alignment = 18;
				newTbe = new TextBoxElement(getChart(), getLabelText(pie.getDataContext()), alignment);
				double cx = pie.getRegionCoordinates().getExactCoordinates()[0];
				double cy = pie.getRegionCoordinates().getExactCoordinates()[1];
				double radius = pie.getRegionCoordinates().getExactCoordinates()[2];
				newTbe.setX(cx - (newTbe.getTextWidth() / 2.0));// center align
				newTbe.setY(cy + (radius));// below the pie
				pie.setTextBoxElement(newTbe);
			}

			// Without a graphic map the geometry is still computed, but neither the pie region nor
			// its sector regions are registered.
			if (graphicMap != null)
			{
				graphicMap.addRegion(pie.getRegion());
				
				pie.createSectorRegions(graphicMap);
			}
		}
		
		// This second pass runs only after every pie has its labels, so the overlap checks see all
		// of them.
		for (CompositeGraphic composite : getCompositeGraphicsList())
		{
			if (!(composite instanceof PieGraphic))
				continue;
			PieGraphic pie = (PieGraphic) composite;
			// handle outside the bounds and overlap
			if (showRegionLabels_ && autoHideLabels_)
			{
				// A region label is dropped if it leaves the global bounding box or hits this
				// pie's sector labels or another pie's labels.
				if(isLabelOutOfGlobalBoundingBox(pie.getTextBoxElement()) || pie.isLabelOverlapWithSectorLabels(pie.getTextBoxElement())
							|| isLabelOverlapsWithOtherLabels(pie, pie.getTextBoxElement()))
				{
					pie.setTextBoxElement(null);
				}
			}
			
			// handle autohide for pie sectors label
			if (sdvSettings_.showData_ && sdvSettings_.autoHide_)
			{
				Sector[] sectors = pie.getSector();
				if (sectors != null)
				{
					for (int i = 0; i < sectors.length; i++)
					{
						Sector sector = sectors[i];
						// A visible sector label is hidden when it is outside the bounding box or
						// overlaps labels of other pies; this pie's own labels are not checked
						// here.
						if (sector != null && sectors[i].isLabelVisible()
								&& (isLabelOutOfGlobalBoundingBox(sectors[i].getLabel())
										|| isLabelOverlapsWithOtherLabels(pie, sectors[i].getLabel())))
						{
							sector.setLabelVisible(false);
							continue;
						}
					}
				}
			}
		}
	}
	
	@Override
	protected boolean isOverlappedWithOtherLabels(CompositeGraphic overlap)
	{
		return isOverlappedWithComGraphLabels(overlap);
	}

	/**
	 * Scaling fits the largest value into the layout's width and height, with 1 / maxScale_ passed
	 * as the first argument.
	 */
	private double computePieScaling(double max) 
	{
		double w = getSize().getWidth();
		double h = getSize().getHeight();
		if (pieScalingMode_.compareToIgnoreCase("perceptual") == 0)
			return ValueUtilities.computePerceptualBubbleScaling(1.0 / maxScale_, max, w, h);
		else
			return ValueUtilities.computeBubbleScaling(1.0 / maxScale_, max, w, h);
	}

	@Override
	protected void initShowDataSetting()
	{
		GraphicInstance gi = getDataManager().getGraphicInstance();
		sdvSettings_ = new ShowDataBasicSettings();
		
		// The show-data flag is always read; the remaining label settings are loaded only under
		// the same condition that layoutNonContextGraphics uses to apply them.
		sdvSettings_.showData_ = ((VisuBool) gi.getPropertyValue("root", "DataLabels/showdata")).booleanValue();

		if (sdvSettings_.showData_ || getDataManager().getGraphicInstance().hasVisuStyleMap())
		{
			sdvSettings_.labelFont_ = (VisuFont) gi.getPropertyValue("root", "DataLabels/showdata/font");
			sdvSettings_.dataType_ = (((VisuState) gi.getPropertyValue("root", "DataLabels/showdata/datatype")).getId());
			sdvSettings_.labelBgcolor_ = (VisuColor) gi.getPropertyValue("root", "DataLabels/showdata/background-color");
			sdvSettings_.labelEdgecolor_ = (VisuColor) gi.getPropertyValue("root", "DataLabels/showdata/border-color");
			sdvSettings_.labelMargin_ = ((VisuInteger) gi.getPropertyValue("root", "DataLabels/showdata/margin")).intValue();
			sdvSettings_.labelBorder_ = ((VisuInteger) gi.getPropertyValue("root", "DataLabels/showdata/border-width")).intValue();
			sdvSettings_.autoHide_ = ((VisuBool) gi.getPropertyValue("root", "DataLabels/showdata/autohide")).booleanValue();
			sdvSettings_.labelPosition_ = ((VisuState) gi.getPropertyValue("root", "DataLabels/showdata/positioning")).getId();
			// The layout property is read only for outside positioning; any other position uses
			// circularLayout.
			if ("outside".equals(sdvSettings_.labelPosition_))
				sdvSettings_.labelLayout_ = ((VisuState) gi.getPropertyValue("root", "DataLabels/showdata/positioning/layout"))
						.getId();
			else
				sdvSettings_.labelLayout_ = "circularLayout"; //default
			
            sdvSettings_.visuPercentFormat_ = (VisuFormat) gi.getPropertyValue("root", "DataLabels/showdata/datatype/format_expression");

		}
	}

	private FormattedText getLabelText(DataContext dc)
	{
		// Only the last dimension label is used; an empty label-context array would throw
		// ArrayIndexOutOfBoundsException.
		int dimLegths = dc.getDimensionLabelsContexts().length;
		String value = (String) dc.getDimensionLabelsContexts()[dimLegths - 1].getValue();//Takes the last dc (the most detailed content)
		return TextUtilities.getFormattedText(value, labelFont_, 0, Size.ZERO_SIZE, 0, 0, getDataManager().getGraphicInstance());
	}
	
	/**
	 * Compares tb against the labels of every pie except pie2 and returns true at the first
	 * overlap found.
	 */
	private boolean isLabelOverlapsWithOtherLabels(PieGraphic pie2, TextBoxElement tb)
	{
		for(CompositeGraphic composite:  getCompositeGraphicsList())
		{
			if(!(composite instanceof PieGraphic))
				continue;
			PieGraphic pie = (PieGraphic) composite;
			if(pie == pie2)
				continue;
			if(pie.isLabelsOverlapWith(tb))
			{
				return true;
			}
		}
		return false;
	}
}
