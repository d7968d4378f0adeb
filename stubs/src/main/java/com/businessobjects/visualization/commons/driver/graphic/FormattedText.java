/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.graphic;

import com.businessobjects.visualization.commons.driver.adapters.rendering.Icon;
import com.businessobjects.visualization.graphic.VisuFont;

import java.util.List;

/**
 * Lines of text in a font, maybe after an icon, measured by a plain rule: a character is 0.6 times the font
 * height wide, a line 1.2 times the font height high.
 */
public class FormattedText {
    private static final double CHAR_WIDTH = 0.6;
    private static final double LINE_HEIGHT = 1.2;
    private static final double ICON_GAP = 2;

    private final List<String> lines_;
    private final VisuFont font_;
    private final Icon icon_;
    private double hMargin_;

    FormattedText(List<String> lines, VisuFont font, Icon icon) {
        lines_ = lines;
        font_ = font;
        icon_ = icon;
    }

    static double getTextWidth(String text, VisuFont font) {
        return text.length() * CHAR_WIDTH * font.getHeight();
    }

    static double getLineHeight(VisuFont font) {
        return LINE_HEIGHT * font.getHeight();
    }

    /** The room left and right of the text. */
    public void setHMargin(double hMargin) {
        hMargin_ = hMargin;
    }

    public double getWidth() {
        double width = 0;
        for (String line : lines_) {
            width = Math.max(width, getTextWidth(line, font_));
        }
        if (icon_ != null) {
            width += icon_.getWidth() + (lines_.isEmpty() ? 0 : ICON_GAP);
        }
        return width + 2 * hMargin_;
    }

    public double getHeight() {
        return Math.max(lines_.size() * getLineHeight(font_), icon_ == null ? 0 : icon_.getHeight());
    }

    /**
     * Draws the text with its top left at (x, y), the lines placed in the given width by the horizontal bits of
     * the alignment (1 left, 2 centre, 4 right).
     */
    public void draw(IDrawArea drawArea, double x, double y, double width, int alignment) {
        double left = x + hMargin_;
        if (icon_ != null) {
            icon_.draw(drawArea, left, y + (getHeight() - icon_.getHeight()) / 2);
            left += icon_.getWidth() + ICON_GAP;
        }
        double room = x + width - hMargin_ - left;
        for (int i = 0; i < lines_.size(); i++) {
            String line = lines_.get(i);
            if (line.isEmpty()) {
                continue;
            }
            double lineX = left + TextUtilities.alignX(room - getTextWidth(line, font_), alignment);
            drawArea.text(lineX, y + i * getLineHeight(font_) + 0.95 * font_.getHeight(), line, font_);
        }
    }
}
