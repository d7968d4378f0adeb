/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.feed.definition;

/** The definition of a feed: its id (e.g. "MapItemKey"), what it takes and how many of them at most. */
public class FeedDef {
    private final String id_;
    private final DataContainerType type_;
    private final int maxRestrictionCount_;

    public FeedDef(String id, DataContainerType type, int maxRestrictionCount) {
        id_ = id;
        type_ = type;
        maxRestrictionCount_ = maxRestrictionCount;
    }

    public String getId() {
        return id_;
    }

    public DataContainerType getType() {
        return type_;
    }

    public int getMaxRestrictionCount() {
        return maxRestrictionCount_;
    }
}
