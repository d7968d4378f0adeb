/*
 * Canvas-size helper for multi-charts, which counts one sub-chart per label of the data's title
 * dimension. With no title dimension it assumes a single chart and offers no title helper.
 */
package com.sap.geo.driver;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.utils.MultiDimensionTitleHelper;
import com.businessobjects.visualization.commons.driver.graphic.AbstractMultiChartBestCanvasSizeHelper;
import com.businessobjects.visualization.dataexchange.consumer.FeedDimensionsHandler;
import com.sap.geo.driver.data.impl.DataManager;

class MultiChartBestCanvasSizeHelper extends AbstractMultiChartBestCanvasSizeHelper {
    
    private final FeedDimensionsHandler titleDimensionHandler_;

    MultiChartBestCanvasSizeHelper(GraphicInstance context) {
        super(context);
        
        // Builds its own data manager from the context only to reach the title dimension handler,
        // which may be null.
        titleDimensionHandler_ = DataManager.createDataManager(context).getTitleDimensionHandler();
    }

    protected int calculateChartsCount() {
        if (titleDimensionHandler_ == null) {
            return 1;
        }
        // For example, a title dimension with four labels yields four charts to fit on the canvas.
        return titleDimensionHandler_.getLabels().length;
    }

    protected MultiDimensionTitleHelper getMultiDimensionTitleHelper() {
        if (titleDimensionHandler_ == null) {
            return null;
        }
        return new MultiDimensionTitleHelper(titleDimensionHandler_);
    }
}
