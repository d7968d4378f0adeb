/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.bcr.settings;

/** The settings of the recommendation (the project reads none). */
public class BCRSettings {
}
