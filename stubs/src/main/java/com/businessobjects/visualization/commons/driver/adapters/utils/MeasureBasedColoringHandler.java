/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.utils;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.commons.driver.adapters.rendering.LegendBox;
import com.businessobjects.visualization.commons.driver.graphic.ColorAdapter;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.dataexchange.MeasureValuesContext;
import com.businessobjects.visualization.dataexchange.consumer.FeedMeasuresHandler;
import com.businessobjects.visualization.dataexchange.definition.MeasureValues;
import com.businessobjects.visualization.formatting.INumericFormatPattern;
import com.businessobjects.visualization.formatting.INumericFormatter;
import com.businessobjects.visualization.formatting.undefined.UndefinedNumericFormatter;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuFont;
import com.businessobjects.visualization.graphic.VisuInteger;

/**
 * Colours by measure: the range from the minimum to the maximum value is cut into as many equal classes as the
 * palette has colours, and class i gets colour i. Missing values get {@link VisuColor#TRANSPARENT}.
 */
public abstract class MeasureBasedColoringHandler {
    private ColorAdapter palette_;
    private double min_;
    private double max_;
    private boolean noValue_ = true;
    private boolean initialized_;

    public MeasureBasedColoringHandler() {
    }

    public abstract FeedMeasuresHandler getFeedMeasuresHandler();

    /** Fills {min, max} and tells whether the data hold no value at all. */
    protected abstract boolean getMeasureMinMaxValues(FeedMeasuresHandler handler, double[] minMax);

    /** Whether aggregated values are filtered: the stand-in's data hold none. */
    protected boolean isFilterAgg() {
        return false;
    }

    /** @param refresh whether to compute the minimum and maximum again when already known */
    public void initialize(GraphicInstance gi, IRegion rootRegion, ColorAdapter palette, boolean refresh) {
        palette_ = palette;
        if (refresh || !initialized_) {
            double[] minMax = new double[2];
            noValue_ = getMeasureMinMaxValues(getFeedMeasuresHandler(), minMax);
            min_ = minMax[0];
            max_ = minMax[1];
            initialized_ = true;
        }
    }

    public VisuColor getColorValue(DataContext dataContext, int measureIndex) {
        double value = dataContext.getMeasureValuesContexts()[measureIndex].getValue();
        if (noValue_ || value == 1.7E308 || Double.isNaN(value) || Double.isInfinite(value)) {
            return VisuColor.TRANSPARENT;
        }
        int classes = palette_.getColors(false, null).length;
        int index = max_ > min_ ? (int) ((value - min_) / (max_ - min_) * classes) : 0;
        return palette_.getColor(Math.max(0, Math.min(classes - 1, index)), true, null, dataContext);
    }

    /**
     * A legend with one key per class, labelled "from - to" in the measure's format; the legend region's "font",
     * "background-color", "border-color", "margin" and "border-width" style it when set.
     */
    public LegendBox generateLegend(GraphicInstance gi, IRegion legendRegion, ChartAdapter chart, boolean horizontal) {
        VisuInteger margin = legendRegion == null ? null : (VisuInteger) legendRegion.getPropertyValue("margin");
        VisuInteger borderWidth = legendRegion == null ? null : (VisuInteger) legendRegion.getPropertyValue("border-width");
        LegendBox box = new LegendBox(chart, legendRegion == null ? null : (VisuFont) legendRegion.getPropertyValue("font"),
                legendRegion == null ? null : (VisuColor) legendRegion.getPropertyValue("background-color"),
                legendRegion == null ? null : (VisuColor) legendRegion.getPropertyValue("border-color"), 0, 4, 0,
                margin == null ? 0 : margin.intValue(), borderWidth == null ? 0 : borderWidth.intValue(), -1);
        box.setHorizontal(horizontal);
        if (noValue_) {
            return box;
        }
        MeasureValues measure = getFeedMeasuresHandler().getMeasureValues();
        INumericFormatter formatter = measure.getFormat() instanceof INumericFormatPattern
                ? gi.getDataFormatFactory().createNumericFormatter(gi.getDataFormatSettings(), (INumericFormatPattern) measure.getFormat())
                : new UndefinedNumericFormatter();
        int classes = max_ > min_ ? palette_.getColors(false, null).length : 1;
        for (int i = 0; i < classes; i++) {
            String label = format(formatter, min_ + (max_ - min_) * i / classes);
            if (max_ > min_) {
                label += " - " + format(formatter, min_ + (max_ - min_) * (i + 1) / classes);
            }
            box.addKey(label, palette_.getColor(i, true, null, null),
                    new DataContext(new MeasureValuesContext[] { new MeasureValuesContext(measure) }, null), null);
        }
        return box;
    }

    private static String format(INumericFormatter formatter, double value) {
        formatter.format(value);
        return formatter.out();
    }
}
