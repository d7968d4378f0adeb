/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.formatting.defaultimpl;

import com.businessobjects.visualization.formatting.IFormatFactory;
import com.businessobjects.visualization.formatting.IFormatSettings;
import com.businessobjects.visualization.formatting.INumericFormatPattern;
import com.businessobjects.visualization.formatting.INumericFormatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/** Formats numbers with java.text.DecimalFormat, in the locale of the settings. */
public class SimpleFormatFactory implements IFormatFactory {
    @Override
    public INumericFormatter createNumericFormatter(IFormatSettings settings, INumericFormatPattern pattern) {
        final DecimalFormat format = new DecimalFormat(((SimpleNumericFormatPattern) pattern).getPattern(),
                DecimalFormatSymbols.getInstance(settings.getLocale()));
        return new INumericFormatter() {
            private String out_;

            @Override
            public void format(double value) {
                out_ = format.format(value);
            }

            @Override
            public String out() {
                return out_;
            }
        };
    }
}
