/*
 * Stand-in for SAP's developer trace (com.sap.tracelog), which can't be had here.
 * Only the members the project calls; they hand on to java.util.logging.
 */
package com.sap.tracelog;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class DevTrace {
    private static final Logger LOGGER = Logger.getLogger(DevTrace.class.getName());

    private DevTrace() {
    }

    public static void Debug(String message) {
        LOGGER.fine(message);
    }

    public static void Debug(Throwable e, String message) {
        LOGGER.log(Level.FINE, message, e);
    }

    public static void Error(Throwable e, String message) {
        LOGGER.log(Level.SEVERE, message, e);
    }
}
