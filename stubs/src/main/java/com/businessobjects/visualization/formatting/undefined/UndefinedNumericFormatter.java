/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.formatting.undefined;

import com.businessobjects.visualization.formatting.INumericFormatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Formats numbers that have no format: plain digits, up to 10 decimals, no grouping. */
public class UndefinedNumericFormatter implements INumericFormatter {
    private final DecimalFormat format_ = new DecimalFormat("0.##########", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private String out_;

    @Override
    public void format(double value) {
        out_ = format_.format(value);
    }

    @Override
    public String out() {
        return out_;
    }
}
