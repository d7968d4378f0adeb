package com.sap.geo.driver;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.commons.driver.adapters.placement.ChartElement;
import com.businessobjects.visualization.commons.driver.adapters.placement.IChartElement;
import com.businessobjects.visualization.commons.driver.adapters.placement.Layout;
import com.businessobjects.visualization.commons.driver.adapters.placement.Size;
import com.businessobjects.visualization.commons.driver.adapters.rendering.BubbleSizeLegendBox;
import com.businessobjects.visualization.commons.driver.adapters.rendering.LegendBox;
import com.businessobjects.visualization.commons.driver.adapters.rendering.LegendItemEncoder;
import com.businessobjects.visualization.commons.driver.adapters.rendering.TextBox;
import com.businessobjects.visualization.commons.driver.adapters.utils.MeasureBasedColoringHandler;
import com.businessobjects.visualization.commons.driver.adapters.utils.ValueUtilities;
import com.businessobjects.visualization.commons.driver.graphic.ColorAdapter;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.commons.driver.graphic.TextUtilities;
import com.businessobjects.visualization.commons.driver.graphic.VisuColorEx;
import com.businessobjects.visualization.commons.driver.settings.CombinedLegendElement;
import com.businessobjects.visualization.commons.driver.settings.LegendElement;
import com.businessobjects.visualization.commons.driver.settings.TitleElement;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.dataexchange.DimensionLabelsContext;
import com.businessobjects.visualization.dataexchange.DimensionLabelsContextWithDriverInfo;
import com.businessobjects.visualization.dataexchange.MeasureValuesContext;
import com.businessobjects.visualization.dataexchange.callbacks.IMember;
import com.businessobjects.visualization.dataexchange.common.InfoHolder;
import com.businessobjects.visualization.dataexchange.consumer.DataHandler;
import com.businessobjects.visualization.dataexchange.consumer.FeedDimensionsHandler;
import com.businessobjects.visualization.dataexchange.consumer.FeedMeasuresHandler;
import com.businessobjects.visualization.dataexchange.consumer.MinMaxHelper;
import com.businessobjects.visualization.dataexchange.data.DimensionLabelsAdapter;
import com.businessobjects.visualization.dataexchange.definition.DataStyle;
import com.businessobjects.visualization.dataexchange.definition.DataStyleManager;
import com.businessobjects.visualization.dataexchange.definition.DatasetDescriptor;
import com.businessobjects.visualization.dataexchange.definition.MeasureValues;
import com.businessobjects.visualization.dataexchange.definition.MeasureValuesGroup;
import com.businessobjects.visualization.feed.FeedingZone;
import com.businessobjects.visualization.feed.FeedingZonesMap;
import com.businessobjects.visualization.feed.definition.FeedDef;
import com.businessobjects.visualization.formatting.FormatHelper;
import com.businessobjects.visualization.formatting.IFormatPattern;
import com.businessobjects.visualization.formatting.INumericFormatPattern;
import com.businessobjects.visualization.graphic.IGraphic;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.businessobjects.visualization.graphic.RegionShape;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuColorType;
import com.businessobjects.visualization.graphic.VisuFont;
import com.businessobjects.visualization.graphic.VisuGraphicMap;
import com.businessobjects.visualization.graphic.VisuInteger;
import com.businessobjects.visualization.graphic.VisuMarker;
import com.businessobjects.visualization.graphic.VisuObject;
import com.businessobjects.visualization.graphic.VisuRGBA;
import com.businessobjects.visualization.graphic.VisuState;
import com.businessobjects.visualization.internal.util.ResourceFormat;
import com.businessobjects.visualization.internal.util.Resources;
import com.businessobjects.visualization.legend.ILegendItemFactory;
import com.businessobjects.visualization.legend.LegendGroup;
import com.businessobjects.visualization.legend.LegendItem;
import com.sap.geo.driver.data.IDataManager;
import com.sap.geo.driver.data.impl.DataIterator;
import com.sap.geo.driver.feature.FeatureManager;
import com.sap.geo.driver.label.formatter.LabelFormatter;
import com.sap.geo.driver.label.formatter.NumericFormatterAdapter;
import com.sap.geo.driver.placement.BaseGeoLayout;
import com.sap.geo.driver.placement.CompositeGraphic;
import com.sap.geo.driver.settings.IDriverSettings;
import com.sap.geo.driver.settings.impl.GeoMeasureBasedColoringHandler;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoHierarchy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.opengis.feature.Feature;

/**
 * Base of the geo charts. It builds the base layout from the subclass body plus a title and
 * legend, picks the layout type from the graphic id, and builds the color and bubble-size legends.
 * Values are checked against whether their map item has a feature-id or lng-lat.
 */
public abstract class BaseGeoChart implements ChartAdapter, ILegendItemFactory {
	/**
	 * Upper bound on the trial layouts in computePlotareaSize.
	 */
	protected static final int MAX_BUBBLE_SIZE_LEGEND_TIMES = 5;
	/**
	 * Convergence threshold in pixels for those trial layouts.
	 */
	protected static final int MAX_BUBBLE_SIZE_LEGEND_DIFFERENCE = 1;

	/**
	 * Settings containing all user settings like colors, backgrounds, fonts.
	 */
	private final IDriverSettings driverSettings_;

	protected final IDataManager dataManager_;

	protected final FeatureManager featureManager_;

	protected final String hierarchyId_;
	/**
	 * base layout includes title and legend
	 */
	private final Layout baseLayout_;

	/**
	 * Type of the layout (GEOBUBBLE, CHOROPLETH or PIEONGEO)
	 * 
	 */
	protected final LayoutType layoutType_;

	/**
	 * Legend box object containing all data that will be generated in the legend
	 */
	private LegendBox legendBoxColor_;

	/**
	 * Legend box object containing all data that will be generated for size legend(bubble sizes)
	 */
	protected LegendBox legendBoxSize_;
	// legend box is created separately for both color and size legends

	/**
	 * Overview flag
	 */
	protected final boolean isOverview_;

	/**
	 * Main layout of the chart body
	 */
	protected IChartElement bodyLayout_;

	/**
	 * Whether to show title label for each plot area in geo bubble
	 */
	private boolean showTitleLabel_;

	/**
	 * The height of the title label for each plot area in geo bubble,
	 * 0 is default title label height is used
	 */
	private double maxTitleHeight_;
	/**
	 * feature identifiers found in the data
	 */
	private List<FeatureIdentifier> featureIDsFromData_;

	private ArrayList<Object> featureLongLats_;

	private List<CompositeGraphic> globalCompositeGraphics_;

	/**
	 * Feature cache filled by getFeatureWithCRS. It can also hold null results.
	 */
	private HashMap<FeatureIdentifier, Feature> featureIdentifierMap_ = new HashMap<FeatureIdentifier, Feature>();

	/**
	 * When null, getLegendCount reports a single legend. When filled, the size box sits at
	 * LEGEND_SIZE_INDEX and the color box at LEGEND_COLOR_INDEX.
	 */
	private ArrayList<LegendBox> legendBoxes_;

	// it can be color-legend, size-legend and color-size-legend
	private String legendMode_;

	private boolean retrieveFeedingZones_ = false;

	/** The zones for feeders */
	private final FeedingZonesMap feedingZonesMap_ = new FeedingZonesMap();

	/** Reference on the resources used in likelib */
	public final static String MSG_RESOURCES_BASENAME = "com.sap.geo.driver.exceptions.generated.GeoGeneratedMessages";

	/** Reference on the resources used in common lib */
	public final static String MSG_RESOURCES_CL_BASENAME = "com.businessobjects.visualization.chartlib.exceptions.generated.VisuGeneratedMessages";

	/**
	 * Legend group indexes. They are only used in color-size-legend mode; otherwise both are -1.
	 */
	private static final int LEGEND_SIZE_INDEX = 0;

	private static final int LEGEND_COLOR_INDEX = 1;

