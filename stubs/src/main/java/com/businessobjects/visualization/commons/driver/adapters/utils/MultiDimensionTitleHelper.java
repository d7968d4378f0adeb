/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.utils;

import com.businessobjects.visualization.commons.driver.adapters.placement.Rectangle;
import com.businessobjects.visualization.commons.driver.adapters.placement.Size;
import com.businessobjects.visualization.commons.driver.graphic.FormattedText;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.commons.driver.graphic.TextUtilities;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.dataexchange.callbacks.IDimensionLabelsIterator;
import com.businessobjects.visualization.dataexchange.callbacks.IMember;
import com.businessobjects.visualization.dataexchange.consumer.FeedDimensionsHandler;
import com.businessobjects.visualization.graphic.VisuGraphicMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The parts of a multiple chart in a table by their title members: a column per value of the innermost title
 * dimension, a row per value of the outer ones (one row when there is a single title dimension). The column
 * headers go on top, the row headers on the left.
 */
public class MultiDimensionTitleHelper {
    private static final double PADDING = 4;

    private final List<String> rows_ = new ArrayList<String>();
    private final List<String> columns_ = new ArrayList<String>();
    private final List<Integer> rowOf_ = new ArrayList<Integer>();
    private final List<Integer> columnOf_ = new ArrayList<Integer>();
    private final HashMap<Integer, DataContext> titleContexts_;
    private final double headerHeight_;
    private double headerWidth_;
    private double cellWidth_;
    private double cellHeight_;

    public MultiDimensionTitleHelper(FeedDimensionsHandler titles) {
        this(titles, new HashMap<Integer, DataContext>());
    }

    /** @param titleContexts the data context of each part's title, by data set index */
    public MultiDimensionTitleHelper(FeedDimensionsHandler titles, HashMap<Integer, DataContext> titleContexts) {
        titleContexts_ = titleContexts;
        IDimensionLabelsIterator leaves = titles.getIterator();
        while (leaves.hasLeaves()) {
            IMember[] members = leaves.nextLeaf();
            StringBuilder row = new StringBuilder();
            for (int k = members.length - 1; k > 0; k--) {
                row.append(row.length() > 0 ? " / " : "").append(members[k].getValue());
            }
            rowOf_.add(indexOf(rows_, row.toString()));
            columnOf_.add(indexOf(columns_, String.valueOf(members[0].getValue())));
        }
        headerHeight_ = text("").getHeight() + 2 * PADDING;
        if (rows_.size() > 1 || rows_.size() == 1 && !rows_.get(0).isEmpty()) {
            for (String row : rows_) {
                headerWidth_ = Math.max(headerWidth_, text(row).getWidth() + 2 * PADDING);
            }
        }
    }

    private static int indexOf(List<String> values, String value) {
        if (!values.contains(value)) {
            values.add(value);
        }
        return values.indexOf(value);
    }

    private static FormattedText text(String text) {
        return TextUtilities.getFormattedText(text, null, 0, Size.ZERO_SIZE, 0, 0, null);
    }

    public int getTotalColCount() {
        return columns_.size();
    }

    public int getTotalRowCount() {
        return rows_.size();
    }

    public Integer getRowIndex(int dataIndex) {
        return rowOf_.get(dataIndex);
    }

    public Integer getColIndex(int dataIndex) {
        return columnOf_.get(dataIndex);
    }

    /** The space left for the parts once the headers have theirs. */
    public Rectangle getRemainedSpace(Rectangle space) {
        return new Rectangle(space.x_ + headerWidth_, space.y_ + headerHeight_, space.w_ - headerWidth_, space.h_ - headerHeight_);
    }

    /** Sets the size of the cells the headers stand over. */
    public void layoutHeaders(double cellWidth, double cellHeight, VisuGraphicMap graphicMap, Rectangle space) {
        cellWidth_ = cellWidth;
        cellHeight_ = cellHeight;
    }

    /** Draws the headers in the space (x, y, width, height). */
    public void render(IDrawArea drawArea, double x, double y, double width, double height) {
        drawArea.startGroup("HEADERS", x, y, width, height, null, 0);
        for (int c = 0; c < columns_.size(); c++) {
            drawArea.setCurrentDataContext(null, titleContexts_.get(columnOf_.indexOf(c)));
            text(columns_.get(c)).draw(drawArea, x + headerWidth_ + c * cellWidth_, y + PADDING, cellWidth_, 2);
        }
        for (int r = 0; headerWidth_ > 0 && r < rows_.size(); r++) {
            FormattedText row = text(rows_.get(r));
            row.draw(drawArea, x + PADDING, y + headerHeight_ + r * cellHeight_ + (cellHeight_ - row.getHeight()) / 2,
                    headerWidth_ - 2 * PADDING, 1);
        }
        drawArea.setCurrentDataContext(null, null);
        drawArea.endGroup();
    }
}
