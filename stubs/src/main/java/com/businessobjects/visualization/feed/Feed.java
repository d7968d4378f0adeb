/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.feed;

import com.businessobjects.visualization.dataexchange.definition.DataContainer;
import com.businessobjects.visualization.feed.definition.FeedDef;

/** What is fed to one feed definition: dimensions (outermost first) or a measure. */
public class Feed {
    private final FeedDef def_;
    private final DataContainer[] containers_;

    public Feed(FeedDef def, DataContainer... containers) {
        def_ = def;
        containers_ = containers;
    }

    public FeedDef getFeedDef() {
        return def_;
    }

    public DataContainer[] getDataContainers() {
        return containers_;
    }
}