	/**
	 * Create a standard geo chart
	 * 
	 * @param featureManager
	 *            manager containing storage of all the features that will be displayed in geo chart
	 * @param chartSettings
	 *            object containing basic setting for this geo chart
	 * @param dataManager
	 *            data manager object that this chart will use
	 * @param isOverview
	 *            states if the chart should be created as an overview chart that displays only
	 *            basic information (like map features)
	 */
	public BaseGeoChart(FeatureManager featureManager, IDriverSettings chartSettings,
			IDataManager dataManager, boolean isOverview, String hierarchyId) {
		// Not part of a multiple chart, so the title and legend get added.
		this(featureManager, chartSettings, dataManager, isOverview, hierarchyId, false);
	}

	/**
	 * The constructor calls the abstract getBodyLayout. Implementations therefore run before any
	 * subclass constructor body and must not rely on subclass instance fields.
	 */
	public BaseGeoChart(FeatureManager featureManager, IDriverSettings chartSettings,
			IDataManager dataManager, boolean isOverview, String hierarchyId, boolean isInMultiple) {
		isOverview_ = isOverview;
		featureManager_ = featureManager;
		driverSettings_ = chartSettings;
		dataManager_ = dataManager;
		hierarchyId_ = hierarchyId;

		// init the main layout
		baseLayout_ = new Layout(this);
		baseLayout_.setWidth(driverSettings_.getChartWidth());
		baseLayout_.setHeight(driverSettings_.getChartHeight());
		// Substring tests in order: "geobubble" wins over "choropleth". An id matching neither
		// becomes a pie only if a map compositer dimension exists; anything else falls back to
		// GEOBUBBLE. layoutType_ is set before getBodyLayout, so the body can query it.
		String graphicId = dataManager.getGraphicInstance().getPublicGraphicId();
		if (graphicId.indexOf("geobubble") >= 0) {
			layoutType_ = LayoutType.GEOBUBBLE;
		} else if (graphicId.indexOf("choropleth") >= 0) {
			layoutType_ = LayoutType.CHOROPLETH;
		} else if (dataManager.getMapCompositerDimensionHandler() != null) {
			layoutType_ = LayoutType.PIEONGEO;
		} else {
			layoutType_ = LayoutType.GEOBUBBLE;
		}

		// The body must exist before any legend is built, because computePlotareaSize lays out and
		// measures it.
		bodyLayout_ = getBodyLayout(this, featureManager, chartSettings, dataManager, hierarchyId);

		baseLayout_.addBody(bodyLayout_);

		// title and legend are only added when the chart is not part of a multiple chart
		if (!isInMultiple) {
			// legendMode_ is only assigned here. In a multiple chart it stays null, so the
			// legend-mode methods must not be reached there.
			legendMode_ = "color-legend";
			IRegion legendRegion = getLegendSettings();
			if (legendRegion != null) {
				VisuObject lm = legendRegion.getPropertyValue("legend-mode");
				if (lm != null)
					legendMode_ = ((VisuState) lm).getId();
			}

			// add the title
			addTitle();
			if (layoutType_ == LayoutType.GEOBUBBLE) {
				addGeoBubbleLegend();
			} else if (layoutType_ == LayoutType.PIEONGEO) {
				addGeoPieLegend();
			} else {
				addLegend();
			}
		}
	}

	/**
	 * Get the typed layout for the geo chart
	 * 
	 * @return the layout used for the body of the geo chart.
	 */
	protected abstract IChartElement getBodyLayout(BaseGeoChart chart,
			FeatureManager featureManager, IDriverSettings chartSettings, IDataManager dataManager,
			String hierarchyId);

	/**
	 * Get the background color of the chart
	 */
	public VisuColor getBackground() {
		return driverSettings_.getBackground();
	}

	public IChartElement getChartElement() {
		return baseLayout_;
	}

	/**
	 * @return the base layout, that is the layout that includes the body (chart) and legend
	 */
	public Layout getBaseLayout() {
		return baseLayout_;
	}

	public IGraphic getGraphic() {
		return dataManager_.getGraphicInstance().getGraphic();
	}

	public GraphicInstance getGraphicInstance() {
		return dataManager_.getGraphicInstance();
	}

	/**
	 * Get the main resources used in likelib
	 * 
	 * @return the resources used for likelib
	 * 
	 */
	public Resources getResources() {
		return getResourcesList()[0];
	}

	/**
	 * Get all the resources used in likelib (like the likelib resources and the clib resources)
	 */
	public Resources[] getResourcesList() {
		Locale objLocale = dataManager_.getGraphicInstance().getInChartMessagesLocale();
		Resources[] objResources = { Resources.getResources(
				new String[] { MSG_RESOURCES_BASENAME }, objLocale, ResourceFormat.DEFAULT),
				// constructs a new Resources object to retrieve message written in likelib and
				// common lib
				Resources.getResources(
						new String[] { "com.businessobjects.visualization.commons.driver.exceptions.generated.VisuGeneratedMessages" },
						objLocale, ResourceFormat.DEFAULT),
				Resources.getResources(
						new String[] { MSG_RESOURCES_CL_BASENAME },
						objLocale, ResourceFormat.DEFAULT) };
		return objResources;
	}

	/**
	 * Returns true if the chart is for the overview panel (data explorer)
	 * 
	 * @return true if the chart is for the overview panel (data explorer)
	 */
	public boolean isOverview() {
		return isOverview_;
	}

	/**
	 * Choropleth legend. The filters are set before initialize so that values of map items without
	 * geographic data are left out when min and max are refreshed.
	 */
	private void addLegend() {

		// initialize the palettes for color based on measure
		MeasureBasedColoringHandler mbc = dataManager_.getMBC();
		// For hierarchy, set geographical hidden hint as additional filters
		if (mbc != null) {
			((GeoMeasureBasedColoringHandler) mbc).setAdditionalFilters(getValuesValidity());
		}
		ColorAdapter dynamicPalette = driverSettings_.getDynamicColorPalette();

		// refresh minimum and maximum for mbc
		if (mbc != null) {
			mbc.initialize(getGraphicInstance(), getRootSettings(), dynamicPalette, true);
		}

		IRegion legendRegion = getLegendSettings();
		if (legendRegion == null) {
			return;
		}

		// Constraint values 1 and 2 lay the legend out horizontally.
		VisuState constraint = ((VisuState) legendRegion.getPropertyValue("constraint"));
		String constraintId = constraint.getId();

		ChartElement legendElt = new LegendElement(this);

		baseLayout_.addLegendElt(legendElt, Layout.fromString(constraintId), Layout.getLayoutSize(
				legendRegion, baseLayout_.getWidth(), baseLayout_.getHeight()));

		// Initialize the legend box for the choropleth chart now
		if (mbc != null) {
			int iLayoutConstraint = (legendElt == null) ? 0
					: baseLayout_.getElementConstraint("LEGEND");
			legendBoxColor_ = mbc.generateLegend(getGraphicInstance(), legendRegion, this,
					(iLayoutConstraint == 1)
							|| (iLayoutConstraint == 2));
		}

		baseLayout_.setLegendVisible(legendRegion.getLayoutPolicy());
	}

	/**
	 * Geobubble legend. Any mode other than size-legend, including color-size-legend, gets the
	 * color legend.
	 */
	private void addGeoBubbleLegend() {

		IRegion legendRegion = getLegendSettings();
		if (legendRegion == null) {
			return;
		}

		VisuState constraint = ((VisuState) legendRegion.getPropertyValue("constraint"));
		String constraintId = constraint.getId();

		ChartElement legendElt = new LegendElement(this);

		baseLayout_.addLegendElt(legendElt, Layout.fromString(constraintId), Layout.getLayoutSize(
				legendRegion, baseLayout_.getWidth(), baseLayout_.getHeight()));

		if (legendMode_.compareToIgnoreCase("size-legend") == 0) {
			generateBubbleSizeLegendBox(legendElt, legendRegion);
		} else {
			generateBubbleColorLegendBox(legendElt, legendRegion);
		}
	}

