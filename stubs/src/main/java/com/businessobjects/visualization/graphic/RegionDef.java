/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

import java.util.HashMap;
import java.util.Map;

/**
 * The definition of a region, known by its path (e.g. "root/plotarea/zones"). The definitions below it are
 * made on first use, so a graphic has the dynamic regions its driver asks for.
 */
public class RegionDef {
    private final String id_;
    private final Map<String, RegionDef> defs_ = new HashMap<String, RegionDef>();

    public RegionDef(String id) {
        id_ = id;
    }

    public String getId() {
        return id_;
    }

    /** The definition of the region at the given path below this one. */
    public RegionDef getRegion(String id) {
        RegionDef def = defs_.get(id);
        if (def == null) {
            def = new RegionDef(id);
            defs_.put(id, def);
        }
        return def;
    }
}
