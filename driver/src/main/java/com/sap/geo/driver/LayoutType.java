/*
 * Kinds of body layout a geographic chart can use.
 */
package com.sap.geo.driver;

public enum LayoutType {
    CHOROPLETH,
    GEOBUBBLE,
    PIEONGEO
}