	private void generateBubbleColorLegendBox(ChartElement legendElt, IRegion legendRegion) {
		int iLayoutConstraint = (legendElt == null) ? 0
				: baseLayout_.getElementConstraint("LEGEND");
		legendBoxColor_ = initializeLegendBox(legendRegion, this, false);
		if (legendBoxColor_ != null) {
			legendBoxColor_.setHorizontal((iLayoutConstraint == 1)
					|| (iLayoutConstraint == 2));
		}

		ColorAdapter dynamicPalette = driverSettings_.getDynamicColorPalette();

		MeasureValues measureValues = dataManager_.getFeedMeasureHandler().getMeasureValues();
		// A geobubble color legend has one key: the measure title with the first palette color and
		// a circle marker.
		legendBoxColor_.addKey(
				DataHandler.getDataContainerAdapter(dataManager_.getGraphicInstance(), measureValues)
						.getTitle(), dynamicPalette.getColor(0), new DataContext(
						new MeasureValuesContext[] { new MeasureValuesContext(measureValues) },
						null), VisuMarker.STANDARD_CIRCLE);

		baseLayout_.setLegendVisible(legendRegion.getLayoutPolicy());
	}

	/**
	 * Generates Bubble size legend for Geobubble and geopiebubble
	 */
	private void generateBubbleSizeLegendBox(ChartElement legendElt, IRegion legendRegion) {
		// Builds up to three size keys (max, min, mid) and hides the legend entirely when no
		// usable value is found.
		ColorAdapter dynamicPalette = driverSettings_.getDynamicColorPalette();
		// Alpha 128 out of 255 gives a half-transparent fill.
		VisuColor fillColor = dynamicPalette.getColor(0).replaceAlpha(128);

		IRegion plotareaRegion = getRootSettings().getRegion("root/plotarea");
		// bscale divides the available extent in computePlotareaSize, so it sets how many largest
		// bubbles fit across.
		double maxScale = ((VisuInteger) plotareaRegion.getPropertyValue("bscale")).intValue();

		// Compute max scale*value of bubbles
		double maxValue = -Double.MAX_VALUE;
		double minValue = Double.MAX_VALUE;
		double midValue;

		if (layoutType_ == LayoutType.PIEONGEO) {
			// Dataset i is checked against map item i. A null array means there are no map items,
			// so every dataset counts.
			boolean[] mapItemInfo = getMapItemValidity();
			ArrayList<Double> values = new ArrayList<Double>();
			int dataSetCount = dataManager_.getFeedMeasureHandler().getDataSetCount();
			for (int i = 0; i < dataSetCount; ++i) {
				// Hidden map item should not be calculated
				if (mapItemInfo == null || mapItemInfo[i]) {
					double summary = dataManager_.getFeedMeasureHandler().getAggregation(i,
							1, true, true, true);

					// 1.7E308 marks a missing value
					if (summary == 1.7E308 || Double.isNaN(summary) || Double.isInfinite(summary)
							|| summary == 0.0) {
						continue;
					}

					maxValue = Math.max(maxValue, summary);
					minValue = Math.min(minValue, summary);

					values.add(summary);
				}
			}

			// sort the aggregated values
			Collections.sort(values, new MinMaxHelper.DoubleValueComparator());
			// Takes the element at size/2, which is the upper median for even counts. For example,
			// [2, 5, 7, 9] gives 7. An empty list gives the missing marker.
			midValue = values.size() > 0 ? values.get(values.size() / 2)
					: 1.7E308;
			// maxValue becomes the largest magnitude, so negative sums size the scale too. For
			// example, sums -12 and 4 give maxValue 12 and minValue -12.
			maxValue = Math.max(maxValue, Math.abs(minValue));
		} else {
			boolean[][] valueWithValidMapInfo = getValuesValidity();
			// The same largest-magnitude rule applies here. The absolute non-zero minimum only
			// widens maxValue; minValue is fetched again for the labels and widths.
			maxValue = dataManager_.getFeedMeasureHandler().getMax(true, true, true,
					valueWithValidMapInfo);

			minValue = Math.abs(dataManager_.getFeedMeasureHandler().getMinExcludeZero(false, true,
					true, valueWithValidMapInfo));
			maxValue = Math.max(maxValue, minValue);
			minValue = dataManager_.getFeedMeasureHandler().getMinExcludeZero(true, true, true,
					valueWithValidMapInfo);
			midValue = dataManager_.getFeedMeasureHandler().getMid(true, true, true, true,
					valueWithValidMapInfo);
		}
		// Without a mid value there is no size legend.
		boolean hasValidValue = midValue != 1.7E308;
		// In case there is only a measure in feed, there is no geographical data
		// In this case legend for size will not be displayed
		if (hasValidValue && !hasGeographicData())
			hasValidValue = false;

		// Labels format
		NumericFormatterAdapter formatter = null;
		IFormatPattern formatPattern = dataManager_.getFeedMeasureHandler().getDataContainer()
				.getFormat();
		if (formatPattern != null && !formatPattern.equals(FormatHelper.UNDEFINED_FORMAT)) {
			formatter = new NumericFormatterAdapter(getGraphicInstance(),
					(INumericFormatPattern) formatPattern);
		}
		// The missing marker gives an empty label.
		String maxValueStr = 1.7E308 == maxValue ?
				"": LabelFormatter.getFormattedLabel(maxValue, formatter);
				String minValueStr = 1.7E308 == minValue ?
						"": LabelFormatter.getFormattedLabel(minValue, formatter);
						String midValueStr = 1.7E308 == midValue ?
								"": LabelFormatter.getFormattedLabel(midValue, formatter);

								// The longest of the three labels is used for the trial keys, so
								// the measured legend reserves enough room.
								String maxLenValueStr = ((maxValueStr.length()) >= (minValueStr.length()) ? maxValueStr
										: minValueStr);
								maxLenValueStr = ((maxLenValueStr.length()) >= (midValueStr.length()) ? maxLenValueStr
										: midValueStr);

								int iLayoutConstraint = (legendElt == null) ? 0
										: baseLayout_.getElementConstraint("LEGEND");
								boolean isHorizontal = (iLayoutConstraint == 1)
										|| (iLayoutConstraint == 2);

								Size plotareaSize = computePlotareaSize(legendRegion, isHorizontal,
										fillColor, maxScale, maxLenValueStr);

								// Compute the size of circle according to scale
								double maxWidth;
								double minWidth;
								double midWidth;
								String scalingMode = ((VisuState) plotareaRegion
										.getPropertyValue("bubble-scaling-mode"))
												.getId();
								// In perceptual mode width grows as value^0.57. A value 100 times
								// larger is drawn about 13.8 times wider. In the other mode width
								// is proportional to value.
								if (scalingMode.compareToIgnoreCase("perceptual") == 0) {
									double scale = ValueUtilities.computePerceptualBubbleScaling(
											maxScale, maxValue, plotareaSize.getWidth(),
											plotareaSize.getHeight());
									maxWidth = Math.pow(Math.abs(maxValue), 0.57) * scale;
									minWidth = Math.pow(Math.abs(minValue), 0.57) * scale;
									midWidth = Math.pow(Math.abs(midValue), 0.57) * scale;
								} else {
									double scale = ValueUtilities.computeBubbleScaling(maxScale,
											maxValue, plotareaSize.getWidth(),
											plotareaSize.getHeight());
									maxWidth = Math.abs(maxValue * scale);
									minWidth = Math.abs(minValue * scale);
									midWidth = Math.abs(midValue * scale);
								}
								// If all three widths are zero there is nothing to draw.
								if(midWidth==0 && minWidth==0 && maxWidth==0) hasValidValue = false;
								// A fresh box, which drops the two trial keys that
								// computePlotareaSize added.
								legendBoxSize_ = initializeLegendBox(legendRegion, this, true);
								if (legendBoxSize_ != null) {
									legendBoxSize_.setHorizontal(isHorizontal);
								}

								MeasureValues measureValues = dataManager_.getFeedMeasureHandler()
										.getMeasureValues();

								if (hasValidValue) {

									// Circle is suppposed to be a perfect symbol
									long markerWidth;
									String markerString;

									// The marker size is half the width, rounded, and at least 1
									// for any positive width. Width 3 gives 2; width 0.4 gives 1;
									// width 0 gives 0. The number inside the brackets carries this
									// value.
									markerWidth = (maxWidth > 0.0) ? Math.max(Math.round(maxWidth / 2.0),
											1) : 0;
									markerString = "0;[0;0;" + String.valueOf(markerWidth) + "]";
									legendBoxSize_.addKey(maxValueStr, fillColor, new DataContext(
											new MeasureValuesContext[] { new MeasureValuesContext(
													measureValues) }, null), new VisuMarker(
															markerString));
									// Keys are added in the order max, min, mid. min is skipped
									// when it equals max, and mid is skipped when missing or equal
									// to either, so there are one to three keys.
									if (minValue != maxValue) {
										markerWidth = (minWidth > 0.0) ? Math.max(
												Math.round(minWidth / 2.0), 1) : 0;
												markerString = "0;[0;0;" + String.valueOf(markerWidth) + "]";
												legendBoxSize_.addKey(minValueStr, fillColor,
														new DataContext(new MeasureValuesContext[] { new MeasureValuesContext(
																measureValues) }, null),
																new VisuMarker(markerString));
									}

									if (midValue != 1.7E308 && midValue != maxValue
											&& midValue != minValue) {
										markerWidth = (midWidth > 0.0) ? Math.max(
												Math.round(midWidth / 2.0), 1) : 0;
												markerString = "0;[0;0;" + String.valueOf(markerWidth) + "]";
												legendBoxSize_.addKey(midValueStr, fillColor,
														new DataContext(new MeasureValuesContext[] { new MeasureValuesContext(
																measureValues) }, null),
																new VisuMarker(markerString));
									}

									baseLayout_.setLegendVisible(legendRegion.getLayoutPolicy());
								} else {
									baseLayout_.setLegendVisible(IRegion.LAYOUT_POLICY_NEVER);
								}

	}

