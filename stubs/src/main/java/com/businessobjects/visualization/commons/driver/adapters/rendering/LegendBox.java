/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.rendering;

import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.commons.driver.adapters.placement.Size;
import com.businessobjects.visualization.commons.driver.graphic.DrawUtilities;
import com.businessobjects.visualization.commons.driver.graphic.FormattedText;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.commons.driver.graphic.TextUtilities;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuFont;
import com.businessobjects.visualization.graphic.VisuMarker;
import com.businessobjects.visualization.legend.Legend;
import com.businessobjects.visualization.legend.LegendGroup;
import com.businessobjects.visualization.legend.LegendItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A legend: a title over keys, each a symbol (a circle of the marker's radius, or a square) and a label, in a
 * column, or in a row when horizontal. Font, colours, margin and border width may be null or 0.
 */
public class LegendBox {
    private static final double PADDING = 4;
    private static final double GAP = 4;

    private final ChartAdapter chart_;
    private final VisuFont font_;
    private final VisuColor background_;
    private final VisuColor border_;
    private final int textPolicy_;
    private final int orientation_;
    private final int alignment_;
    private final int margin_;
    private final int borderWidth_;
    private final int groupIndex_;
    private boolean horizontal_;
    private List<LegendItem> keys_ = new ArrayList<LegendItem>();
    private HashMap<Integer, LegendGroup> groups_;
    private Legend legend_;

    /** @param groupIndex the place of this legend among the chart's legends, -1 when it is alone */
    public LegendBox(ChartAdapter chart, VisuFont font, VisuColor background, VisuColor border, int textPolicy,
            int orientation, int alignment, int margin, int borderWidth, int groupIndex) {
        chart_ = chart;
        font_ = font;
        background_ = background;
        border_ = border;
        textPolicy_ = textPolicy;
        orientation_ = orientation;
        alignment_ = alignment;
        margin_ = margin;
        borderWidth_ = borderWidth;
        groupIndex_ = groupIndex;
    }

    public void setHorizontal(boolean horizontal) {
        horizontal_ = horizontal;
    }

    public boolean isHorizontal() {
        return horizontal_;
    }

    /** @param marker null: a square */
    public void addKey(String label, VisuColor color, DataContext dataContext, VisuMarker marker) {
        addKey(label, color, dataContext, marker, -1, false);
    }

    public void addKey(String label, VisuColor color, DataContext dataContext, VisuMarker marker, int groupId,
            boolean spaceBeforeLabel) {
        keys_.add(new LegendItem(label, color, dataContext, marker, groupId, spaceBeforeLabel));
        legend_ = null;
    }

    public List<LegendItem> getKeys() {
        return keys_;
    }

    public void setKeys(List<LegendItem> keys) {
        keys_ = new ArrayList<LegendItem>(keys);
        legend_ = null;
    }

    public List<LegendItem> getLegendItems() {
        return keys_;
    }

    public void modifyLegendSymbol(int index, VisuMarker marker) {
        LegendItem key = keys_.get(index);
        keys_.set(index, new LegendItem(key.getLabel(), key.getColor(), key.getDataContext(), marker, key.getGroupId(),
                key.getFlagSpaceBeforeLabel()));
        legend_ = null;
    }

    /** Forgets the legend handed out, so that the next one shows the current keys. */
    public void resetLegendInfo() {
        legend_ = null;
    }

    public void setGroups(HashMap<Integer, LegendGroup> groups) {
        groups_ = groups;
    }

    public Legend getLegend() {
        if (legend_ == null) {
            legend_ = new Legend(keys_);
        }
        return legend_;
    }

    /** The size of the box with the title (null or "" for none). */
    public Size getPreferredSize(String title) {
        double inset = 2 * (PADDING + margin_ + borderWidth_);
        double keysWidth = 0;
        double keysHeight = 0;
        for (LegendItem key : keys_) {
            double width = getSymbolSize(key) + GAP + text(key.getLabel()).getWidth();
            double height = Math.max(getSymbolSize(key), text(key.getLabel()).getHeight());
            keysWidth = horizontal_ ? keysWidth + width + (keysWidth > 0 ? 2 * GAP : 0) : Math.max(keysWidth, width);
            keysHeight = horizontal_ ? Math.max(keysHeight, height) : keysHeight + height;
        }
        FormattedText titleText = text(title);
        return new Size(Math.max(keysWidth, titleText.getWidth()) + inset, keysHeight + getTitleHeight(titleText, title) + inset);
    }

    /** Draws the box with its top left at (x, y). */
    public void render(IDrawArea drawArea, double x, double y, String title) {
        Size size = getPreferredSize(title);
        if (!DrawUtilities.isTransparent(background_) || !DrawUtilities.isTransparent(border_)) {
            drawArea.rect(x, y, x + size.getWidth(), y + size.getHeight(), background_, border_, 0, 0, borderWidth_, 0);
        }
        double inset = PADDING + margin_ + borderWidth_;
        FormattedText titleText = text(title);
        titleText.draw(drawArea, x + inset, y + inset, titleText.getWidth(), 1);
        double left = x + inset;
        double top = y + inset + getTitleHeight(titleText, title);
        for (LegendItem key : keys_) {
            double symbol = getSymbolSize(key);
            FormattedText label = text(key.getLabel());
            double height = Math.max(symbol, label.getHeight());
            drawArea.setCurrentDataContext(null, key.getDataContext());
            if (key.getVisuMarker() != null) {
                double r = key.getVisuMarker().getRadius();
                drawArea.circle(left + symbol / 2, top + height / 2, r, r, key.getColor().darker(), key.getColor());
            } else {
                drawArea.rect(left, top + (height - symbol) / 2, left + symbol, top + (height + symbol) / 2, key.getColor(),
                        key.getColor(), 0, 0, 0, 0);
            }
            drawArea.setCurrentDataContext(null, null);
            label.draw(drawArea, left + symbol + GAP, top + (height - label.getHeight()) / 2, label.getWidth(), 1);
            if (horizontal_) {
                left += symbol + GAP + label.getWidth() + 2 * GAP;
            } else {
                top += height;
            }
        }
    }

    private FormattedText text(String text) {
        return TextUtilities.getFormattedText(text == null ? "" : text, font_, 0, Size.ZERO_SIZE, 0, orientation_,
                chart_.getGraphicInstance());
    }

    private double getTitleHeight(FormattedText titleText, String title) {
        return title == null || title.isEmpty() ? 0 : titleText.getHeight() + GAP;
    }

    private double getSymbolSize(LegendItem key) {
        return key.getVisuMarker() != null ? 2 * key.getVisuMarker().getRadius() : text("").getHeight() * 0.8;
    }
}
