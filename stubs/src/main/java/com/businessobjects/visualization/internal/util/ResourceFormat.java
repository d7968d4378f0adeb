/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.internal.util;

/** How message bundles are stored; DEFAULT: as classes or properties files. */
public enum ResourceFormat {
    DEFAULT
}
