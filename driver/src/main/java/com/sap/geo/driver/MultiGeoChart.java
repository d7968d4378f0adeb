/*
 * Sets up and sizes a small-multiples geo chart, one GeoChart per unfiltered data set, all placed
 * inside a shared MultiGeoLayout body. The first getBodyLayout call builds the layout and fills
 * charts_ through setChartZone, and later sizing calls read that list. computeMaxTitleHeight finds
 * one title height for all child charts and pushes it to each of them. computePlotareaSize repeats
 * trial layouts until the legend bubble size settles, restoring the layout after each pass.
 * createFeedingZones turns each child's plot and title coordinates into feeding zones.
 */
package com.sap.geo.driver;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.placement.IChartElement;
import com.businessobjects.visualization.commons.driver.adapters.placement.Layout;
import com.businessobjects.visualization.commons.driver.adapters.placement.Size;
import com.businessobjects.visualization.commons.driver.adapters.rendering.TextBox;
import com.businessobjects.visualization.commons.driver.adapters.utils.MultiDimensionTitleHelper;
import com.businessobjects.visualization.commons.driver.graphic.TextUtilities;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.dataexchange.MeasureValuesContext;
import com.businessobjects.visualization.dataexchange.consumer.DataHandler;
import com.businessobjects.visualization.dataexchange.consumer.FeedDimensionsHandler;
import com.businessobjects.visualization.dataexchange.consumer.FeedMeasuresHandler;
import com.businessobjects.visualization.dataexchange.definition.FilterInfo;
import com.businessobjects.visualization.dataexchange.definition.MeasureValues;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.businessobjects.visualization.graphic.SizeUnit;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuFont;
import com.businessobjects.visualization.graphic.VisuGraphicMap;
import com.businessobjects.visualization.graphic.VisuInteger;
import com.businessobjects.visualization.graphic.VisuMarker;
import com.businessobjects.visualization.graphic.VisuState;
import com.sap.geo.driver.data.IDataManager;
import com.sap.geo.driver.feature.FeatureManager;
import com.sap.geo.driver.placement.MultiGeoLayout;
import com.sap.geo.driver.settings.IDriverSettings;
import com.sap.geo.driver.settings.impl.CurrentVersionSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiGeoChart extends BaseGeoChart {
	/**
	 * Child charts in display order; position i is the filtered chart index, not the data set
	 * index.
	 */
	private ArrayList<GeoChart> charts_;
	/**
	 * Largest wrapped title height over all children, or 0 when titles are hidden; shared by every
	 * child so their plot areas line up.
	 */
	private double maxTitleHeight_;
	private Size elementSize_;

	public MultiGeoChart(FeatureManager featureManager, IDriverSettings chartSettings,
			IDataManager dataManager, boolean isOverview, String hierarchyId) {
		super(featureManager, chartSettings, dataManager, isOverview, hierarchyId);
	}

	protected IChartElement getBodyLayout(BaseGeoChart chart, FeatureManager featureManager, IDriverSettings chartSettings,
			IDataManager dataManager, String hierarchyId) {
		// The layout and child charts are built only once, because setChartZone appends to charts_
		// and to the layout and would duplicate children if it ran again.
		if (bodyLayout_ == null) {
			this.bodyLayout_ = new MultiGeoLayout(this, featureManager, chartSettings, dataManager, hierarchyId);
			if (this.charts_ == null) {
				this.charts_ = new ArrayList<GeoChart>();
			}
			
			setChartZone();
		}
		return this.bodyLayout_;
	}

	public void layout(VisuGraphicMap graphicMap, boolean retrieveInvisible) {
		// The preferred body size must resize the graphic instance before the base layout runs, or
		// the layout would use the old canvas size.
		checkPreferredChartSize();
		super.layout(graphicMap, retrieveInvisible);
	}

	public void addChart(int chartIdx, boolean retrieveInvisible) {
	}

	private void computeMaxTitleHeight(IRegion plotAreaRegion, Size size) {
		this.maxTitleHeight_ = 0.0D;
		// Each title is laid out with wrap mode 1 inside the given size, and the tallest result
		// wins.
		for (int i = 0; i < this.charts_.size(); i++) {
			String label = this.dataManager_.getFeedMeasureHandler().getDataName(this.charts_.get(i).getUnfilteredChartIndex());

			TextBox titleBox = layoutTitleText(plotAreaRegion, label, 1, ((VisuInteger) plotAreaRegion.getPropertyValue("margin")).intValue());
			titleBox.layout(size);
			this.maxTitleHeight_ = Math.max(this.maxTitleHeight_, titleBox == null ? 0.0D : titleBox.getTextHeight());
		}
	}

	public double computeMaxTitleHeight(double chartWidth, double chartHeight) {
		IRegion plotAreaRegion = getRootSettings().getRegion("root/plotarea/title");
		// A fixed sample string with wrap mode 0 and margin 5 gives a one-line title height, used
		// to decide whether titles fit at all.
		TextBox titleBox = layoutTitleText(plotAreaRegion, "Wp_", 0, 5);
		titleBox.layout(Size.ZERO_SIZE);

		double th = titleBox.getTextHeight();
		boolean showTitle = getShowTitleLabel();
		// A single title line may use at most 40% of the chart height; for a 200-pixel chart that
		// is 80.
		double minHeight = chartHeight / 2.5D;

		VisuState titleLayoutPolicy = getGraphic().getRegionLayoutPolicy("root/plotarea/title");
		boolean isTitleAlways = (titleLayoutPolicy != null) && (titleLayoutPolicy.equals(IRegion.LAYOUT_POLICY_ALWAYS));
		boolean isTitleNever = (titleLayoutPolicy != null) && (titleLayoutPolicy.equals(IRegion.LAYOUT_POLICY_NEVER));

		// Titles are hidden when the policy is never, when the layout is dimensional and the
		// policy is not always, or when even one line is taller than minHeight.
		if ((isTitleNever) || ((!isTitleAlways) && (((MultiGeoLayout) this.bodyLayout_).isDimensionalLayout())) || (th > minHeight)) {
			this.maxTitleHeight_ = 0.0D;
			showTitle = false;
		} else {
			int mrgtype = ((MultiGeoLayout) this.bodyLayout_).getMargin();
			// A negative layout margin means automatic: 4% of the smaller side, but at least 2.
			// For 300x200 that gives 8 and a wrap width of 284; for 40x30 it gives 2.
			int margin = mrgtype >= 0 ? mrgtype : (int) Math.max(2.0D, Math.min(chartWidth, chartHeight) * 0.04D);
			Size size = new Size(chartWidth - margin * 2, 0.0D);
			computeMaxTitleHeight(plotAreaRegion, size);
			// When wrapped titles are taller than minHeight, a second pass lays them out with
			// their height capped at minHeight.
			if (this.maxTitleHeight_ > minHeight) {
				size.setHeight(minHeight);
				computeMaxTitleHeight(plotAreaRegion, size);
			}
		}

		for (int i = 0; i < this.charts_.size(); i++) {
			this.charts_.get(i).setShowTitleLabel(showTitle, this.maxTitleHeight_);
		}
		setShowTitleLabel(showTitle, this.maxTitleHeight_);

		return this.maxTitleHeight_;
	}

	public void setPlotAreaSize(double chartWidth, double chartHeight) {
		// Both sides are truncated to whole pixels, so 123.7 is stored as 123.
		double widthLeft = (int) chartWidth;
		double heightLeft = (int) chartHeight;

		if (this.elementSize_ == null) {
			this.elementSize_ = new Size(widthLeft, heightLeft);
		} else {
			this.elementSize_.setWidth(widthLeft);
			this.elementSize_.setHeight(heightLeft);
		}
	}

	public Size getPlotAreaSize() {
		// Creates a zero size on first read, so callers never get null.
		if (this.elementSize_ == null) {
			this.elementSize_ = new Size(0.0D, 0.0D);
		}
		return this.elementSize_;
	}

	private void setChartZone() {
		FeedMeasuresHandler feedMeasureValues = this.dataManager_.getFeedMeasureHandler();

		GeoChart geoChart = null;
		int chartIndex = 0;

		FilterInfo[] filters = null;

		FeedDimensionsHandler titleFDH = this.dataManager_.getTitleDimensionHandler();

		// Without a title dimension there is one chart, with data and chart index 0, and no title.
		if (titleFDH == null) {
			IDriverSettings chartSettings = new CurrentVersionSettings(getGraphicInstance());
			geoChart = new GeoChart(this.featureManager_, chartSettings, this.dataManager_, this.isOverview_, hierarchyId_, 0, 0);

			geoChart.setParentChartAdapter(this);

			setShowTitleLabel(false, 0.0D);

			this.charts_.add(geoChart);
			((MultiGeoLayout) this.bodyLayout_).addChartElement(geoChart.getChartElement());

			return;
		}

		filters = feedMeasureValues.getFilterInfo();
		FilterInfo[] computedFilters = feedMeasureValues.getComputedFilter();
		// A data set is skipped when it is in either the explicit filters or the computed filters.
		filters = DataHandler.mergeFilterInfo(filters, computedFilters);

		HashMap<Integer, DataContext> titleDataContexts = new HashMap<Integer, DataContext>();
		// chartIndex counts only the charts that are created. With data sets 0, 1 and 2 and set 1
		// filtered out, charts get the pairs (0,0) and (2,1), and set 1 maps to a null title
		// context.
		for (int dataIndex = 0; dataIndex < feedMeasureValues.getDataSetCount(); dataIndex++) {
			if (FilterInfo.inFilter(filters, feedMeasureValues.getClusterIndex(), dataIndex)) {
				titleDataContexts.put(dataIndex, null);
			} else {
				IDriverSettings chartSettings = new CurrentVersionSettings(getGraphicInstance());
				geoChart = new GeoChart(this.featureManager_, chartSettings, this.dataManager_, this.isOverview_, hierarchyId_, dataIndex, chartIndex);

				geoChart.setParentChartAdapter(this);

				DataContext dc = geoChart.calculateTitleDataContext(this.dataManager_, dataIndex);
				titleDataContexts.put(dataIndex, dc);

				this.charts_.add(geoChart);
				((MultiGeoLayout) this.bodyLayout_).addChartElement(geoChart.getChartElement());

				chartIndex++;
			}
		}

		setShowTitleLabel(true, 0.0D);

		// The helper gets every data set index, filtered ones mapped to null, so titles can be
		// resolved by the unfiltered index.
		MultiDimensionTitleHelper dimHelper = new MultiDimensionTitleHelper(titleFDH, titleDataContexts);
		((MultiGeoLayout) this.bodyLayout_).setTitleDimensionHelper(dimHelper);
	}

	private TextBox layoutTitleText(IRegion plotAreaRegion, String text, int wrapMode, int margin) {
		// The font always comes from the plot area title region, while colors and border width
		// come from the region passed in.
		return new TextBox(text, (VisuFont) getRootSettings().getRegion("root/plotarea/title").getPropertyValue("font"), 0,
				(VisuColor) plotAreaRegion.getPropertyValue("background-color"), (VisuColor) plotAreaRegion.getPropertyValue("border-color"), wrapMode,
				4, 10, margin, ((VisuInteger) plotAreaRegion.getPropertyValue("border-width")).intValue(), TextUtilities.HighlightMode.COMPLETE,
				getGraphicInstance());
	}

	private void checkPreferredChartSize() {
		IChartElement body = this.bodyLayout_;
		Size ps = body.getPreferredSize();
		// Nothing is resized when there is no preferred size or when both sides are zero or
		// negative; one positive side is enough to go on.
		if ((ps == null) || ((ps.getHeight() <= 0.0D) && (ps.getWidth() <= 0.0D))) {
			return;
		}
		Layout baseLayout = getBaseLayout();
		baseLayout.setPreferredBodySize(ps);

		GraphicInstance gi = getGraphicInstance();
		Size ns = baseLayout.getSize();
		com.businessobjects.visualization.graphic.Size ncgs = null;
		com.businessobjects.visualization.graphic.Size cs = gi.getSize();
		ncgs = new com.businessobjects.visualization.graphic.Size(ns.getWidth(), ns.getHeight(), SizeUnit.PIXEL);
		// The layout size is in pixels, so it is converted to the graphic instance's own unit at
		// its resolution before being applied.
		ncgs = ncgs.convert(cs.getUnit(), gi.getResolution());
		gi.setSize(ncgs);
	}

	protected Size computePlotareaSize(IRegion legendRegion, boolean isLegendHorizontal, VisuColor fillColor, double maxScale, String maxValue) {
		Layout baseLayout = (Layout) getChartElement();
		MultiGeoLayout geoBody = (MultiGeoLayout) baseLayout.getElement("BODY");
		// With no child charts there is no bubble legend to size, so the body size is returned
		// unchanged.
		if (geoBody.getChartElementCount() <= 0) {
			return geoBody.getSize();
		}
		this.legendBoxSize_ = initializeLegendBox(legendRegion, this, true);

		if (this.legendBoxSize_ != null) {
			this.legendBoxSize_.setHorizontal(isLegendHorizontal);
		}
		MeasureValues measureValues = this.dataManager_.getFeedMeasureHandler().getMeasureValues();

		baseLayout.setLegendVisible(legendRegion.getLayoutPolicy());

		Size size = baseLayout.getElementSize("LEGEND");
		double oriLegendWidth;
		double oriLegendHeight;
		double bodyWidth;
		double bodyHeight;
		if (isLegendHorizontal) {
			// When the legend has no size yet, a horizontal legend is assumed to take the full
			// width and a third of the height; a vertical one takes a third of the width and the
			// full height.
			oriLegendWidth = (size == null) || (size.getWidth() <= 0.0D) ? baseLayout.getWidth() : size.getWidth();
			oriLegendHeight = (size == null) || (size.getHeight() <= 0.0D) ? baseLayout.getHeight() / 3.0D : size.getHeight();
			bodyWidth = baseLayout.getWidth();
			bodyHeight = baseLayout.getHeight() - oriLegendHeight;
		} else {
			oriLegendWidth = (size == null) || (size.getWidth() <= 0.0D) ? baseLayout.getWidth() / 3.0D : size.getWidth();
			oriLegendHeight = (size == null) || (size.getHeight() <= 0.0D) ? baseLayout.getHeight() : size.getHeight();
			bodyWidth = baseLayout.getWidth() - oriLegendWidth;
			bodyHeight = baseLayout.getHeight();
		}

		String layoutModePropId = "General/layout-mode";
		String layoutMode = ((VisuState) getRootSettings().getProperty(layoutModePropId).getPropertyValue()).getId();
		// Estimates one child's share of the body: row layout splits the height, column layout
		// splits the width, and any other mode splits both by the square root of the count, so 4
		// charts halve each side.
		if (layoutMode.equals("row-layout")) {
			bodyHeight /= geoBody.getChartElementCount();
		} else if (layoutMode.equals("col-layout")) {
			bodyWidth /= geoBody.getChartElementCount();
		} else {
			double div = Math.sqrt(geoBody.getChartElementCount());
			bodyWidth /= div;
			bodyHeight /= div;
		}

		Size plotareaSize = new Size(0.0D, 0.0D);

		double symbolSize = Math.min(bodyWidth, bodyHeight) / maxScale;

		VisuState titleLayoutPolicy = getRootSettings().getRegion("root/plotarea/title").getLayoutPolicy();
		// Fixed-point search: the legend markers are sized from the current guess, the layout is
		// run, and the guess moves halfway toward the result. From 10 with a result of 14, the
		// next guess is 12. The loop stops once the change is within
		// MAX_BUBBLE_SIZE_LEGEND_DIFFERENCE or the iteration cap is reached.
		for (int i = 0; i < MAX_BUBBLE_SIZE_LEGEND_TIMES; i++) {
			// The marker width is half the symbol size, rounded, and at least 1 when the size is
			// positive: 9 gives 5 and 1 gives 1.
			long markerWidth = symbolSize > 0.0D ? Math.max(Math.round(symbolSize / 2.0D), 1L) : 0L;
			String markerString = "0;[0;0;" + String.valueOf(markerWidth) + "]";
			// Two keys are added on the first pass only; later passes replace symbols 0 and 1 in
			// place, because adding again would duplicate the keys.
			if (i == 0) {
				this.legendBoxSize_.addKey(maxValue, fillColor, new DataContext(new MeasureValuesContext[] { new MeasureValuesContext(measureValues) }, null),
						new VisuMarker(markerString));
				this.legendBoxSize_.addKey(maxValue, fillColor, new DataContext(new MeasureValuesContext[] { new MeasureValuesContext(measureValues) }, null),
						new VisuMarker(markerString));
			} else {
				this.legendBoxSize_.modifyLegendSymbol(0, new VisuMarker(markerString));
				this.legendBoxSize_.modifyLegendSymbol(1, new VisuMarker(markerString));
			}
			// The trial layout changes visibility, position and sizes, so they are saved here and
			// restored below, leaving the real layout as it was.
			VisuState oriVisibility = baseLayout.getLegendVisibility();
			VisuState oriTitleVisibility = baseLayout.getTitleVisibility();
			double oriX = baseLayout.getX();
			double oriY = baseLayout.getY();
			double oriWidth = geoBody.getWidth();
			double oriHeight = geoBody.getHeight();

			baseLayout.layout(null, false, false);
			geoBody.layout(null, false, false);

			plotareaSize.setHeight(geoBody.getChartBodyElement(0).getSize().getHeight());
			plotareaSize.setWidth(geoBody.getChartBodyElement(0).getSize().getWidth());

			// The first child stands for all of them, since every child shares the same title
			// height.
			if ((!titleLayoutPolicy.equals(IRegion.LAYOUT_POLICY_NEVER)) && (this.charts_.get(0).getShowTitleLabel())) {
				plotareaSize.setHeight(plotareaSize.getHeight() - this.charts_.get(0).getMaxTitleHeight());
			}

			baseLayout.setLegendVisible(oriVisibility);
			baseLayout.setTitleVisible(oriTitleVisibility);
			baseLayout.setX(oriX);
			baseLayout.setY(oriY);
			geoBody.setSize(oriWidth, oriHeight);
			baseLayout.getElement("LEGEND").setSize(oriLegendWidth, oriLegendHeight);

			double newSize = Math.min(plotareaSize.getWidth(), plotareaSize.getHeight()) / maxScale;
			if (Math.abs(symbolSize - newSize) <= MAX_BUBBLE_SIZE_LEGEND_DIFFERENCE) {
				break;
			}
			symbolSize += (newSize - symbolSize) / 2.0D;
		}

		return plotareaSize;
	}

	public int getUnfilteredChartIndex(int chartIndex) {
		return this.charts_.get(chartIndex).getUnfilteredChartIndex();
	}

	protected void createFeedingZones() {
		// The legend zone is registered even when there are no charts.
		addLegendFeedingZone(getFeedingZonesMap(), "MapItemValue", null);
		int chartsNumber = this.charts_.size();
		if (chartsNumber == 0)
			return;
		RegionCoordinates[] plotAreaFeedingZoneRegionCoordinates = new RegionCoordinates[chartsNumber];
		for (int chartIdx = 0; chartIdx < chartsNumber; chartIdx++) {
			GeoChart geoChart = this.charts_.get(chartIdx);
			plotAreaFeedingZoneRegionCoordinates[chartIdx] = geoChart.getPlotAreaRC();
		}
		addFeedingZone(getFeedingZonesMap(), "MapItemKey", new String[] { "MapItemValue" }, plotAreaFeedingZoneRegionCoordinates);
		// Title zones for the multiplier feed exist only in the non-dimensional layout, matching
		// computeMaxTitleHeight, which hides titles in the dimensional layout unless the policy is
		// always.
		if (!((MultiGeoLayout) this.bodyLayout_).isDimensionalLayout()) {
			RegionCoordinates[] titleFeedingZoneRegionCoordinates = new RegionCoordinates[chartsNumber];
			for (int chartIdx = 0; chartIdx < chartsNumber; chartIdx++) {
				GeoChart geoChart = this.charts_.get(chartIdx);
				titleFeedingZoneRegionCoordinates[chartIdx] = geoChart.getTitleRC();
			}
			addFeedingZone(getFeedingZonesMap(), "MapMultiplier", null, titleFeedingZoneRegionCoordinates);
		}
	}

	public void addTitleFeedingZone(RegionCoordinates[] titleRCs) {
		addFeedingZone(getFeedingZonesMap(), "MapMultiplier", null, titleRCs);
	}
}
