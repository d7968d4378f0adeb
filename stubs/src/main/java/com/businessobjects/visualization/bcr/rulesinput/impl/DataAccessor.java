/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.bcr.rulesinput.impl;

import java.util.Map;

/** The facts about the data the rules read, by name (e.g. "Dimensions.nb", "Geo.HasFeatureId"). */
public class DataAccessor {
    private final Map<String, Object> values_;

    public DataAccessor(Map<String, Object> values) {
        values_ = values;
    }

    /** The fact, null when it is unknown. */
    public Object getValue(String name) {
        return values_.get(name);
    }

    public int getIntValue(String name) {
        return ((Number) values_.get(name)).intValue();
    }
}
