/*
 * Abstract base for geo map layer layouts: it draws one layer's plot area and records the
 * interactive regions that map screen shapes to data. In render, it converts the plot rectangle to
 * a latitude/longitude box, writes that box and the plot geometry into the graphic instance, and
 * paints the sea background. It then draws the context regions, lets the subclass draw its content
 * through doRender, and finally draws the optional title box. In layout, it builds the main and
 * title dynamic regions, and every sub-region draws its index from the shared regionIndex_
 * counter. Show-data label settings are read once from the graphic instance at construction, and
 * getLabelText uses them to build label text.
 */
package com.sap.geo.driver.placement;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.common.events.WarningEvent;
import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.commons.driver.adapters.placement.TextBoxElement;
import com.businessobjects.visualization.commons.driver.adapters.rendering.TextBox;
import com.businessobjects.visualization.commons.driver.adapters.utils.ValueUtilities;
import com.businessobjects.visualization.commons.driver.graphic.ColorAdapter;
import com.businessobjects.visualization.commons.driver.graphic.DrawUtilities;
import com.businessobjects.visualization.commons.driver.graphic.FormattedText;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.commons.driver.graphic.TextUtilities;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.formatting.FormatHelper;
import com.businessobjects.visualization.formatting.IFormatPattern;
import com.businessobjects.visualization.formatting.INumericFormatPattern;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.businessobjects.visualization.graphic.RegionShape;
import com.businessobjects.visualization.graphic.Size;
import com.businessobjects.visualization.graphic.SizeUnit;
import com.businessobjects.visualization.graphic.VisuBool;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuDouble;
import com.businessobjects.visualization.graphic.VisuFont;
import com.businessobjects.visualization.graphic.VisuFormat;
import com.businessobjects.visualization.graphic.VisuGraphicMap;
import com.businessobjects.visualization.graphic.VisuInteger;
import com.businessobjects.visualization.graphic.VisuState;
import com.businessobjects.visualization.graphic.VisuString;
import com.businessobjects.visualization.internal.util.Resources;
import com.sap.geo.driver.BaseGeoChart;
import com.sap.geo.driver.GeoChart;
import com.sap.geo.driver.data.IDataManager;
import com.sap.geo.driver.feature.FeatureManager;
import com.sap.geo.driver.label.formatter.LabelFormatter;
import com.sap.geo.driver.label.formatter.NumericFormatterAdapter;
import com.sap.geo.driver.settings.IDriverSettings;
import com.sap.geo.driver.util.GeoGraphicInstanceHelper;
import com.sap.geo.driver.util.RegionSet;
import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.features.DefaultFeature;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoHierarchy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.opengis.feature.Feature;

/**
 * Super class for layouts used in draw style of Geo layers.
 */
public abstract class BaseGeoLayout extends BaseGeoElement {

	private static final ILogger LOGGER = LoggerManager.getLogger(BaseGeoLayout.class);

	/**
	 * A negative value means the layout has no dataset of its own; layout and getRegionCoordinates
	 * both branch on the sign of this value.
	 */
	protected int datasetIndex_ = -1;
	protected int chartIndex_ = -1;
	
	/** Miscellaneous members */
	private TextBox titleBox_;
	/**
	 * Data context shared by the title box at render time, the title dynamic region and, in
	 * multi-map charts, the main plot region.
	 */
	private DataContext titleContext_;
	/**
	 * Top-left corner of the title box, set together with titleBox_ by setTitleInfo and used for
	 * clipping, drawing and region coordinates.
	 */
	private double titleBoxX_;
	private double titleBoxY_;
	
	/** Dynamic regions members */
	protected RegionSet directContext_; /** for points*/
	protected ArrayList<DataContext> unknownContexts_; /** for points*/
	/**
	 * Created lazily by getCompositeGraphicsList, so that method must run before
	 * isOverlappedWithComGraphLabels iterates this field directly.
	 */
	private List<CompositeGraphic> CompositeGraphics_;
	
	/** Show Data members **/
	protected ShowDataBasicSettings sdvSettings_;	
	/**
	 * Fixed to a single space by getValueSeparatorString and placed between the dimension label
	 * and the value in label_value mode.
	 */
	private String sdvSeparator_;
	/**
	 * Decided once at construction; the context edge color below is derived from it.
	 */
	private final boolean drawBorders_;
	private VisuColor contextRegionEdgeColor_;
	private VisuColor contextRegionFillColor_;

