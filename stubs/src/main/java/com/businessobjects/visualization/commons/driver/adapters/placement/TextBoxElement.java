/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.placement;

import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.commons.driver.graphic.DrawUtilities;
import com.businessobjects.visualization.commons.driver.graphic.FormattedText;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuGraphicMap;

/** A label: a text in a box (background, border, margin), drawn with its top left at x, y. */
public class TextBoxElement extends ChartElement {
    private final FormattedText text_;
    private int alignment_;
    private VisuColor background_;
    private VisuColor border_;
    private int borderWidth_;
    private int margin_;

    /** @param alignment the alignment bits (see TextUtilities) of the lines in the box */
    public TextBoxElement(ChartAdapter chart, FormattedText text, int alignment) {
        super(chart);
        text_ = text;
        alignment_ = alignment;
    }

    public void styleSetup(VisuColor background, VisuColor border, int borderWidth, int margin) {
        background_ = background;
        border_ = border;
        borderWidth_ = borderWidth;
        margin_ = margin;
    }

    /** The width of the box. */
    public double getTextWidth() {
        return text_.getWidth() + 2 * (margin_ + borderWidth_);
    }

    /** The height of the box. */
    public double getTextHeight() {
        return text_.getHeight() + 2 * (margin_ + borderWidth_);
    }

    public int getAlignment() {
        return alignment_;
    }

    public void setAlignment(int alignment) {
        alignment_ = alignment;
    }

    public void setPosition(double x, double y) {
        setX(x);
        setY(y);
    }

    /** Whether the two boxes overlap. */
    public boolean isOverlappedWith(TextBoxElement other) {
        return other != null && getX() < other.getX() + other.getTextWidth() && other.getX() < getX() + getTextWidth()
                && getY() < other.getY() + other.getTextHeight() && other.getY() < getY() + getTextHeight();
    }

    public void paint(IDrawArea drawArea) {
        double inset = margin_ + borderWidth_;
        if (!DrawUtilities.isTransparent(background_) || !DrawUtilities.isTransparent(border_)) {
            drawArea.rect(getX(), getY(), getX() + getTextWidth(), getY() + getTextHeight(), background_, border_, 0, 0,
                    borderWidth_, 0);
        }
        text_.draw(drawArea, getX() + inset, getY() + inset, text_.getWidth(), alignment_);
    }

    @Override
    public void render(IDrawArea drawArea) {
        paint(drawArea);
    }

    @Override
    public void layout(VisuGraphicMap graphicMap, boolean retrieveInvisible) {
    }

    @Override
    public Size getPreferredSize() {
        return new Size(getTextWidth(), getTextHeight());
    }
}