	/**
	 * Initialize the legend box from the region settings
	 */
	protected LegendBox initializeLegendBox(IRegion legendSettings, ChartAdapter chart,
			boolean isSizeLegend) {
		// default value is -1(no group)
		int colorLegendIdx = -1;
		int sizeLegendIdx = -1;
		// Only the combined mode puts the two boxes into separate groups.
		if (legendMode_.compareToIgnoreCase("color-size-legend") == 0) {
			sizeLegendIdx = LEGEND_SIZE_INDEX;
			colorLegendIdx = LEGEND_COLOR_INDEX;
		}
		LegendBox legendBox;
		if (legendSettings == null) {
			if (!isSizeLegend) {
				legendBox = new LegendBox(chart, null, null, null, 0,
						4, 0,
						0, 0, colorLegendIdx);
			} else {
				legendBox = new BubbleSizeLegendBox(chart, null, null, null,
						0, 4,
						0, 0, 0, sizeLegendIdx);
			}
		} else {
			VisuColor bgColor = (VisuColor) legendSettings
					.getPropertyValue("background-color");

			VisuColor edgeColor = (VisuColor) legendSettings.getPropertyValue("border-color");

			VisuFont font = (VisuFont) legendSettings.getPropertyValue("font");
			int mode = TextUtilities
					.fromString((((VisuState) legendSettings.getPropertyValue("textpolicy"))
							.getId()));

			int orientation = TextUtilities
					.fromString((((VisuState) legendSettings
							.getPropertyValue("orientation")).getId()));

			int margin = ((VisuInteger) legendSettings.getPropertyValue("margin")).intValue();
			int border = ((VisuInteger) legendSettings.getPropertyValue("border-width"))
					.intValue();
			int alignment = getAlignmentValue(legendSettings);

			if (!isSizeLegend) {
				legendBox = new LegendBox(chart, font, bgColor, edgeColor, mode, orientation,
						alignment, margin, border, colorLegendIdx);
			} else {
				legendBox = new BubbleSizeLegendBox(chart, font, bgColor, edgeColor, mode,
						orientation, alignment, margin, border, sizeLegendIdx);
			}
		}
		return legendBox;
	}

	/**
	 * Compute size for plot area when data is not with maximum size Algorithm: do as geobubble does
	 * till difference between consecutive iterations is less than a pixel
	 */
	protected Size computePlotareaSize(IRegion legendRegion, boolean isLegendHorizontal,
			VisuColor fillColor, double maxScale, String maxValue) {
		// Side effects: legendBoxSize_ is replaced, and legendBoxes_ is reset to the size box,
		// plus the color box in color-size mode. In that mode legendBoxColor_ must already exist.
		legendBoxSize_ = initializeLegendBox(legendRegion, this, true);
		if (legendBoxSize_ != null)
			legendBoxSize_.setHorizontal(isLegendHorizontal);
		if (legendBoxes_ == null) {
			legendBoxes_ = new ArrayList<LegendBox>();
		}
		legendBoxes_.clear();
		legendBoxes_.add(legendBoxSize_);

		// backup color legend
		ArrayList<LegendItem> oriColorLegendKeys = null;
		// The color keys are copied before the trial layouts and put back after each one, so the
		// trials leave the color legend as it was.
		if (legendMode_.compareToIgnoreCase("color-size-legend") == 0) {
			oriColorLegendKeys = new ArrayList<LegendItem>();
			oriColorLegendKeys.addAll(legendBoxColor_.getKeys());
			legendBoxes_.add(legendBoxColor_);
		}
		baseLayout_.setLegendVisible(legendRegion.getLayoutPolicy());

		MeasureValues measureValues = dataManager_.getFeedMeasureHandler().getMeasureValues();
		Size size = baseLayout_.getElementSize("LEGEND");
		double oriLegendWidth;
		double oriLegendHeight;
		double symbolSize;
		// With no legend size set, a horizontal legend takes the full width and a third of the
		// height. For a 900x600 chart with maxScale 10, the legend is 200 high and symbolSize =
		// min(900, 400) / 10 = 40.
		if (isLegendHorizontal) {
			oriLegendWidth = (size != null && size.getWidth() > 0) ? size.getWidth() : baseLayout_
					.getWidth();
			oriLegendHeight = (size != null && size.getHeight() > 0) ? size.getHeight() : baseLayout_
					.getHeight() / 3;
			// Assume the legend height is 1/3 height of chart;
			symbolSize = Math.min(baseLayout_.getWidth(), baseLayout_.getHeight()
					- oriLegendHeight)
					/ maxScale;
		} else {
			oriLegendWidth = (size != null && size.getWidth() > 0) ? size.getWidth() : baseLayout_
					.getWidth() / 3;
			oriLegendHeight = (size != null && size.getHeight() > 0) ? size.getHeight() : baseLayout_
					.getHeight();
			// Assume the legend width is 1/3 width of chart;
			symbolSize = Math.min(baseLayout_.getWidth() - oriLegendWidth, baseLayout_.getHeight())
					/ maxScale;
		}

		Size plotareaSize = new Size(0, 0);
		// Each pass sizes the two trial keys to symbolSize, lays out, measures the body and
		// restores the state. The size then moves halfway toward the measured one, for example 40
		// and 36 give 38. After at most five passes the last measured size is returned, even if it
		// has not converged.
		for (int i = 0; i < MAX_BUBBLE_SIZE_LEGEND_TIMES; i++) {
			long markerWidth = (symbolSize > 0.0) ? Math.max(Math.round(symbolSize / 2.0), 1) : 0;
			String markerString = "0;[0;0;" + String.valueOf(markerWidth) + "]";
			if (i == 0) {
				// Two identical keys on the first pass. Later passes only change their markers, so
				// the key count stays at two.
				legendBoxSize_.addKey(maxValue, fillColor, new DataContext(
						new MeasureValuesContext[] { new MeasureValuesContext(measureValues) },
						null), new VisuMarker(markerString));

				legendBoxSize_.addKey(maxValue, fillColor, new DataContext(
						new MeasureValuesContext[] { new MeasureValuesContext(measureValues) },
						null), new VisuMarker(markerString));
			} else {
				legendBoxSize_.modifyLegendSymbol(0, new VisuMarker(markerString));
				legendBoxSize_.modifyLegendSymbol(1, new VisuMarker(markerString));
			}
			// layout base layout
			VisuState oriLegendVisibility = baseLayout_.getLegendVisibility();
			VisuState oriTitleVisibility = baseLayout_.getTitleVisibility();

			double oriX = baseLayout_.getX();
			double oriY = baseLayout_.getY();
			double oriWidth = bodyLayout_.getWidth();
			double oriHeight = bodyLayout_.getHeight();
			baseLayout_.layout(null, false, false);
			plotareaSize.setHeight(bodyLayout_.getSize().getHeight());
			plotareaSize.setWidth(bodyLayout_.getSize().getWidth());

			// roll back
			baseLayout_.setLegendVisible(oriLegendVisibility);
			baseLayout_.setTitleVisible(oriTitleVisibility);
			baseLayout_.setX(oriX);
			baseLayout_.setY(oriY);
			bodyLayout_.setSize(oriWidth, oriHeight);
			// The legend element goes back to the original or default size computed above.
			baseLayout_.getElement("LEGEND").setSize(oriLegendWidth,
					oriLegendHeight);
			// Reset the legend keys if needed
			if (oriColorLegendKeys != null) {
				legendBoxColor_.setKeys(oriColorLegendKeys);
				legendBoxColor_.resetLegendInfo();
			}
			// If difference between two consecutive iteration is less than a pixel, break
			double newSize = Math.min(plotareaSize.getWidth(), plotareaSize.getHeight()) / maxScale;
			if (Math.abs(symbolSize - newSize) <= MAX_BUBBLE_SIZE_LEGEND_DIFFERENCE) {
				break;
			} else {
				symbolSize += (newSize - symbolSize) / 2;
			}

		}
		return plotareaSize;
	}

