/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.common.events;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/** Hands the warnings of the charts on to java.util.logging, and keeps them for the host. */
public class WarningManager {
    private static final Logger LOGGER = Logger.getLogger(WarningManager.class.getName());

    private final List<String> warnings_ = new ArrayList<String>();

    public void dispatchEvent(WarningEvent event) {
        warnings_.add(event.describe());
        LOGGER.warning(event.describe());
    }

    /** The warnings dispatched so far, described. */
    public List<String> getWarnings() {
        return warnings_;
    }
}