	/**
	 * drawBorders_ must be assigned before contextRegionEdgeColor_, because drawsBorders() reads
	 * it. When borders are off, the edge color equals the fill color, so context region outlines
	 * blend into their fill.
	 */
	BaseGeoLayout(ChartAdapter chart, FeatureManager featureManager, IDriverSettings chartSettings, 
			IDataManager dataManager, String hierarchyId)
	{
		super(chart, featureManager, chartSettings, dataManager, hierarchyId);
		drawBorders_ = ! chart.isOverview() && isChartBigEnoughForLabels(chart.getGraphicInstance());
		contextRegionFillColor_ = driverSettings_.getContextRegionColor();
		contextRegionEdgeColor_ = drawsBorders() ? getDefaultFeatureEdgeColor() : contextRegionFillColor_;
		initShowDataSetting();
	}
	
	/**
	 * Converts the instance size to points at its resolution and requires both sides to be
	 * strictly over 200, so a 200 by 300 point chart returns false.
	 */
	protected boolean isChartBigEnoughForLabels(GraphicInstance gi) {
		Size ptSize = gi.getSize().convert(SizeUnit.POINT, gi.getResolution());
		return ptSize.getWidth() > 200 && ptSize.getHeight() > 200;
	}
	
	public com.businessobjects.visualization.commons.driver.adapters.placement.Size getPreferredSize() {
		// This is a layout, it does not know its preferred size
		return null;
	}
	
	public IRegion getRegion() {
		return getChart().getGraphicInstance().getRegion("root");
	}
	
	/**
	 * Post-increments the shared regionIndex_ counter; createDirectContext and addContextRegions
	 * take from the same counter, so every sub-region gets a distinct index.
	 */
	IRegion createSubDynamicRegion(DataContext currentContext)
	{
		return driverSettings_.createSubDynamicRegion(currentContext, regionIndex_++);
	}

	/**
	 * Unlike sub-regions, the main region's index comes from the caller (the dataset index, or 0),
	 * not from the counter.
	 */
	IRegion createMainDynamicRegion(int regionIndex)
	{
		return driverSettings_.createMainDynamicRegion(regionIndex);
	}
	
	IRegion createTitleDynamicRegion(int regionIndex) {
		return driverSettings_.createTitleDynamicRegion(regionIndex);
	}


	/**
	 * Coordinates are offset by the plot origin; a feature with no coordinates is skipped
	 * silently, and a null region draws with no data context.
	 */
	void renderContextRegion(IRegion currentRegion, FeatureIdentifier currentFeatId, IDrawArea da)
	{		
		RegionCoordinates[] coords = getRegionCoordinates(currentFeatId, getX(), getY(), hierarchy_);
		if (coords == null)
			return;
		DataContext dataContext = currentRegion == null ? null : currentRegion.getDataContext();
		String regionId = currentRegion == null ? null : currentRegion.getId();
		doRenderRegion(da, coords, dataContext, regionId,
				contextRegionEdgeColor_, contextRegionFillColor_);
	}
	
	/**
	 * Binds the drawn shapes to the region's id and data context, then clears the binding at the
	 * end so that later drawing is not attributed to this region. Shapes other than polygons and
	 * circles are ignored.
	 */
	void doRenderRegion(IDrawArea da, RegionCoordinates[] coords, DataContext dataContext, String regionId,
			VisuColor edgeColor, VisuColor fillColor) {
		da.setCurrentDataContext(regionId, dataContext);

		for (RegionCoordinates ring : coords) {
			double[] coordinates = ring.getExactCoordinates();

			// Rings without exact coordinates are skipped, and the rest of the feature is still
			// drawn.
			if (coordinates == null)
				continue;

			if (ring.getShape() == RegionShape.POLYGON) {
				// Coordinates are interleaved x,y pairs: [10,20,30,40,50,60] gives xs {10,30,50}
				// and ys {20,40,60}; integer division drops an odd trailing value.
				int coordCount = coordinates.length / 2;

				double[] xs = new double[coordCount];
				double[] ys = new double[coordCount];

				for (int coordIndex = 0; coordIndex < coordCount; coordIndex++) {
					xs[coordIndex] = coordinates[2 * coordIndex];
					ys[coordIndex] = coordinates[2 * coordIndex + 1];
				}
				da.polygon(xs, ys, coordCount, edgeColor, fillColor);
			} else if (ring.getShape() == RegionShape.CIRCLE) {
				// The third data value is passed for both size arguments, and the fill color is
				// used for the outline as well as the fill.
				da.circle(ring.getData()[0], ring.getData()[1], ring.getData()[2], ring.getData()[2], fillColor, fillColor);
			}
		}

		da.setCurrentDataContext(null, null);
	}