	private int getAlignmentValue(IRegion region) {
		String halign = ((VisuState) region.getPropertyValue("text-align")).getId();
		String valign = ((VisuState) region.getPropertyValue("vertical-align")).getId();
		// Horizontal and vertical flags are ORed into one value.
		return TextUtilities.fromString(halign) | TextUtilities.fromString(valign);
	}

	public ChartElement addTitle() {
		// Requires a root/title region; unlike root/legend, it is not checked for null.
		IRegion titleRegion = driverSettings_.getRegion("root/title");

		ChartElement titleElt = new TitleElement(this, titleRegion);

		VisuState constraint = ((VisuState) titleRegion.getPropertyValue("constraint"));
		String constraintId = constraint.getId();

		baseLayout_.addTitleElt(titleElt, Layout.fromString(constraintId), Layout.getLayoutSize(
				titleRegion, baseLayout_.getWidth(), baseLayout_.getHeight()));
		baseLayout_.setTitleVisible(titleRegion.getLayoutPolicy());

		return titleElt;
	}

	public void layout(VisuGraphicMap graphicMap, boolean retrieveInvisible) {
		baseLayout_.layout(graphicMap, retrieveInvisible);
		// in case of the never display legend, reset the legend region as empty.
		IRegion legendRegion = getLegendSettings();
		// A never-shown legend reports an empty rectangle as its area.
		if (null != legendRegion && IRegion.LAYOUT_POLICY_NEVER.equals(baseLayout_
				.getLegendVisibility())) {
			RegionCoordinates rc = new RegionCoordinates(RegionShape.RECTANGLE, new double[] { 0.0,
					0.0, 0.0, 0.0 });
			legendRegion.setRegionCoordinates(rc);
		}

		// Zones are built after layout because they read region coordinates.
		if (retrieveFeedingZones())
			createFeedingZones();
	}

	private IRegion getLegendSettings() {
		return driverSettings_.getRegion("root/legend");
	}

	public void renderChar(IDrawArea da) {
		baseLayout_.render(da);
	}

	public IRegion getRootSettings() {
		return driverSettings_.getRegion("root");
	}

	/**
	 * Get the title of the dataset associated with the legend to display
	 * 
	 * @return the title of the dataset associated with the legend to display
	 */
	public String getLegendTitle() {
		String title = null;
		if (layoutType_ == LayoutType.GEOBUBBLE) {
			title = dataManager_.getFeedMeasureHandler().getTitle();
		} else if (layoutType_ == LayoutType.PIEONGEO) {
			if (legendMode_.compareToIgnoreCase("size-legend") == 0) {
				title = dataManager_.getFeedMeasureHandler().getTitle();
			} else {
				title = dataManager_.getMapCompositerDimensionHandler() != null ? dataManager_
						.getMapCompositerDimensionHandler().getTitle() : dataManager_
						.getFeedMeasureHandler().getTitle();
			}
		} else {
			// Choropleth charts reach this branch, and it requires a measure-based coloring
			// handler.
			title = dataManager_.getMBC().getFeedMeasuresHandler().getTitle();
		}
		return title;
	}

	/**
	 * Get the dimension used for the legend
	 * 
	 * @return the dimension handler for the legend
	 */
	public FeedDimensionsHandler getLegendFeedDimensionsHandler() {
		return null;
	}

	/**
	 * Get the data context for the legend
	 * 
	 * @return the data context for the legend
	 */
	public DataContext getLegendTitleDataContext() {
		// FIXME : manage DataContext
		return null;
	}

	/**
	 * The color box is returned for both color-legend and color-size-legend.
	 */
	public LegendBox getLegendBox() {
		// in case of size legend
		if (legendMode_.compareToIgnoreCase("size-legend") == 0) {
			return legendBoxSize_;
		}
		return legendBoxColor_;
	}

	public double getSimplificationFactor() {
		return driverSettings_.getSimplificationFactor();
	}

	public boolean showTotal() {
		return false;
	}

	public int getNextDynamicRegionIdx() {
		return 0;
	}

	public TextBox displayTitle(double width, double height, BaseGeoLayout pc) {
		IRegion titleRegion = driverSettings_.getRegion("root/plotarea/title");

		VisuFont font = (VisuFont) titleRegion.getPropertyValue("font");
		String label = dataManager_.getFeedMeasureHandler().getDataName(pc.getDatasetIndex());
		int titleBoxMargin = ((VisuInteger) titleRegion.getPropertyValue("margin"))
				.intValue();

		TextBox titleBox = new TextBox(label, font, 0,
				(VisuColor) titleRegion.getPropertyValue("background-color"),
				(VisuColor) titleRegion.getPropertyValue("border-color"),
				1, 4,
				10, titleBoxMargin,
				((VisuInteger) titleRegion.getPropertyValue("border-width")).intValue(),
				TextUtilities.HighlightMode.COMPLETE, dataManager_.getGraphicInstance());

		titleBox.layout(new Size(width, height));

		// Now that we know the title height we can modify the plot layout size
		pc.setSize(pc.getWidth(), pc.getHeight() - titleBox.getHeight());

		BaseGeoLayout bgl = (BaseGeoLayout) bodyLayout_;

		double titleBoxX = bgl.getX();
		// Integer division: a margin of 5 adds 2. The title sits below the body, whose height was
		// already reduced by the title height.
		double titleBoxY = bgl.getHeight() + bgl.getY() + titleBoxMargin / 2;

		pc.setTitleInfo(titleBox, titleBoxX, titleBoxY);

		return titleBox;
	}

