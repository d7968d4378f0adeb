/*
 * Wraps a platform numeric formatter so that a double can be turned into text with one call. Each
 * constructor settles the formatter once, from a factory, settings and pattern, from a graphic
 * instance's data format, or from a VisuFormat whose type picks the path. format then feeds the
 * formatter a value and reads back its output.
 */
package com.sap.geo.driver.label.formatter;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.common.exceptions.VisualizationInternalException;
import com.businessobjects.visualization.formatting.IFormatFactory;
import com.businessobjects.visualization.formatting.IFormatSettings;
import com.businessobjects.visualization.formatting.INumericFormatPattern;
import com.businessobjects.visualization.formatting.INumericFormatter;
import com.businessobjects.visualization.formatting.undefined.UndefinedNumericFormatter;
import com.businessobjects.visualization.graphic.VisuFormat;

public class NumericFormatterAdapter {

    private final INumericFormatter formatter_;

    public NumericFormatterAdapter(IFormatFactory formatFactory, IFormatSettings locale, INumericFormatPattern pattern) {
        formatter_ = formatFactory.createNumericFormatter(locale, pattern);
    }

    public NumericFormatterAdapter(GraphicInstance graphicInstance, INumericFormatPattern formatPattern) {
        this(graphicInstance.getDataFormatFactory(), graphicInstance.getDataFormatSettings(), formatPattern);
    }

    /**
     * Only the UNDEFINED and NUMERIC format types are accepted. UNDEFINED builds a formatter
     * without looking up any factory, and every other type raises VisualizationInternalException.
     */
    public NumericFormatterAdapter(GraphicInstance graphicInstance, VisuFormat format) {
        final VisuFormat.Type t = format.getFormatType();
        switch (t) {
            case UNDEFINED:
                formatter_ = new UndefinedNumericFormatter();
                break;
            case NUMERIC:
                formatter_ = getFormatter(graphicInstance, format.getFormatFactoryId(), (INumericFormatPattern) format.getFormatPattern(graphicInstance));
                break;
            default:
                throw new VisualizationInternalException("The given format is of type " + t + ", which is not supported for a numeric formatter.");
        }
    }

    /**
     * The factory and the settings are looked up with the same formatter ID, so the pattern is
     * applied with the settings that go with that factory.
     */
    private static INumericFormatter getFormatter(GraphicInstance graphicInstance, String formatterId, INumericFormatPattern formatPattern) {
        final IFormatFactory formatFactory = graphicInstance.getFormatFactory(formatterId);
        final IFormatSettings formatSettings = graphicInstance.getFormatSettings(formatterId);
        formatFactory.createNumericFormatter(formatSettings, formatPattern);
        return formatFactory.createNumericFormatter(formatSettings, formatPattern);
    }

    public String format(double value) {
        // format and out are two calls on one stateful formatter, so the lock is held across both;
        // otherwise another thread's value could land between them. LabelFormatter keeps adapters
        // in static fields that all labels share.
        synchronized (formatter_) {
            formatter_.format(value);
            return formatter_.out();
        }
    }

}
