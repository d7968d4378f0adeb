/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.common.events;

import java.util.logging.Logger;

/** Hands the warnings of the charts on to java.util.logging. */
public class WarningManager {
    private static final Logger LOGGER = Logger.getLogger(WarningManager.class.getName());

    public void dispatchEvent(WarningEvent event) {
        LOGGER.warning(event.describe());
    }
}
