/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.formatting;

/** A number format pattern. */
public interface INumericFormatPattern extends IFormatPattern {
}
