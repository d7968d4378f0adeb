/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.consumer;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.dataexchange.data.DataContainerAdapter;
import com.businessobjects.visualization.dataexchange.definition.DataContainer;
import com.businessobjects.visualization.dataexchange.definition.FilterInfo;
import com.businessobjects.visualization.graphic.VisuColor;

/**
 * Data helpers. The label settings of single data points come from a visual style map, which the stand-in
 * does not have: the chart-wide settings hold for every point.
 */
public final class DataHandler {
    private DataHandler() {
    }

    public static DataContainerAdapter getDataContainerAdapter(GraphicInstance gi, DataContainer container) {
        return new DataContainerAdapter(container);
    }

    /** Both lists of filters in one (either may be null). */
    public static FilterInfo[] mergeFilterInfo(FilterInfo[] filters, FilterInfo[] others) {
        FilterInfo[] a = filters == null ? new FilterInfo[0] : filters;
        FilterInfo[] b = others == null ? new FilterInfo[0] : others;
        FilterInfo[] merged = new FilterInfo[a.length + b.length];
        System.arraycopy(a, 0, merged, 0, a.length);
        System.arraycopy(b, 0, merged, a.length, b.length);
        return merged;
    }

    /** Labels are shown when the chart shows data, but not in an overview. */
    public static boolean getShowDataLabel(DataContext dataContext, boolean showData, GraphicInstance gi, boolean isOverview) {
        return showData && !isOverview;
    }

    /** The point's own label position, null: none is set. */
    public static Integer getLabelPosition(DataContext dataContext, GraphicInstance gi) {
        return null;
    }

    /** The point's own label layout, null: none is set. */
    public static Integer getLabelLayout(DataContext dataContext, GraphicInstance gi) {
        return null;
    }

    /** The point's own label colour, null: none is set. */
    public static VisuColor getLabelFontColor(DataContext dataContext, GraphicInstance gi) {
        return null;
    }
}
