/*
 * Geographic chart adapter that draws a single map, building its body layout lazily as a bubble,
 * pie or choropleth layout. The layout kind comes from the inherited layoutType_ field. Plot-area
 * and title regions are taken from that layout, so it must exist before feeding zones or regions
 * are requested. A chart shown inside a MultiGeoChart keeps a link to that parent and carries its
 * dataset and chart indices on its layout.
 */
package com.sap.geo.driver;

import com.businessobjects.visualization.commons.driver.adapters.placement.IChartElement;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.sap.geo.driver.data.IDataManager;
import com.sap.geo.driver.feature.FeatureManager;
import com.sap.geo.driver.placement.BaseGeoLayout;
import com.sap.geo.driver.placement.ChoroplethLayout;
import com.sap.geo.driver.placement.GeoBubbleLayout;
import com.sap.geo.driver.placement.GeoPieLayout;
import com.sap.geo.driver.settings.IDriverSettings;

public class GeoChart extends BaseGeoChart {

	private MultiGeoChart parentChartAdapter_;
	
    public GeoChart(FeatureManager featureManager, IDriverSettings chartSettings,
			IDataManager dataManager, boolean isOverview, String hierarchyId) {
		super(featureManager, chartSettings, dataManager, isOverview, hierarchyId);
	}
    
    /**
     * Variant for one sub-chart of a multi-chart; the cast after super requires bodyLayout_ to
     * already be a non-null BaseGeoLayout when the superclass constructor returns.
     */
    public GeoChart(FeatureManager featureManager, IDriverSettings chartSettings, IDataManager dataManager, boolean isOverview, String hierarchyId, int datasetIndex, int chartIndex) {
        super(featureManager, chartSettings, dataManager, isOverview, hierarchyId, true);
        ((BaseGeoLayout)bodyLayout_).setDatasetIndex(datasetIndex);
        ((BaseGeoLayout)bodyLayout_).setChartIndex(chartIndex);
    }

    /**
     * Creates the layout only on the first call and returns the same instance afterwards, so later
     * changes to layoutType_ have no effect once it is built.
     */
    protected IChartElement getBodyLayout(BaseGeoChart chart, FeatureManager featureManager, IDriverSettings chartSettings,
            IDataManager dataManager, String hierarchyId) {
        if (bodyLayout_ == null) {
            if (layoutType_ == LayoutType.GEOBUBBLE) {
                bodyLayout_ = new GeoBubbleLayout(this, featureManager, chartSettings, dataManager, hierarchyId);
            } else if (layoutType_ == LayoutType.PIEONGEO) {
                bodyLayout_ = new GeoPieLayout(this, featureManager, chartSettings, dataManager, hierarchyId);
            } else {
                bodyLayout_ = new ChoroplethLayout(this, featureManager, chartSettings, dataManager, hierarchyId);
            }
        }
        return bodyLayout_;
    }
	
	/**
	 * Set by the owning multi-chart; stays null for a chart built on its own.
	 */
	public void setParentChartAdapter(MultiGeoChart chart) {
		this.parentChartAdapter_ = chart;
	}
	
	public MultiGeoChart getParentChartAdapter() {
		return this.parentChartAdapter_;
	}
	
    /**
     * Returns the dataset index stored on the layout, not the chart index, so it stays tied to the
     * source dataset.
     */
    public int getUnfilteredChartIndex() {
    	return ((BaseGeoLayout)bodyLayout_).getDatasetIndex();
    }

    protected void createFeedingZones() {
        // When the graphic allows at least one MapCompositer feed, that feed id is added to both
        // the legend zone and the plot-area key zone; otherwise the legend zone gets no extra ids.
        if (dataManager_.getGraphicInstance().getMaxRestrictionCount("MapCompositer") > 0) {
            addLegendFeedingZone(getFeedingZonesMap(), "MapItemValue", new String[]{"MapCompositer"});
            addFeedingZone(getFeedingZonesMap(), "MapItemKey", new String[]{"MapItemValue", "MapCompositer"}, new RegionCoordinates[]{getPlotAreaRC()});
        } else {
            addLegendFeedingZone(getFeedingZonesMap(), "MapItemValue", null);
            addFeedingZone(getFeedingZonesMap(), "MapItemKey", new String[]{"MapItemValue"}, new RegionCoordinates[]{getPlotAreaRC()});
        }
    }

    /**
     * Both region getters delegate to the layout and cast it, so they need it to be a
     * BaseGeoLayout.
     */
    protected RegionCoordinates getPlotAreaRC() {
        return ((BaseGeoLayout)bodyLayout_).getPlotAreaRC();
    }

    protected RegionCoordinates getTitleRC() {
        return ((BaseGeoLayout)bodyLayout_).getTitleRC();
    }
}
