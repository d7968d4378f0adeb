/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.rendering;

import com.businessobjects.visualization.commons.driver.graphic.DrawUtilities;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuColorType;
import com.businessobjects.visualization.graphic.VisuFont;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.Map;

/**
 * Draws into an SVG document of the given size (in points): groups become g elements, the current region id a
 * data-region attribute, properties desc elements. Gradients and textures are drawn as no paint.
 */
public class SvgDrawArea implements IDrawArea {
    private final double width_;
    private final double height_;
    private final StringBuilder svg_ = new StringBuilder();
    private int clipCount_;
    private String clipId_;
    private String regionId_;

    public SvgDrawArea(double width, double height) {
        width_ = width;
        height_ = height;
    }

    /** The SVG document drawn so far. */
    public String getSvg() {
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + num(width_) + "\" height=\"" + num(height_)
                + "\" viewBox=\"0 0 " + num(width_) + " " + num(height_) + "\">\n" + svg_ + "</svg>\n";
    }

    /** Writes the SVG document, in UTF-8. */
    public void write(File file) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writer.write(getSvg());
        } finally {
            writer.close();
        }
    }

    @Override
    public void setCurrentDataContext(String regionId, DataContext dataContext) {
        regionId_ = regionId;
    }

    @Override
    public void addProperty(String name, Map<String, String> values) {
        svg_.append("<desc>").append(escape(name)).append(' ').append(escape(String.valueOf(values))).append("</desc>\n");
    }

    /** A rectangle reaching past 1E9 lifts the clip. */
    @Override
    public void setClipRect(double x1, double y1, double x2, double y2) {
        if (x2 - x1 > 1E9 || y2 - y1 > 1E9) {
            clipId_ = null;
            return;
        }
        clipId_ = "clip" + clipCount_++;
        svg_.append("<clipPath id=\"").append(clipId_).append("\"><rect x=\"").append(num(x1)).append("\" y=\"").append(num(y1))
                .append("\" width=\"").append(num(x2 - x1)).append("\" height=\"").append(num(y2 - y1)).append("\"/></clipPath>\n");
    }

    @Override
    public void startGroup(String name, double x, double y, double width, double height, Map<String, String> properties,
            int flags) {
        svg_.append("<g class=\"").append(escape(name)).append('"');
        if (properties != null) {
            for (Map.Entry<String, String> property : properties.entrySet()) {
                svg_.append(" data-").append(escape(property.getKey())).append("=\"").append(escape(property.getValue())).append('"');
            }
        }
        svg_.append(clip()).append(">\n");
    }

    @Override
    public void endGroup() {
        svg_.append("</g>\n");
    }

    @Override
    public void rect(double x1, double y1, double x2, double y2, VisuColor fill, VisuColor edge, int effect, int effectAngle,
            int lineWidth, int effectDepth) {
        shape("rect", "x=\"" + num(Math.min(x1, x2)) + "\" y=\"" + num(Math.min(y1, y2)) + "\" width=\"" + num(Math.abs(x2 - x1))
                + "\" height=\"" + num(Math.abs(y2 - y1)) + "\"", fill, edge, lineWidth);
    }

    @Override
    public void polygon(double[] xs, double[] ys, int count, VisuColor edge, VisuColor fill) {
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < count; i++) {
            points.append(i > 0 ? " " : "").append(num(xs[i])).append(',').append(num(ys[i]));
        }
        shape("polygon", "points=\"" + points + "\"", fill, edge, 1);
    }

    @Override
    public void circle(double cx, double cy, double rx, double ry, VisuColor edge, VisuColor fill) {
        shape("ellipse", "cx=\"" + num(cx) + "\" cy=\"" + num(cy) + "\" rx=\"" + num(rx) + "\" ry=\"" + num(ry) + "\"", fill, edge, 1);
    }

    @Override
    public void line(double x1, double y1, double x2, double y2, VisuColor color, int width, boolean smooth) {
        shape("line", "x1=\"" + num(x1) + "\" y1=\"" + num(y1) + "\" x2=\"" + num(x2) + "\" y2=\"" + num(y2) + "\"", null, color,
                width);
    }

    @Override
    public void ringSector(double cx, double cy, double rx, double ry, double rx2, double ry2, double start, double end,
            Object effect, Object edge, Object shadow, VisuColor fill) {
        double sweep = ((end - start) % 360 + 360) % 360;
        sweep = sweep == 0 ? 360 : sweep;
        StringBuilder d = new StringBuilder("M").append(point(cx, cy, rx, ry, start));
        arc(d, cx, cy, rx, ry, start, sweep, true);
        if (rx2 > 0 || ry2 > 0) {
            d.append(" L").append(point(cx, cy, rx2, ry2, start + sweep));
            arc(d, cx, cy, rx2, ry2, start + sweep, sweep, false);
        } else {
            d.append(" L").append(num(cx)).append(',').append(num(cy));
        }
        shape("path", "d=\"" + d + " Z\"", fill, null, 0);
    }

    /** Arcs of at most 180 degrees, clockwise from the angle or back to it. */
    private static void arc(StringBuilder d, double cx, double cy, double rx, double ry, double from, double sweep,
            boolean clockwise) {
        int parts = (int) Math.ceil(sweep / 180);
        for (int i = 1; i <= parts; i++) {
            double to = clockwise ? from + sweep * i / parts : from - sweep * i / parts;
            d.append(" A").append(num(rx)).append(',').append(num(ry)).append(" 0 0 ").append(clockwise ? 1 : 0).append(' ')
                    .append(point(cx, cy, rx, ry, to));
        }
    }

    private static String point(double cx, double cy, double rx, double ry, double degrees) {
        double a = Math.toRadians(degrees);
        return num(cx + rx * Math.sin(a)) + "," + num(cy - ry * Math.cos(a));
    }

    @Override
    public void text(double x, double y, String text, VisuFont font) {
        svg_.append("<text x=\"").append(num(x)).append("\" y=\"").append(num(y)).append("\" font-family=\"")
                .append(escape(font.getName())).append("\" font-size=\"").append(num(font.getHeight())).append('"')
                .append((font.getStyle() & 1) != 0 ? " font-weight=\"bold\"" : "")
                .append((font.getStyle() & 2) != 0 ? " font-style=\"italic\"" : "")
                .append(font.getFontColor() == null ? "" : paint("fill", new VisuColor(font.getFontColor()))).append(clip())
                .append('>').append(escape(text)).append("</text>\n");
    }

    private void shape(String element, String geometry, VisuColor fill, VisuColor edge, int lineWidth) {
        svg_.append('<').append(element).append(' ').append(geometry).append(paint("fill", fill))
                .append(lineWidth > 0 ? paint("stroke", edge) : " stroke=\"none\"")
                .append(lineWidth > 0 && !DrawUtilities.isTransparent(edge) ? " stroke-width=\"" + lineWidth + "\"" : "")
                .append(regionId_ == null ? "" : " data-region=\"" + escape(regionId_) + "\"").append(clip()).append("/>\n");
    }

    private static String paint(String attribute, VisuColor color) {
        if (DrawUtilities.isTransparent(color) || color.getColorType() != VisuColorType.RGBA) {
            return " " + attribute + "=\"none\"";
        }
        String xml = color.getColorContent().getXmlValue();
        String paint = " " + attribute + "=\"" + xml.substring(0, 7) + "\"";
        return xml.length() > 7 ? paint + " " + attribute + "-opacity=\"" + num(1 - Integer.parseInt(xml.substring(7, 9), 16) / 255.0) + "\"" : paint;
    }

    private String clip() {
        return clipId_ == null ? "" : " clip-path=\"url(#" + clipId_ + ")\"";
    }

    private static String num(double value) {
        String text = String.format(Locale.ROOT, "%.2f", value);
        return text.replaceAll("\\.?0+$", "");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
