/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization;

import java.util.HashMap;
import java.util.Map;

/** The host's side of CVOM: here, the resources the host hands to the drivers, by key. */
public class VisualizationClient {
    private final Map<String, Object> driverResources_ = new HashMap<String, Object>();

    public void addDriverResource(String key, Object resource) {
        driverResources_.put(key, resource);
    }

    public Object getDriverResource(String key) {
        return driverResources_.get(key);
    }
}
