/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.bcr.rulesinput.impl;

import java.util.Map;

/** Collects the facts the data extractors find, into the map the rules will read. */
public class DataManager {
    private final Map<String, Object> parameters_;

    public DataManager(Map<String, Object> parameters) {
        parameters_ = parameters;
    }

    public void addParameter(String name, Object value) {
        parameters_.put(name, value);
    }
}
