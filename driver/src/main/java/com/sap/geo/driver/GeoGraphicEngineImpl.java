/*
 * Graphic engine for geographic charts that turns a graphic instance into a render engine, and
 * also serves as its own factory. Processing builds a feature manager over the client's geometries
 * service, plus settings and a data manager. It then picks a single or multi chart adapter, lays
 * it out and wraps it in a ChartRenderer. It also publishes the chart's legend or legends onto the
 * graphic instance. Data windows are not supported, so every window-size query returns the same
 * no-window value.
 */
package com.sap.geo.driver;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.rendering.ChartRenderer;
import com.businessobjects.visualization.commons.driver.adapters.rendering.LegendBox;
import com.businessobjects.visualization.commons.driver.graphic.AbstractBestCanvasSizeHelper;
import com.businessobjects.visualization.commons.driver.graphic.SingleChartBestCanvasSizeHelper;
import com.businessobjects.visualization.dataexchange.common.InfoHolder;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.Size;
import com.businessobjects.visualization.graphic.VisuGraphicMap;
import com.businessobjects.visualization.graphic.VisuObject;
import com.businessobjects.visualization.graphic.VisuState;
import com.businessobjects.visualization.graphicengine.GraphicEngine;
import com.businessobjects.visualization.graphicengine.GraphicEngineFactory;
import com.businessobjects.visualization.legend.Legend;
import com.businessobjects.visualization.rendering.RenderEngine;
import com.businessobjects.visualization.window.WindowSize;
import com.sap.geo.cvom.commons.GeometriesServiceHelper;
import com.sap.geo.driver.data.IDataManager;
import com.sap.geo.driver.data.impl.DataManager;
import com.sap.geo.driver.feature.FeatureManager;
import com.sap.geo.driver.settings.IDriverSettings;
import com.sap.geo.driver.settings.impl.CurrentVersionSettings;
import com.sap.geo.services.geometries.GeometriesService;

import java.util.ArrayList;

public class GeoGraphicEngineImpl extends GraphicEngine implements GraphicEngineFactory {

	public WindowSize getDataWindowBestSize(GraphicInstance instance) {
		return getNoWindow();
	}

	public WindowSize getDataWindowBestSize(GraphicInstance instance,
			int[] axesLimit) {
		return getNoWindow();
	}

	public WindowSize getDataWindowMaximumSize(GraphicInstance instance) {
		return getNoWindow();
	}

	/**
	 * Returns null; legends are instead set directly on the graphic instance during process.
	 */
	public Legend getLegend(GraphicInstance instance) {
		return null;
	}

	public void initSettingsDependency(GraphicInstance instance) {
	}

	/**
	 * Untyped rendering: typedRenderer is false and outputType 0 is passed only to fill the
	 * parameter.
	 */
	public RenderEngine process(GraphicInstance gi, boolean retrieveMap,
			boolean isOverview) {
        return process(gi, false, 0, retrieveMap, isOverview, retrieveFeedingZones());
	}

	public RenderEngine process(GraphicInstance gi, int outputType,
			boolean retrieveMap, boolean isOverview) {
		return process(gi, true, outputType, retrieveMap, isOverview,
				retrieveFeedingZones());
	}