	/**
	 * The iterator may be null; the render loop checks for that before iterating.
	 */
	Iterator<FeatureIdentifier> getContextFeatureIdsToDrawIterator() {
		return contextRegions_.featureIdsIterator();
	}

	/**
	 * Queries top-level features inside the box, leaving out the excluded ids, and registers each
	 * result as a context region with a new sub-region before returning the list.
	 */
	@Override
	protected List<FeatureIdentifier> getBoundedFeaturesIDs(BoundingBox pointBoundingBox, 
			List<FeatureIdentifier> excludedFeaturesIDs){		

		List<FeatureIdentifier> contextFeaturesIDs = getFeatureManager().getGeometriesService()
				 	.getBoundedFeaturesIDs(pointBoundingBox, hierarchy_.getTopLevel(),excludedFeaturesIDs);
		addContextRegions(contextFeaturesIDs);
		return  contextFeaturesIDs;
	}
	
	/**
	 * The lat/long range is overwritten only when the user has not set a manual range, so a manual
	 * range survives rendering; position and size are always written.
	 */
	private void setGraphicInstancePlotAreaInfo(BoundingBox bbox) {
		GraphicInstance gi = getChart().getGraphicInstance();
		
		if (!GeoGraphicInstanceHelper.isUseManualRange(gi)) {
			/** update the latlong range in the GI */
			gi.setPropertyValue("root/plotarea", "usemanualrange/lngmin", new VisuDouble(bbox.getMinX()));
			gi.setPropertyValue("root/plotarea", "usemanualrange/lngmax", new VisuDouble(bbox.getMaxX()));
			gi.setPropertyValue("root/plotarea", "usemanualrange/latmin", new VisuDouble(bbox.getMinY()));
			gi.setPropertyValue("root/plotarea", "usemanualrange/latmax", new VisuDouble(bbox.getMaxY()));
		}

		/** update the position and size in the GI */
		gi.setPropertyValue("root/plotarea", "x", new VisuDouble(getX()));
		gi.setPropertyValue("root/plotarea", "y", new VisuDouble(getY()));
		gi.setPropertyValue("root/plotarea", "width", new VisuDouble(getWidth()));
		gi.setPropertyValue("root/plotarea", "height", new VisuDouble(getHeight()));
	}
	
