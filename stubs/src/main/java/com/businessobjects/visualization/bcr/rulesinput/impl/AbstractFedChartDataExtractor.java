/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.bcr.rulesinput.impl;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.bcr.rulesinput.impl.helpers.MetaDataExtractor;
import com.businessobjects.visualization.bcr.rulesinput.impl.helpers.RawDataExtractor;
import com.businessobjects.visualization.bcr.settings.BCRSettings;

/** Finds facts about the data fed to a chart, for the recommendation rules. */
public abstract class AbstractFedChartDataExtractor {
    public AbstractFedChartDataExtractor() {
    }

    /** What the host calls: the extractor adds its facts to the data manager. */
    public void init(MetaDataExtractor metaData, RawDataExtractor rawData, GraphicInstance chart, BCRSettings settings,
            DataManager dataManager) {
        doInit(metaData, rawData, chart, settings, dataManager);
    }

    protected abstract void doInit(MetaDataExtractor metaData, RawDataExtractor rawData, GraphicInstance chart,
            BCRSettings settings, DataManager dataManager);

    protected abstract ILogger getLogger();
}
