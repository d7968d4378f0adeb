/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.formatting;

import java.util.Locale;

/** The settings formats are applied with. */
public interface IFormatSettings {
    Locale getLocale();
}