	public void setShowTitleLabel(boolean showTitleLabel, double maxTitleHeight) {
		showTitleLabel_ = showTitleLabel;
		maxTitleHeight_ = maxTitleHeight;
	}

	public boolean getShowTitleLabel() {
		return showTitleLabel_;
	}

	public double getMaxTitleHeight() {
		return maxTitleHeight_;
	}

	public DataContext calculateTitleDataContext(IDataManager dm, int chartIdx) {
		BaseGeoLayout geoLayout = ((BaseGeoLayout) bodyLayout_);

		FeedMeasuresHandler measuresHandler = dm.getFeedMeasureHandler();
		FeedDimensionsHandler dimensionsHandler = dm.getTitleDimensionHandler();

		if (dimensionsHandler == null)
			return null;

		// Get MeasureValuesContext
		MeasureValues mv = (MeasureValues) measuresHandler.getDataContainer();
		MeasureValuesContext mvc = new MeasureValuesContext(mv);

		// Create DimensionLabelContexts
		ArrayList<DimensionLabelsContext> dimLabels = new ArrayList<DimensionLabelsContext>();

		IMember[] dimentionsArray = dm.getTitleDims(chartIdx);//object array indexed by axis

		// Axes are walked from last to first, so the contexts are in reverse axis order.
		for (int i = dimentionsArray.length - 1; i >= 0; --i) {
			InfoHolder driverInfo = dimentionsArray[i].getDriverInfo();
			dimLabels
					.add(driverInfo == null ? new DimensionLabelsContext(dimentionsArray[i]
							.getValue(), dimentionsArray[i].getLevel(), dimentionsArray[i]
							.getClientInfo(), dimensionsHandler.getDimensionLabels(dimentionsArray[i]
									.getDimensionIndex()))
							: new DimensionLabelsContextWithDriverInfo(dimentionsArray[i].getValue(),
									dimentionsArray[i].getLevel(), dimentionsArray[i]
											.getClientInfo(), driverInfo, dimensionsHandler
											.getDimensionLabels(dimentionsArray[i]
													.getDimensionIndex())));
		}

		// Create DataContext
		DataContext dc = new DataContext(new MeasureValuesContext[] { mvc },
				dimLabels.toArray(new DimensionLabelsContext[dimLabels.size()]),
				new int[] { geoLayout.getDatasetIndex() });

		geoLayout.setTitleContext(dc);

		return dc;
	}

	public void setFeatureIDsFromData(List<FeatureIdentifier> featureIDsFromData) {
		featureIDsFromData_ = featureIDsFromData;
	}

	/**
	 * These lazy getters return the stored list itself, so changes by callers persist.
	 */
	public List<FeatureIdentifier> getFeatureIDsFromData() {
		if (featureIDsFromData_ == null) {
			featureIDsFromData_ = new ArrayList<FeatureIdentifier>();
		}

		return featureIDsFromData_;
	}

	public void setFeatureLongLats(ArrayList<Object> featureLongLats) {
		featureLongLats_ = featureLongLats;
	}

	public ArrayList<Object> getFeatureLongLats() {
		if (featureLongLats_ == null) {
			featureLongLats_ = new ArrayList<Object>();
		}

		return featureLongLats_;
	}

	/**
	 * Update old composite graphic overlaps with bigger ones. An overlap replaces the stored one at
	 * the same index when the stored one has no value or a smaller width.
	 * 
	 * @param comGraphics
	 */
	public void updateWithBiggerCompositeGraphics(final List<CompositeGraphic> comGraphics) {
		// The first call copies the list. Later calls compare by index, and those lists must not
		// be longer than the first. Stored widths [10, none, 8] updated with [12, 5, none] give
		// [12, 5, 8].
		if (globalCompositeGraphics_ == null) {
			globalCompositeGraphics_ = new ArrayList<CompositeGraphic>();
			globalCompositeGraphics_.addAll(comGraphics);
		} else {
			// Update the overlap graphics
			int index = 0;
			for (CompositeGraphic overlap : comGraphics) {
				if (overlap.isNoValue()) {
					index++;
					continue;
				}

				CompositeGraphic globalOverlap = globalCompositeGraphics_.get(index);
				// if the existing width is smaller Or if it is no value. we update the composite
				if ((!globalOverlap.isNoValue() && globalOverlap.getWidth() < overlap.getWidth())
						|| globalOverlap.isNoValue()) {
					// Update composite graphics
					globalCompositeGraphics_.set(index, overlap);
				}

				index++;
			}
		}
	}

	public List<CompositeGraphic> getGlobalCompositeGraphics() {
		// lazy creation
		if (globalCompositeGraphics_ == null) {
			globalCompositeGraphics_ = new ArrayList<CompositeGraphic>();
		}

		return globalCompositeGraphics_;
	}

	/**
	 * Return the feature for the given identifier, cached after the first lookup
	 * 
	 * @return the feature
	 */
	public Feature getFeatureWithCRS(FeatureIdentifier currentFeatId, GeoHierarchy hierarchy) {

		// Try to find a local feature (in the cache for instance)
		Feature feature = null;

		// Matches by equals. A stored null is treated as a miss, so that identifier is requested
		// from the feature manager again.
		for (final FeatureIdentifier featureId : featureIdentifierMap_.keySet()) {
			if (featureId.equals(currentFeatId)) {
				feature = featureIdentifierMap_.get(featureId);
				break;
			}
		}

		if (feature == null) {
			feature = featureManager_.getFeatureWithCRS(currentFeatId, hierarchy);

			featureIdentifierMap_.put(currentFeatId, feature);
		}

		return feature;
	}

	public LayoutType getLayoutType() {
		return layoutType_;
	}

	/**
	 * In color-size mode the color box must be built before the size box, because
	 * computePlotareaSize copies its keys. legendBoxes_ is rebuilt afterwards because it still
	 * holds the discarded trial size box.
	 */
	private void addGeoPieLegend() {
		IRegion legendRegion = getLegendSettings();
		if (legendRegion == null) {
			return;
		}

		VisuState constraint = ((VisuState) legendRegion.getPropertyValue("constraint"));
		String constraintId = constraint.getId();

		ChartElement legendElement = null;
		// in case of color size legend
		if (legendMode_.compareToIgnoreCase("color-size-legend") == 0) {
			legendElement = new CombinedLegendElement(this);
		} else {
			legendElement = new LegendElement(this);
		}

		baseLayout_.addLegendElt(legendElement, Layout.fromString(constraintId), Layout
				.getLayoutSize(legendRegion, baseLayout_.getWidth(), baseLayout_.getHeight()));
		// in case of size legend
		if (legendMode_.compareToIgnoreCase("size-legend") == 0) {
			generateBubbleSizeLegendBox(legendElement, legendRegion);
			// in case of color-legend
		} else if (legendMode_.compareToIgnoreCase("color-legend") == 0) {
			generateGeoPieColorLegendBox(legendElement, legendRegion);
			// in case of color size legend
		} else {
			if (legendBoxes_ == null) {
				legendBoxes_ = new ArrayList<LegendBox>();
			}
			generateGeoPieColorLegendBox(legendElement, legendRegion);
			generateBubbleSizeLegendBox(legendElement, legendRegion);
			legendBoxes_.clear();
			// add two legend box
			// the sequence is important
			// 1. size legend box, 2 color legend box
			legendBoxes_.add(legendBoxSize_);
			legendBoxes_.add(legendBoxColor_);
		}
	}

