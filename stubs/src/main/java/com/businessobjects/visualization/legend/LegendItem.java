/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.legend;

import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuMarker;

/** An entry of a legend: label, colour, symbol (null: a square), data context and group (-1: none). */
public class LegendItem {
    private String label_;
    private VisuColor color_;
    private DataContext dataContext_;
    private final VisuMarker marker_;
    private int groupId_;
    private final boolean spaceBeforeLabel_;

    public LegendItem(String label, VisuColor color, DataContext dataContext, VisuMarker marker, int groupId,
            boolean spaceBeforeLabel) {
        label_ = label;
        color_ = color;
        dataContext_ = dataContext;
        marker_ = marker;
        groupId_ = groupId;
        spaceBeforeLabel_ = spaceBeforeLabel;
    }

    public String getLabel() {
        return label_;
    }

    public void setLabel(String label) {
        label_ = label;
    }

    public VisuColor getColor() {
        return color_;
    }

    public void setColor(VisuColor color) {
        color_ = color;
    }

    public DataContext getDataContext() {
        return dataContext_;
    }

    public void setContext(DataContext dataContext) {
        dataContext_ = dataContext;
    }

    public VisuMarker getVisuMarker() {
        return marker_;
    }

    public int getGroupId() {
        return groupId_;
    }

    public void setNoGroupId() {
        groupId_ = -1;
    }

    public boolean getFlagSpaceBeforeLabel() {
        return spaceBeforeLabel_;
    }
}
