/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.feed.definition;

/** The feed definitions of a chart. */
public class DataFeedDef {
    private final FeedDef[] feedDefs_;

    public DataFeedDef(FeedDef... feedDefs) {
        feedDefs_ = feedDefs;
    }

    /** The definition with this id, null when there is none. */
    public FeedDef findById(String id) {
        for (FeedDef def : feedDefs_) {
            if (def.getId().equals(id)) {
                return def;
            }
        }
        return null;
    }
}
