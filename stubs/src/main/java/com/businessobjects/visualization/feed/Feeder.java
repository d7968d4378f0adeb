/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.feed;

import com.businessobjects.visualization.feed.definition.DataFeedDef;

public class Feeder {
    private final DataFeedDef definition_;
    private final DataFeed currentDataFeed_;

    public Feeder(DataFeedDef definition, DataFeed currentDataFeed) {
        definition_ = definition;
        currentDataFeed_ = currentDataFeed;
    }

    public DataFeed getCurrentDataFeed() {
        return currentDataFeed_;
    }

    public DataFeedDef getDataFeedDefinition() {
        return definition_;
    }
}
