/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.formatting;

/** Formats a number, then gives the text out. */
public interface INumericFormatter {
    void format(double value);

    String out();
}
