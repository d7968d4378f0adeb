/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.rendering;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.placement.Size;
import com.businessobjects.visualization.commons.driver.graphic.DrawUtilities;
import com.businessobjects.visualization.commons.driver.graphic.FormattedText;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.commons.driver.graphic.TextUtilities;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuFont;

/** A text in a box, laid out in a given room (e.g. the title of a part of a multiple chart). Lines are centred. */
public class TextBox {
    private final String text_;
    private final VisuFont font_;
    private final int rotation_;
    private final VisuColor background_;
    private final VisuColor border_;
    private final int wrapMode_;
    private final int orientation_;
    private final int margin_;
    private final int borderWidth_;
    private final TextUtilities.HighlightMode mode_;
    private final GraphicInstance gi_;
    private FormattedText formatted_;
    private DataContext dataContext_;

    /** @param maxLines not kept: the room given to layout limits the lines */
    public TextBox(String text, VisuFont font, int rotation, VisuColor background, VisuColor border, int wrapMode,
            int orientation, int maxLines, int margin, int borderWidth, TextUtilities.HighlightMode mode, GraphicInstance gi) {
        text_ = text;
        font_ = font;
        rotation_ = rotation;
        background_ = background;
        border_ = border;
        wrapMode_ = wrapMode;
        orientation_ = orientation;
        margin_ = margin;
        borderWidth_ = borderWidth;
        mode_ = mode;
        gi_ = gi;
    }

    /** Lays the text out in the room (a width or height of 0: no limit that way). */
    public void layout(Size room) {
        double inset = 2 * (margin_ + borderWidth_);
        formatted_ = TextUtilities.getFormattedTextEx(text_, null, font_, rotation_,
                new Size(Math.max(0, room.getWidth() - inset), Math.max(0, room.getHeight() - inset)), wrapMode_, orientation_,
                mode_, gi_);
    }

    public double getWidth() {
        return formatted_.getWidth() + 2 * (margin_ + borderWidth_);
    }

    public double getHeight() {
        return formatted_.getHeight() + 2 * (margin_ + borderWidth_);
    }

    public double getTextHeight() {
        return formatted_.getHeight();
    }

    public void setDataContext(DataContext dataContext) {
        dataContext_ = dataContext;
    }

    /** Draws the box with its top left at (x, y). */
    public void render(IDrawArea drawArea, double x, double y) {
        drawArea.setCurrentDataContext(null, dataContext_);
        if (!DrawUtilities.isTransparent(background_) || !DrawUtilities.isTransparent(border_)) {
            drawArea.rect(x, y, x + getWidth(), y + getHeight(), background_, border_, 0, 0, borderWidth_, 0);
        }
        formatted_.draw(drawArea, x + margin_ + borderWidth_, y + margin_ + borderWidth_, formatted_.getWidth(), 2);
        drawArea.setCurrentDataContext(null, null);
    }
}
