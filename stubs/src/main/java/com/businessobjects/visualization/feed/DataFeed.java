/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.feed;

import com.businessobjects.visualization.feed.definition.DataContainerType;

import java.util.ArrayList;
import java.util.List;

/** The feeds of a chart. */
public class DataFeed {
    private final Feed[] feeds_;

    public DataFeed(Feed... feeds) {
        feeds_ = feeds;
    }

    /** The feeds of the definition with this id taking this kind of container (empty when there are none). */
    public Feed[] findByDefId(String defId, DataContainerType type) {
        List<Feed> found = new ArrayList<Feed>();
        for (Feed feed : feeds_) {
            if (feed.getFeedDef().getId().equals(defId) && feed.getFeedDef().getType() == type) {
                found.add(feed);
            }
        }
        return found.toArray(new Feed[found.size()]);
    }
}
