/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.formatting.defaultimpl;

import com.businessobjects.visualization.formatting.INumericFormatPattern;

/** A number format pattern in the syntax of java.text.DecimalFormat, e.g. "#,##0.00" or "0.## %". */
public class SimpleNumericFormatPattern implements INumericFormatPattern {
    private final String pattern_;

    public SimpleNumericFormatPattern(String pattern) {
        pattern_ = pattern;
    }

    public String getPattern() {
        return pattern_;
    }
}
