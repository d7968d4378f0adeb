/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.bcr.rulesinput.impl.helpers;

/** Facts about the metadata (the project reads none). */
public class MetaDataExtractor {
}
