/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.definition;

import com.businessobjects.visualization.formatting.FormatHelper;
import com.businessobjects.visualization.formatting.IFormatPattern;

/** A dimension or a measure of the data set: its name and its number format. */
public class DataContainer {
    private final String name_;
    private IFormatPattern format_ = FormatHelper.UNDEFINED_FORMAT;

    protected DataContainer(String name) {
        name_ = name;
    }

    public String getName() {
        return name_;
    }

    public IFormatPattern getFormat() {
        return format_;
    }

    /** The number format, e.g. a SimpleNumericFormatPattern; FormatHelper.UNDEFINED_FORMAT until set. */
    public void setFormat(IFormatPattern format) {
        format_ = format;
    }
}
