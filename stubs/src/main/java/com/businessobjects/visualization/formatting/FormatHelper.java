/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.formatting;

public final class FormatHelper {
    /** The pattern of data that have no format. */
    public static final IFormatPattern UNDEFINED_FORMAT = new IFormatPattern() {
    };

    private FormatHelper() {
    }
}
