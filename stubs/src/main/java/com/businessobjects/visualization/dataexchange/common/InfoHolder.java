/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.common;

import java.util.LinkedHashMap;
import java.util.Map;

/** Driver info: named strings attached to data, e.g. "feature-id", "lng-lat", "geo-hierarchy-id", "color". */
public class InfoHolder {
    private final Map<String, String> properties_ = new LinkedHashMap<String, String>();

    public void setProperty(String key, String value) {
        properties_.put(key, value);
    }

    public String getProperty(String key) {
        return properties_.get(key);
    }

    public Map<String, String> getProperties() {
        return properties_;
    }
}