	/**
	 * One key per compositer label. A style color from the item's context comes first, then the
	 * label's dimension style, then the measure style. Without any style, a transparency from the
	 * style managers can still be applied to the palette color.
	 */
	private void generateGeoPieColorLegendBox(ChartElement legendElement, IRegion legendRegion) {
		ArrayList<LegendItem> legendItems = new ArrayList<LegendItem>();
		HashMap<Integer, LegendGroup> legendGroups = new HashMap<Integer, LegendGroup>();
		generateLegend(this, dataManager_, false, legendItems, legendGroups);

		int iLayoutConstraint = (legendElement == null) ? 0
				: baseLayout_.getElementConstraint("LEGEND");
		legendBoxColor_ = initializeLegendBox(legendRegion, this, false);
		if (legendBoxColor_ != null) {
			legendBoxColor_.setHorizontal((iLayoutConstraint == 1)
					|| (iLayoutConstraint == 2));
		}

		ColorAdapter dynamicColorPalette = driverSettings_.getDynamicColorPalette();
		

		int mcount = 0;
		boolean hasRC = false;

		for (int i = 0; i < legendItems.size(); i++) {
			// FIXME: manage style
			LegendItem legendItem = legendItems.get(i);
			VisuColor color = legendItem.getColor();
			// A style color for the item takes precedence over the palette color
			// (calling getColor(i, true, null, context))

			// Style : Style from user INDEX_CONFIGURATION (style#index=...)
			VisuColor styleColor = null;
			DataContext dc = legendItem.getDataContext();
			DataStyle sdc = dc == null ? null : getGraphicInstance().getStyleManager().getStyle(dc,
					true);
			if (sdc != null && sdc.getColor() != null && !sdc.getColor().isTransparent()) {
				styleColor = sdc.getColor();
			}
			DimensionLabelsContext[] dlc = null;
			MeasureValuesContext[] mvc = null;

			if (styleColor == null && dc != null) {
				dlc = dc.getDimensionLabelsContexts();
				mvc = dc.getMeasureValuesContexts();
			}
			boolean dt = false;
			// Per-label styling only applies when the context has exactly one dimension.
			if (styleColor == null && mcount<2 && dlc != null && dlc.length == 1) {
				DataStyleManager dsm = getGraphicInstance().getStyleManager(
						dlc[0].getDimensionLabels());

				if (dsm != null) {
					styleColor = dsm.getColor(legendItem.getLabel(),
							(dc.getAxisIndexes() == null) ? -1
									: dc.getAxisIndexes()[0]);
					dt = dsm.isTransparencyMode();
				}
			}

			// transparency Check when style is null
			if (styleColor == null) {
				if (mvc != null && mvc.length > 0) {
					styleColor = getGraphicInstance().getStyle(mvc[0].getMeasureValues()).getColor();
				}
			}
			// if style is there the check for transparency.
			else if (styleColor != null && dt && dlc.length==1) {
					// perform transparency check. ideally in this check dlc's length should be one.
					if (mvc != null && mvc.length > 0) {

						VisuColor lc = getGraphicInstance().getStyle(mvc[0].getMeasureValues())
								.getColor();
						// the measure color gets the transparency held in the red part of the style color
						if (lc != null && lc.getColorType() == VisuColorType.RGBA) {
							styleColor = new VisuColorEx((VisuRGBA) lc.getColorContent(), 2, ((VisuRGBA) styleColor.getColorContent()).getRed());
						}
					}
					
					// With a single axis, a single value group and a single measure, this
					// measure's color replaces the result above, keeping the same transparency.
					DatasetDescriptor dsd = getGraphicInstance().getDataDescriptor()
							.getDatasetDescriptor();
					if (dsd.getAxes().size() == 1 && dsd.getValueGroups().size() == 1
							&& ((MeasureValuesGroup) dsd.getValueGroups().get(0))
									.getMeasureValues().size() == 1) {
						MeasureValues mv = (MeasureValues) ((MeasureValuesGroup) dsd.getValueGroups().get(0))
								.getMeasureValues().get(0);
						VisuColor lc = getGraphicInstance().getStyle(mv).getColor();
						// the measure color gets the transparency held in the red part of the style color
						if (lc != null && lc.getColorType() == VisuColorType.RGBA) {
							styleColor = new VisuColorEx((VisuRGBA) lc.getColorContent(), 2, ((VisuRGBA) styleColor.getColorContent()).getRed());
						}
					}
			}

			if (styleColor != null) {
				if (color == null) {
					color = dynamicColorPalette.getColor(i, true, null, dc);
				}
				// An extended palette color is combined with a plain RGBA style through
				// deriveColor instead of being replaced.
				if (color instanceof VisuColorEx && !(styleColor instanceof VisuColorEx)  && styleColor.getColorContent() instanceof VisuRGBA) {
					color = ((VisuColorEx) color).deriveColor((VisuRGBA) styleColor.getColorContent());
				} else
					color = styleColor;
			}
			// if styleColor is null then do some checks for transparency and color
			// keep track of color
			else
			{
				//perform transparency and color checks only if metric color was not assigned due to unique red color
				if(!hasRC){
					
					// get the transparency for the current context
					double legendTrans = Double.NaN;
					// step 1 : if Json user config is there try getting the transparency from dsm
					if (dlc != null && dlc.length == 1 && (mvc == null || mvc.length == 0)
							&& getGraphicInstance().getStyleManager(dlc[0].getDimensionLabels()) != null) {
						legendTrans = getGraphicInstance().getStyleManager(
								dlc[0].getDimensionLabels()).getTransparency(legendItem.getLabel(),
								(dc.getAxisIndexes() == null) ? -1 : dc.getAxisIndexes()[0]);
					}

					// step : if Json config is not there, try getting the transparency easily
					if (Double.isNaN(legendTrans) && (dlc == null || dlc.length == 0) && mvc != null) {
						legendTrans = getGraphicInstance().getStyle(mvc[0].getMeasureValues())
								.getTransparency();
					}

					if (!Double.isNaN(legendTrans)) {
						if (color == null) {
							color = dynamicColorPalette.getColor(i, true, null,
									legendItem.getDataContext());
						}
						// Transparency from 0 to 1 becomes alpha from 0 to 255; 0.4 gives 102. The
						// color content must be RGBA.
						color = new VisuColorEx((VisuRGBA) color.getColorContent(),
								2, (int) Math.round(255.0 * legendTrans));
					}
				}
			}

			// last resort.
			if (color == null) {
				// Palette color chosen by item index.
				color = (styleColor == null) ? dynamicColorPalette.getColor(i, true, null,
						legendItem.getDataContext()) : styleColor;
			}

			legendBoxColor_.addKey(legendItem.getLabel(), color, legendItem.getDataContext(),
					legendItem.getVisuMarker(), legendItem.getGroupId(), legendItem
							.getFlagSpaceBeforeLabel());
		}
		legendBoxColor_.setGroups(legendGroups);
		baseLayout_.setLegendVisible(legendRegion.getLayoutPolicy());
	}

	/**
	 * Requires a map compositer dimension handler, so this only serves pie charts.
	 */
	private static void generateLegend(ILegendItemFactory lif, IDataManager dataManager,
			boolean isLegendHierarchical, ArrayList<LegendItem> legendItems,
			HashMap<Integer, LegendGroup> legendGroups) {
		FeedDimensionsHandler compositersHandler = dataManager.getMapCompositerDimensionHandler();
		compositersHandler.getLegendInfos(-1, lif, legendItems, legendGroups, true);
		// Bad thing: We need to change the label and group according to legendFeedDimensionHandler
		if (!isLegendHierarchical) {
			// Label i replaces item i's label, so labels must be at least as many as items. Group
			// ids are dropped, so the items are not grouped.
			String[] labels = compositersHandler.getLabels();
			// FIXME: We have no way to get the color of the georeferenced geopie label (according
			// to the label of the legend feed)
			// We can get it only for dimensions.
			DataStyleManager style = dataManager.getGraphicInstance().getStyleManager(
					compositersHandler.getDataContainer());
			for (int i = 0; i < legendItems.size(); ++i) {
				LegendItem legendItem = legendItems.get(i);
				// replace with dimension label
				legendItem.setLabel(labels[i]);
				// No Group id
				legendItem.setNoGroupId();
				// color replaces with this label
				if (style != null) {
					VisuColor col = style.getColor(legendItem.getLabel(), i);
					if (col != null) {
						legendItem.setColor(col);
					}
				}
			}
		}

		// precreate the data context
		DataIterator compositerItr = dataManager.getDataIterator(dataManager
				.getMapCompositerDimensionHandler());
		// Item i gets the iterator's i-th context. The loop stops at the shorter of the two, and
		// extra items keep no context.
		for (int i = 0; i < legendItems.size() && compositerItr.hasNext(); i++) {
			compositerItr.next();
			LegendItem legendItem = legendItems.get(i);
			DataContext dc = compositerItr.createDataContext();
			legendItem.setContext(dc);
		}
	}

