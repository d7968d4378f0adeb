package com.sap.geo.bvr.rulesinput.java;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.bcr.rulesinput.impl.AbstractFedChartDataExtractor;
import com.businessobjects.visualization.bcr.rulesinput.impl.DataManager;
import com.businessobjects.visualization.bcr.rulesinput.impl.helpers.MetaDataExtractor;
import com.businessobjects.visualization.bcr.rulesinput.impl.helpers.RawDataExtractor;
import com.businessobjects.visualization.bcr.settings.BCRBool;
import com.businessobjects.visualization.bcr.settings.BCRSettings;
import com.businessobjects.visualization.dataexchange.definition.DimensionLabels;
import com.businessobjects.visualization.feed.DataFeed;
import com.businessobjects.visualization.feed.Feed;
import com.businessobjects.visualization.feed.Feeder;
import com.businessobjects.visualization.feed.definition.DataContainerType;

/**
 * Supplies rule input flags telling whether the MapItemKey dimension carries feature ids or
 * longitude/latitude driver info.
 */
public class GeoDataExtractor extends AbstractFedChartDataExtractor {

    /**
     * Name of the input parameter for identifying if the longitude and latitude attribute is
     * contained in the raw data.
     */
    public static final String GEO_HAS_LNG_LAT = "Geo.HasLngLat";

    /**
     * Name of the input parameter for identifying if the geo feature id is contained in the raw
     * data.
     */
    public static final String GEO_HAS_FEATURE_ID = "Geo.HasFeatureId";

    /**
     * Shared by all instances and handed to the base class through getLogger.
     */
    private static final ILogger LOGGER = LoggerManager.getLogger(GeoDataExtractor.class);

    public GeoDataExtractor() {
        super();
    }

    /**
     * Method that adds Data specific input parameters to the dataManager.
     */
    @Override
    protected void doInit(MetaDataExtractor metaData, RawDataExtractor rawData,
            GraphicInstance chart, BCRSettings bcrSettings, DataManager dataManager) {

        // With no raw data neither Geo parameter is added, so rules see them as absent rather than
        // FALSE.
        if (rawData != null) {
            // Find the DimensionLabels region where we should search for driverInfo
            Feeder feeder = chart.getFeeder();
            DataFeed dataFeed = feeder.getCurrentDataFeed();
            Feed[] feeds = dataFeed.findByDefId("MapItemKey", DataContainerType.DIMENSIONSHIERARCHY);
            // Only the first MapItemKey feed and its first container are searched; at least one of
            // each must exist or the indexing throws, and that container must be DimensionLabels
            // for the cast to succeed.
            DimensionLabels dl = (DimensionLabels)feeds[0].getDataContainers()[0];

            // add has feature id parameter to dataManager
            dataManager.addParameter(
                    GEO_HAS_FEATURE_ID,
                    rawData.containsDriverInfo("feature-id", dl) ? BCRBool.TRUE
                            : BCRBool.FALSE);

            // add has lng lat parameter to dataManager
            dataManager.addParameter(
                    GEO_HAS_LNG_LAT,
                    rawData.containsDriverInfo("lng-lat", dl) ? BCRBool.TRUE : BCRBool.FALSE);
        }
    }

    @Override
    protected ILogger getLogger() {
        return LOGGER;
    }
}