    private RenderEngine process(GraphicInstance gi, boolean typedRenderer, int outputType, boolean retrieveMap, boolean isOverview, boolean retrieveFeedingZones) {
        // A missing geometries service fails fast here, before any manager or chart is built.
        GeometriesService featureService = GeometriesServiceHelper.getGeometriesService(gi.getVisualizationClient());

        if (featureService == null) {
            throw new IllegalStateException("GeometriesService has not been set as a DriverResource in the"
                    + " VisualizationClient. See com.sap.geo.cvom.commons.GeometriesServiceHelper for more information.");
        }
        
        FeatureManager featureManager = new FeatureManager(featureService);
        IDriverSettings chartSettings = new CurrentVersionSettings(gi);
        
        IDataManager dataManager = DataManager.createDataManager(gi);
        
        InfoHolder adapterDriverInfo = gi.getDataAdapter().getDriverInfo();
        // The hierarchy id is null when the adapter has no driver info or the property is absent.
        String hierarchyId = adapterDriverInfo == null ? null : adapterDriverInfo.getProperty("geo-hierarchy-id");
        
        BaseGeoChart geoChart = createAdapter(featureManager, chartSettings, dataManager, isOverview, hierarchyId);
        
        // The feeding-zone flag is set before layout, and zones are copied to the renderer below
        // only when it is true.
        geoChart.retrieveFeedingZones(retrieveFeedingZones);

        // A graphic map is only collected when the caller asked for it; otherwise layout receives
        // null.
        VisuGraphicMap graphicMap = retrieveMap ? new VisuGraphicMap() : null;
        geoChart.layout(graphicMap, false);
        
        RenderEngine re = new ChartRenderer(typedRenderer, outputType, graphicMap, gi, geoChart);
        
        if (retrieveFeedingZones) {
            re.setFeedingZones(geoChart.getFeedingZonesMap());
        }
        
        // Legends are only published when the graphic has a root/legend region.
        if(gi.getGraphic().hasRegion("root/legend")){
        	IRegion legendRegion=chartSettings.getRegion("root/legend");
        	if(legendRegion!=null){
        		VisuObject propertyValue = legendRegion.getPropertyValue("legend-mode");
        		if(propertyValue != null){
        			String mode=((VisuState)legendRegion.getPropertyValue("legend-mode")).getId();
		        	// The mode id is matched case-insensitively, so "Color-Size-Legend" also
		        	// selects the multi-legend path.
		        	if(mode.compareToIgnoreCase("color-size-legend")==0){
		        		ArrayList<Legend> legends=new ArrayList<Legend>();
		        		int legendCount = geoChart.getLegendCount();
		        		// Legend boxes that are null are skipped, so the list can be shorter than
		        		// legendCount.
		        		for(int i=0; i<legendCount;i++){
		        			LegendBox geoLegend = geoChart.getLegendBox(i);
		        			if(geoLegend!=null)
		        				legends.add(geoLegend.getLegend());
		        		}
		        		gi.setLegendList(legends);
		        		// Returning here keeps the single-legend assignment below from overwriting
		        		// the legend list.
		        		return re;
		        	}
        		}
        	}
        	// Reached when the settings region or its legend-mode is missing, or the mode is
        	// anything other than color-size-legend.
        	gi.setLegend(geoChart.getLegendBox().getLegend());
        }

        return re;
    }

	protected WindowSize getNoWindow() {
		// All three size fields use the same -3 value, with no extra data attached.
		return new WindowSize(new int[] { -3, -3 }, -3, null);
	}

	/**
	 * The engine is its own factory, so each lookup gets this same object.
	 */
	public GraphicEngine getInstance() {
		return this;
	}

	/**
	 * Determines whether to render a multi-chart or single-chart.
	 */
	private BaseGeoChart createAdapter(FeatureManager featureManager, IDriverSettings chartSettings,
			IDataManager dataManager, boolean isOverview, String hierarchyId) {
		BaseGeoChart geoChart = null;

		if (!isMulti(dataManager.getGraphicInstance())) {
			geoChart = new GeoChart(featureManager, chartSettings, dataManager, isOverview, hierarchyId);
		} else {
			geoChart = new MultiGeoChart(featureManager, chartSettings, dataManager, isOverview, hierarchyId);
		}
		return geoChart;
	}

    /**
     * Uses the same "multi" test as createAdapter, so canvas sizing and chart building always
     * agree on single versus multi.
     */
    public Size getBestCanvasSize(GraphicInstance instance, int viewportWidth, int viewportHeight) {
        return ((AbstractBestCanvasSizeHelper)
                (isMulti(instance) ? new MultiChartBestCanvasSizeHelper(instance)
                        : new SingleChartBestCanvasSizeHelper(instance)))
                    .getBestCanvasSize(viewportWidth, viewportHeight);
    }
    
	private boolean isMulti(GraphicInstance instance) {
		String graphicId = instance.getPublicGraphicId();
		// A case-sensitive substring test: an id containing "multi" anywhere selects the
		// multi-chart path, while "Multi" does not.
		return graphicId.contains("multi");
	}
}
