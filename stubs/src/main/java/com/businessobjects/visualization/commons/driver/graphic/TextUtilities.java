/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.graphic;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.placement.Size;
import com.businessobjects.visualization.commons.driver.adapters.rendering.Icon;
import com.businessobjects.visualization.graphic.VisuFont;
import com.businessobjects.visualization.graphic.VisuRGBA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Text helpers. Alignments are bits: 1 left, 2 centre, 4 right, 8 top, 16 middle, 32 bottom. Text is laid out
 * horizontally whatever the rotation and orientation; with no font it gets Arial 10, black.
 */
public final class TextUtilities {
    public enum HighlightMode {
        NONE, COMPLETE
    }

    private static final VisuFont DEFAULT_FONT = new VisuFont("Arial", 10, 0, new VisuRGBA("#000000"));

    private TextUtilities() {
    }

    /**
     * The value of an id: the alignments "left" 1, "center" 2, "right" 4, "top" 8, "middle" 16, "bottom" 32,
     * the text policy "wrap" 1, the orientation "horizontal" 4; other ids 0.
     */
    public static int fromString(String id) {
        String[] ids = { "left", "center", "right", "top", "middle", "bottom" };
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(id)) {
                return 1 << i;
            }
        }
        return "wrap".equals(id) ? 1 : "horizontal".equals(id) ? 4 : 0;
    }

    /** How far right of the left edge an anchor with this alignment lies on a text of this width. */
    public static double alignX(double width, int alignment) {
        return (alignment & 2) != 0 ? width / 2 : (alignment & 4) != 0 ? width : 0;
    }

    /** How far below the top an anchor with this alignment lies on a text of this height. */
    public static double alignY(double height, int alignment) {
        return (alignment & 16) != 0 ? height / 2 : (alignment & 32) != 0 ? height : 0;
    }

    public static FormattedText getFormattedText(String text, VisuFont font, int rotation, Size maxSize, int wrapMode,
            int orientation, GraphicInstance gi) {
        return getFormattedTextEx(text, null, font, rotation, maxSize, wrapMode, orientation, HighlightMode.NONE, gi);
    }

    /**
     * The text in lines: split at line breaks, and with wrap mode 1 wrapped at spaces to the width of maxSize
     * (when above 0); when maxSize has a height above 0, only the lines that fit in it are kept (at least one).
     */
    public static FormattedText getFormattedTextEx(String text, Icon icon, VisuFont font, int rotation, Size maxSize,
            int wrapMode, int orientation, HighlightMode mode, GraphicInstance gi) {
        VisuFont f = font == null ? DEFAULT_FONT : font;
        List<String> lines = new ArrayList<String>();
        for (String paragraph : (text == null ? "" : text).split("\n", -1)) {
            if (wrapMode != 1 || maxSize == null || maxSize.getWidth() <= 0) {
                lines.add(paragraph);
                continue;
            }
            String line = "";
            for (String word : paragraph.split(" ")) {
                String longer = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && FormattedText.getTextWidth(longer, f) > maxSize.getWidth()) {
                    lines.add(line);
                    line = word;
                } else {
                    line = longer;
                }
            }
            lines.add(line);
        }
        if (maxSize != null && maxSize.getHeight() > 0) {
            int fit = Math.max(1, (int) (maxSize.getHeight() / FormattedText.getLineHeight(f)));
            lines = new ArrayList<String>(lines.subList(0, Math.min(fit, lines.size())));
        }
        return new FormattedText(lines, f, icon);
    }

    /** Only the icon, no text. */
    public static FormattedText formatTextWithIconOnly(String text, Icon icon, int rotation, Size maxSize, int wrapMode,
            int orientation, GraphicInstance gi) {
        return new FormattedText(Collections.<String>emptyList(), DEFAULT_FONT, icon);
    }
}
