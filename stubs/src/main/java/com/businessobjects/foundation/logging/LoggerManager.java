/*
 * Stand-in for the logger factory of SAP BusinessObjects' foundation logging, which can't be had here.
 * The loggers it gives hand on to java.util.logging.
 */
package com.businessobjects.foundation.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LoggerManager {
    private LoggerManager() {
    }

    public static ILogger getLogger(Class<?> clazz) {
        final Logger logger = Logger.getLogger(clazz.getName());
        return new ILogger() {
            @Override
            public boolean isDebugEnabled() {
                return logger.isLoggable(Level.FINE);
            }

            @Override
            public void debug(Object message) {
                logger.fine(String.valueOf(message));
            }

            @Override
            public void info(Object message) {
                logger.info(String.valueOf(message));
            }
        };
    }
}
