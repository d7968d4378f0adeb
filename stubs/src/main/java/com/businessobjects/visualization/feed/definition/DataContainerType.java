/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.feed.definition;

public enum DataContainerType {
    DIMENSIONSHIERARCHY, MEASUREVALUES
}
