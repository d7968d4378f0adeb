/*
 * Stand-in for the logger interface of SAP BusinessObjects' foundation logging, which can't be had here.
 * Only the members the project calls.
 */
package com.businessobjects.foundation.logging;

public interface ILogger {
    boolean isDebugEnabled();

    void debug(Object message);

    void info(Object message);
}