	public LegendItem getNewItem(String label, int group) {
		return new LegendItemEncoder(label, group);
	}

	public LegendBox getLegendBox(int legendIdx) {
		return legendBoxes_ != null && legendBoxes_.size() > legendIdx ? legendBoxes_.get(legendIdx)
				: getLegendBox();
	}

	public int getLegendCount() {
		return legendBoxes_ != null ? legendBoxes_.size() : 1;
	}

	public String getLegendTitle(int legendIdx) {
		LegendBox legendBox = getLegendBox(legendIdx);
		if (legendBox instanceof BubbleSizeLegendBox) {
			return dataManager_.getFeedMeasureHandler().getTitle();
		} else {
			return getLegendTitle();
		}

	}

	public FeedDimensionsHandler getLegendFeedDimensionsHandler(int legendIdx) {
		return getLegendFeedDimensionsHandler();
	}

	public DataContext getLegendTitleDataContext(int legendIdx) {
		return getLegendTitleDataContext();
	}

	/**
	 * Only the last dimension on the analysis axis is examined. One holder with a feature-id or
	 * lng-lat key is enough; an empty value still counts here, unlike in getMapItemValidity.
	 */
	private boolean hasGeographicData() {
		boolean hasGeographicData = false;
		FeedDimensionsHandler mapItemDimHandler = dataManager_.getMapItemDimensionHandler();
		// Get last axis on analysis axis
		DimensionLabelsAdapter[] dlList = mapItemDimHandler.getDataHolder().getDataAdapter()
				.getDataset().getAxisList()[mapItemDimHandler.getAnalysisAxisIndex()]
				.getDimensionLabelsList();
		// Get driverInformation on this axis
		if (dlList != null && dlList.length > 0) {
			InfoHolder[] holders = (InfoHolder[]) dlList[dlList.length - 1].getData().getDriverInfo();
			if (holders != null && holders.length > 0) {
				for (InfoHolder holder : holders) {
					if (holder != null) {
						if (holder.getProperties().containsKey("feature-id")) {
							hasGeographicData = true;
							break;
						} else if (holder.getProperties().containsKey("lng-lat")) {
							hasGeographicData = true;
							break;
						}
					}
				}
			}
		}
		return hasGeographicData;
	}

	/**
	 * Get feeding zones map This map contains the zones of legend NOTE: only in case feeder is involved
	 * 
	 * @return feeding zones map
	 */
	public FeedingZonesMap getFeedingZonesMap() {
		return feedingZonesMap_;
	}

	public void retrieveFeedingZones(boolean retrieveFeedingZones) {
		retrieveFeedingZones_ = retrieveFeedingZones;
	}

	protected boolean retrieveFeedingZones() {
		return retrieveFeedingZones_;
	}

	protected abstract void createFeedingZones();

	/**
	 * A zone is added only if feedDefId resolves and coordinates exist. Shared ids join the same
	 * zone, which is then also registered under feedDef.
	 */
	protected void addFeedingZone(FeedingZonesMap feedingZonesMap, String feedDefId,
			String[] ShareRCfeedDefIds, RegionCoordinates[] rcs) {
		FeedDef feedDef = dataManager_.getFeedDefById(feedDefId);
		if (feedDef != null && rcs != null && rcs.length > 0) {
			FeedingZone feedingZone = new FeedingZone(rcs, feedDef);
			feedingZonesMap.addZone(feedingZone);

			// Set associated FeedDefinition for feeding zone if needed.
			if (ShareRCfeedDefIds != null && ShareRCfeedDefIds.length > 0) {
				for (String feedId : ShareRCfeedDefIds) {
					feedingZone.addFeedDef(dataManager_.getFeedDefById(feedId));
				}

				feedingZonesMap.addZone(feedDef, feedingZone);
			}

		}

	}

	protected void addLegendFeedingZone(FeedingZonesMap feedingZonesMap, String feedId,
			String[] ShareRCfeedDefIds) {
		if (getLegendCount() <= 0)
			return;

		RegionCoordinates[] rcs = getGraphic().getRegion("root/legend")
				.getRegionCoordinates();
		if (rcs != null && rcs.length > 0) {
			addFeedingZone(feedingZonesMap, feedId, ShareRCfeedDefIds, rcs);
		}
	}

	/**
	 * Get for each map item whether it has a feature id or a longitude/latitude.
	 * Returns null when there is no map item.
	 */
	protected boolean[] getMapItemValidity() {
		// Get item data of the map
		DataIterator mapItemIter = dataManager_.getDataIterator(new FeedDimensionsHandler(
				dataManager_.getMapItemDimensionHandler().getFeeds(),
				dataManager_.getGraphicInstance(), false), false);

		// Walks a fresh handler over the map item feeds in data order. An item is valid when
		// either its feature-id or its lng-lat is non-empty.
		ArrayList<Boolean> validateFlags = new ArrayList<Boolean>();

		while (mapItemIter.hasNext()) {
			mapItemIter.next();
			String featureId = mapItemIter.getDriverInfo("feature-id");
			String lnglat = mapItemIter.getDriverInfo("lng-lat");

			if ((featureId == null || featureId.equals("")) && (lnglat == null || lnglat.equals(""))) {
				validateFlags.add(Boolean.FALSE);
			} else {
				validateFlags.add(Boolean.TRUE);
			}
		}

		if (validateFlags.size() == 0) {
			return null;
		}

		int index = 0;
		boolean[] flags = new boolean[validateFlags.size()];
		for (Boolean flag : validateFlags) {
			flags[index++] = flag;
		}

		return flags;
	}

	/**
	 * Returns the values to hide for Choropleth and geopies: a value is flagged (true) when its map
	 * item has no geographic data. With a title dimension the array is indexed by [map item][title],
	 * otherwise it has a single row indexed by map item. Returns null when nothing is to be hidden.
	 */
	public boolean[][] getValuesValidity() {
		// True marks a value to hide. Map items [T, F, T] with 2 titles give [[F,F],[T,T],[F,F]];
		// with no title handler they give [[F,T,F]]. A title handler with zero labels gives null,
		// so nothing is hidden.
		boolean[][] flags;
		// Some analyses don't have titles, so the title handler may be null.
		if (dataManager_.getTitleDimensionHandler() != null) {
			FeedDimensionsHandler titleFDH = new FeedDimensionsHandler(dataManager_
					.getTitleDimensionHandler().getFeeds(), dataManager_.getGraphicInstance(), false);

			int titles = titleFDH.getLabels(false).length;
			if (titles > 0) { // If there is no valid title, every valid map item should be
								// visible.
				boolean[] mapItems = getMapItemValidity();
				if (mapItems != null && mapItems.length > 0) {
					flags = new boolean[mapItems.length][titles];

					for (int i = 0; i < mapItems.length; i++) {
						for (int j = 0; j < titles; j++) {
							flags[i][j] = !mapItems[i];
						}
					}
					return flags;
				}
				return null;
			} else {
				return null;
			}
		} else {
			boolean[] mapItems = getMapItemValidity();
			if (mapItems == null || mapItems.length == 0) {
				return null;
			}

			flags = new boolean[1][mapItems.length];
			for (int i = 0; i < mapItems.length; i++) {
				flags[0][i] = !mapItems[i];
			}
			return flags;
		}
	}

}
