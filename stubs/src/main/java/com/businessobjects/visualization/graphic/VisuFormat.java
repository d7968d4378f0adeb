/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.formatting.IFormatPattern;
import com.businessobjects.visualization.formatting.INumericFormatPattern;
import com.businessobjects.visualization.formatting.defaultimpl.SimpleNumericFormatPattern;

/** A number format: a pattern and the id of the format factory that applies it. */
public class VisuFormat extends VisuObject {
    public enum Type {
        UNDEFINED, NUMERIC
    }

    private final IFormatPattern pattern_;
    private final String factoryId_;

    public VisuFormat(IFormatPattern pattern, String factoryId) {
        pattern_ = pattern;
        factoryId_ = factoryId;
    }

    public Type getFormatType() {
        return pattern_ instanceof INumericFormatPattern ? Type.NUMERIC : Type.UNDEFINED;
    }

    public String getFormatFactoryId() {
        return factoryId_;
    }

    /** The pattern text, "" when there is none. */
    public String getFormatPattern() {
        return pattern_ instanceof SimpleNumericFormatPattern ? ((SimpleNumericFormatPattern) pattern_).getPattern() : "";
    }

    public IFormatPattern getFormatPattern(GraphicInstance gi) {
        return pattern_;
    }
}