	/**
	 * The order matters: bounds and plot properties are set first, then the clipped plot group
	 * holds the sea, the context regions and the subclass content, so layer graphics paint over
	 * the context features. The title is drawn last, outside the plot clip.
	 */
	@Override
	public void render(IDrawArea da) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Start render");
		}
		FeatureManager featureManager = getFeatureManager();
		// The bounding box comes from the plot's bottom-left and top-right pixel corners, each
		// converted relative to the plot origin.
		BoundingBox bbox = new BoundingBox(
				featureManager.getLatLongCoordinates(getX(), getY() + getHeight(), getX(), getY()), 
				featureManager.getLatLongCoordinates(getX() + getWidth(), getY(), getX(), getY()));
		// The bounds are passed to the draw area as formatted strings under the GeoBounds
		// property.
		HashMap<String, String> geoBoundsProperties = new HashMap<String, String>();
		geoBoundsProperties.put("lngMin", ValueUtilities.format(bbox.getMinX()));
		geoBoundsProperties.put("lngMax", ValueUtilities.format(bbox.getMaxX()));
		geoBoundsProperties.put("latMin", ValueUtilities.format(bbox.getMinY()));
		geoBoundsProperties.put("latMax", ValueUtilities.format(bbox.getMaxY()));

		setGraphicInstancePlotAreaInfo(bbox);
		
		da.addProperty("GeoBounds", geoBoundsProperties);

		//render one feature at a time, and no feature overlap another
		da.setClipRect(getX(), getY(), getX2() + 1, getY2() + 1);
		// The clip set just before this extends one unit past X2/Y2 so that the plot's last row
		// and column are not cut off.
		da.startGroup("PLOTAREA", getX(), getY(), getWidth(), getHeight(), getProperties(), 0);
		
		//Sea color
		VisuColor seaColor = driverSettings_.getSeaColor();
		// A transparent sea color draws no background rectangle at all.
		if(!DrawUtilities.isTransparent(seaColor))
		{
			da.rect(getX(), getY(), getX2(), getY2(), seaColor, seaColor, 0,
					15, 1, 5);
		}
		
		// context regions
		for (Iterator<FeatureIdentifier> featureIdsIter = getContextFeatureIdsToDrawIterator();
		featureIdsIter != null && featureIdsIter.hasNext();) {
			// A context feature without a registered region still draws, but with no data context.
			FeatureIdentifier currentFeatId = featureIdsIter.next();
			IRegion currentRegion = contextRegions_.get(currentFeatId);
			renderContextRegion(currentRegion, currentFeatId, da);
		}

		// draw layer layout
		doRender(da);

		da.endGroup();

		// Resets the clip to an effectively unbounded rectangle so that the title, which lies
		// outside the plot area, is not clipped away.
		da.setClipRect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
		//Rendering Title
		if (titleBox_ != null)
		{
			// The title context is re-applied on each render, so a context changed through
			// setTitleContext after setTitleInfo still takes effect.
			titleBox_.setDataContext(titleContext_);
			da.setClipRect(titleBoxX_, titleBoxY_, titleBoxX_ + titleBox_.getWidth(), titleBoxY_ + titleBox_.getHeight());
			da.startGroup("TITLE", titleBoxX_, titleBoxY_, titleBox_.getWidth(), titleBox_.getHeight(), null, 0);
			titleBox_.render(da, titleBoxX_, titleBoxY_);
			da.endGroup();
			da.setClipRect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("End render");
		}
	}

	/**
	 * Subclasses draw their layer content here, inside the PLOTAREA group and under the plot clip
	 * set by render.
	 */
	abstract void doRender(IDrawArea da);

	
	/** Getters */
	VisuColor getDefaultFeatureEdgeColor() {
		return driverSettings_.getDefaultFeatureEdgeColor();
	}

	ColorAdapter getDynamicColorPalette() {
		return driverSettings_.getDynamicColorPalette();
	}
	
	boolean drawsBorders() {
		return drawBorders_;
	}
	
	/**
	 * Looks the message up in each resource bundle in turn, moving on while the result is null or
	 * "???". If every bundle misses, the last lookup result is used. At least one bundle is
	 * required, because res[0] is read unconditionally.
	 */
	protected void warningEvent(GraphicInstance gi, DataContext dc, String msgId) {
		Resources[] res = getChart().getResourcesList();
		String msg = res[0].getMessage(msgId);
		int i = 1;
		while(i < res.length && (msg == null || msg.equals("???"))) {
			msg = res[i].getMessage(msgId);
			i++;
		}
		WarningEvent evt = new WarningEvent(gi, 2, msg, null);
		evt.setDataContext(dc);
		gi.getWarningManager().dispatchEvent(evt);
	}
	
	// compare function for size.
	protected static final class GraphicSizeComparator implements Comparator<CompositeGraphic> {
		public GraphicSizeComparator() {
		}

		/**
		 * Sorts by descending width and puts graphics without a value last. For widths 30 and 50,
		 * signum(50 - 30) = 1, so the 30-wide graphic sorts after the 50-wide one; two no-value
		 * graphics compare equal.
		 */
		public int compare(CompositeGraphic g1, CompositeGraphic g2) {
			if (g2.isNoValue())
				return g1.isNoValue() ? 0 : -1;
			if (g1.isNoValue())
				return 1; // graphics without value are moved to the end of the list.
			return (int) Math.signum(g2.getWidth() - g1.getWidth());
		}
	}


	/**
	 * Always sets the separator to a single space, whatever the graphic instance holds.
	 */
	private String getValueSeparatorString() {

		// separator between dimension label and value
		sdvSeparator_ = " ";
		return sdvSeparator_;
	}

	/**
	 * "label" uses the last dimension label. Any other type formats the first measure value, and
	 * "label_value" wraps it with that label, e.g. France, 12 and symbols ( ) give "France (12)".
	 * The value 1.7E308 is treated as missing: it yields an empty value, or just the label. A
	 * defined numeric format gets a formatter; otherwise a null formatter is passed. dataType_
	 * must have been set by initShowDataSetting.
	 */
	protected FormattedText getLabelText(DataContext dc, GraphicInstance gi){
		String value = null;
		int dimLegths = dc.getDimensionLabelsContexts().length;
		if(sdvSettings_.dataType_.equals("label"))
		{
			value = (String) dc.getDimensionLabelsContexts()[dimLegths -1].getValue();
		}
		else
		{
			double val = dc.getMeasureValuesContexts()[0].getValue();
			IFormatPattern format = dc.getMeasureValuesContexts()[0].getMeasureValues().getFormat();
			NumericFormatterAdapter valueFormatter = null;
			if(format != null && !format.equals(FormatHelper.UNDEFINED_FORMAT))
				valueFormatter = new NumericFormatterAdapter(gi,(INumericFormatPattern)format);

			value = (1.7E308 == val) ? "" : LabelFormatter.getFormattedLabel(val, valueFormatter);
			
			if(sdvSettings_.dataType_.equals("label_value"))
				value = 1.7E308 == val ? dc.getDimensionLabelsContexts()[dimLegths -1].getValue().toString() 
						: dc.getDimensionLabelsContexts()[dimLegths -1].getValue().toString() + sdvSeparator_ + sdvSettings_.separatorStartSymbol_ + value + sdvSettings_.separatorEndSymbol_;
		}
		return TextUtilities.getFormattedText(value, sdvSettings_.labelFont_, 0,
				com.businessobjects.visualization.commons.driver.adapters.placement.Size.ZERO_SIZE, 0, 0, gi);
	}
	
		
	/**
	 * The label is out of bounds when any edge leaves the plot rectangle: with plot x=0 and
	 * width=100, a label at x=90 with width 20 ends at 110 > 100, so the result is true.
	 */
	protected boolean isLabelOutOfGlobalBoundingBox(TextBoxElement tbe){
		
		double cx = tbe.getX();
		double cy = tbe.getY();
		double width = tbe.getTextWidth();
		double height = tbe.getTextHeight();
		return (cx < getX() || (cx + width) > getX() + getWidth() ||cy < getY() || (cy + height) > getY() + getHeight());
	}
	
	protected abstract boolean isOverlappedWithOtherLabels(CompositeGraphic graphic);
	
	/** Show Data members */
	
	public static final class ShowDataBasicSettings {
		public Boolean showData_;
		public VisuFont labelFont_;
		/**
		 * getLabelText compares this against "label" and "label_value"; any other id yields the
		 * formatted value alone.
		 */
		public String dataType_;					
		public VisuColor labelBgcolor_;			
		public VisuColor labelEdgecolor_;
		public int labelMargin_;
		public int labelBorder_;
		public boolean autoHide_;
		public boolean isSingleLine_;
		public String separatorStartSymbol_;
		public String separatorEndSymbol_;
		public String labelLayout_;
		public String labelPosition_;
		public VisuFormat visuPercentFormat_;		
		/**
		 * Instances are built only by initShowDataSetting here, and their fields stay at defaults
		 * when show-data is off and there is no style map.
		 */
		ShowDataBasicSettings() {
		}
	}
	
	/**
	 * The graphic itself is skipped by identity, so only other composite graphics count as
	 * overlaps.
	 */
	protected boolean isOverlappedWithComGraphLabels(CompositeGraphic graphic2) {
		Iterator<CompositeGraphic> it = CompositeGraphics_.iterator();
		while (it.hasNext()) {
			CompositeGraphic graphic = it.next();
			if (graphic == graphic2) {
				continue;
			}
			if (graphic2.isLabelOverlappedWith(graphic)) {
				return true;
			}
		}
		return false;
	}
	
	/* Accessors */
	
	public void setDatasetIndex(int datasetIndex)
	{
		datasetIndex_ = datasetIndex;
	}
	
	public int getDatasetIndex(){
		return datasetIndex_;
	}
	
	public void setChartIndex(int chartIndex){
		chartIndex_ = chartIndex;
	}
	
	/** layout */
	public void layout(VisuGraphicMap graphicMap, boolean retrieveInvisible){
		// A layout with a dataset gets a subtitle region; one without records the whole plot
		// rectangle as the map region.
		if (datasetIndex_ >= 0) {
			addSubTitle(graphicMap, retrieveInvisible);
		} else {
			recordWholeGeoMapRegionCoordinate(
					getX(), getY(), 
					getX() + getWidth(), 
					getY() + getHeight());
		}		
		// A negative dataset index maps to main region index 0.
		IRegion region = createMainDynamicRegion(datasetIndex_<0?0:datasetIndex_);
		
		// In multi-map charts the main region covers the whole plot rectangle and carries the
		// title context, so the entire sub-map is attributed to that dataset.
		if (GeoGraphicInstanceHelper.isMultiGeoMapChart(getDataManager().getGraphicInstance())) {
			double[] rc = new double[4];
			rc[0] = getX();
			rc[1] = getY();
			rc[2] = getX() + getWidth();
			rc[3] = getY() + getHeight();
			RegionCoordinates coord = new RegionCoordinates(RegionShape.RECTANGLE, rc);
			region.setRegionCoordinates(coord);
			region.setDataContext(titleContext_);
		}
		
		if (graphicMap != null) {
			graphicMap.addRegion(region);
		}
	}
	
	/**
	 * The rectangle is given as [left, top, right, bottom].
	 */
	public RegionCoordinates getPlotAreaRC () {
		return new RegionCoordinates(RegionShape.RECTANGLE,
				new double[] { getX(), getY(), getX() + getWidth(),
						getY() + getHeight() });
	}
	
	/**
	 * When there is no title box, or it has zero width or height, a 4-unit strip directly below
	 * the plot is returned instead.
	 */
	public RegionCoordinates getTitleRC() {
		if (titleBox_ != null && titleBox_.getWidth() > 0 && titleBox_.getHeight() > 0) {
			return new RegionCoordinates(RegionShape.RECTANGLE,
					new double[] { titleBoxX_, titleBoxY_, titleBoxX_ + titleBox_.getWidth(),
							titleBoxY_ + titleBox_.getHeight() });
		} else {
			// give a nearly space to make sure the title is not empty
			return new RegionCoordinates(RegionShape.RECTANGLE,
					new double[] { getX(), getY() + getHeight(), getX() + getWidth(), getY() + getHeight() + 4 });
		}
	}
	
	/**
	 * A title is shown unless its layout policy is NEVER or the chart hides title labels.
	 * displayTitle must have stored the title box in this layout, because titleBox_ is read right
	 * after that call to build the title region.
	 */
	private void addSubTitle(VisuGraphicMap graphicMap, boolean retrieveInvisible) {
		IRegion titleRegion = driverSettings_.getRegion("root/plotarea/title");

		VisuState titleVisble = titleRegion.getLayoutPolicy();
		BaseGeoChart bGeoChart = (BaseGeoChart) getChart();
		if (!IRegion.LAYOUT_POLICY_NEVER.equals(titleVisble)
				&& bGeoChart.getShowTitleLabel()) {
			// create title box every time
			bGeoChart.displayTitle(getWidth(),
					bGeoChart.getMaxTitleHeight(), this);
			double coords[] = { titleBoxX_, titleBoxY_,
					titleBoxX_ + titleBox_.getWidth(),
					titleBoxY_ + titleBox_.getHeight() };
			RegionCoordinates rc = new RegionCoordinates(
					RegionShape.RECTANGLE, coords);
			// generate title region here
			IRegion titleDynamicRegion = driverSettings_
					.createTitleDynamicRegion(datasetIndex_);

			titleDynamicRegion.setDataContext(titleContext_);
			titleDynamicRegion.setRegionCoordinates(rc);
			if (graphicMap != null) {
				graphicMap.addRegion(titleDynamicRegion);
			}
		}	
	}
	
	/**
	 * Called with the box and its top-left corner; render, getTitleRC and addSubTitle all read
	 * these three values together.
	 */
	public void setTitleInfo(TextBox tb, double titleBoxX, double titleBoxY){
		titleBox_ = tb;
		titleBoxX_ = titleBoxX;
		titleBoxY_ = titleBoxY;
	}
	
	public void setTitleContext(DataContext context){
		titleContext_ = context;
	}
	
	public DataContext getTitleContext(){
		return titleContext_;
	}
	
	/**
	 * Direct-context features get their own sub-region with no data context, drawn from the shared
	 * index counter.
	 */
	@Override
	protected void createDirectContext(FeatureIdentifier featureId) {
		directContext_.add(featureId, driverSettings_.createSubDynamicRegion(null, regionIndex_++));
	}
	
	/**
	 * Each call creates new regions for every id passed in, consuming one index apiece.
	 */
	public void addContextRegions(List<FeatureIdentifier> contextFeaturesIDs) {
		for (FeatureIdentifier featureId : contextFeaturesIDs) {
			contextRegions_.add(featureId, driverSettings_.createSubDynamicRegion(null, regionIndex_++));
		}
	}

	@Override
	protected com.businessobjects.visualization.commons.driver.adapters.placement.Size getElementSize() {
		return getSize();
	}

	/**
	 * A layout without a dataset resolves features through its own chart; a layout with one goes
	 * through the parent chart adapter. The result is cast to DefaultFeature before the
	 * coordinates are computed with the given offset.
	 */
	protected RegionCoordinates[] getRegionCoordinates(FeatureIdentifier currentFeatId, double dx, double dy, GeoHierarchy hierarchy) {
		// Get the region coordinate of feature in the datasets that have their own charts. 
		// They are just the contextual information
		Feature feature = null;
		if (datasetIndex_ < 0) {
			feature = ((GeoChart)getChart()).getFeatureWithCRS(currentFeatId, hierarchy);
		} else {
			feature = ((GeoChart)getChart()).getParentChartAdapter().getFeatureWithCRS(currentFeatId, hierarchy);
		}
		
		return getFeatureManager().getRegionCoordinates((DefaultFeature)feature, dx, dy);
	}
	
	
	/**
	 * Creates the list on first access, so callers never receive null here.
	 */
	protected List<CompositeGraphic> getCompositeGraphicsList() {
		if (CompositeGraphics_ == null) {
			CompositeGraphics_ = new ArrayList<CompositeGraphic>();
		}
		return CompositeGraphics_;
	}

	/**
	 * The show-data flag is always read; the remaining label properties are read only when
	 * show-data is on or the instance has a style map. The separator is set in either case.
	 */
	protected void initShowDataSetting() {
		//Get ShowData info.				
		GraphicInstance gi = getDataManager().getGraphicInstance();
		sdvSettings_ = new ShowDataBasicSettings();
		
		sdvSettings_.showData_ = ((VisuBool) gi.getPropertyValue("root", "DataLabels/showdata")).booleanValue();
		if(sdvSettings_.showData_ || gi.hasVisuStyleMap()
				)
		{
			sdvSettings_.labelFont_ = (VisuFont)gi.getPropertyValue("root", "DataLabels/showdata/font");
			sdvSettings_.dataType_ = ((VisuState)gi.getPropertyValue("root", "DataLabels/showdata/datatype")).getId();					
			sdvSettings_.labelBgcolor_ = (VisuColor)gi.getPropertyValue("root", "DataLabels/showdata/background-color");			
			sdvSettings_.labelEdgecolor_ = (VisuColor)gi.getPropertyValue("root", "DataLabels/showdata/border-color");
			sdvSettings_.labelMargin_ = ((VisuInteger)gi.getPropertyValue("root", "DataLabels/showdata/margin")).intValue();
			sdvSettings_.labelBorder_ = ((VisuInteger)gi.getPropertyValue("root", "DataLabels/showdata/border-width")).intValue();
			sdvSettings_.autoHide_ = ((VisuBool)gi.getPropertyValue("root", "DataLabels/showdata/autohide")).booleanValue();
			sdvSettings_.isSingleLine_ = ((VisuBool)gi.getPropertyValue("root", "DataLabels/showdata/datatype/singleLineLayout")).booleanValue();
			sdvSettings_.separatorStartSymbol_ = ((VisuString)gi.getPropertyValue("root", "DataLabels/showdata/datatype/separatorStartSymbol")).toString();
			sdvSettings_.separatorEndSymbol_ = ((VisuString)gi.getPropertyValue("root", "DataLabels/showdata/datatype/separatorEndSymbol")).toString();			
		}
		getValueSeparatorString();
	}
	
	/**
	 * Calling this also creates the composite graphics list if it does not exist yet.
	 */
	public boolean hasCompositeGraphic() {
		return getCompositeGraphicsList().size() > 0;
	}
}
