/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.graphic;

import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuFont;

import java.util.Map;

/**
 * Where a chart is drawn. Coordinates are in points, y going down. Angles of ring sectors are in degrees, 0 at
 * 12 o'clock, growing clockwise. A null or transparent colour draws nothing.
 */
public interface IDrawArea {
    /** The region and data the next shapes stand for (both may be null). */
    void setCurrentDataContext(String regionId, DataContext dataContext);

    void addProperty(String name, Map<String, String> values);

    /** Clips what follows to the rectangle (x1, y1)-(x2, y2). */
    void setClipRect(double x1, double y1, double x2, double y2);

    void startGroup(String name, double x, double y, double width, double height, Map<String, String> properties, int flags);

    void endGroup();

    /** A rectangle; of the four ints only lineWidth is drawn here. */
    void rect(double x1, double y1, double x2, double y2, VisuColor fill, VisuColor edge, int effect, int effectAngle,
            int lineWidth, int effectDepth);

    void polygon(double[] xs, double[] ys, int count, VisuColor edge, VisuColor fill);

    /** An ellipse of radii rx, ry around (cx, cy). */
    void circle(double cx, double cy, double rx, double ry, VisuColor edge, VisuColor fill);

    void line(double x1, double y1, double x2, double y2, VisuColor color, int width, boolean smooth);

    /**
     * A sector of the ring between the radii (rx2, ry2) and (rx, ry) around (cx, cy), from angle start to end;
     * the three Objects are not drawn (the driver passes null).
     */
    void ringSector(double cx, double cy, double rx, double ry, double rx2, double ry2, double start, double end,
            Object effect, Object edge, Object shadow, VisuColor fill);

    /** One line of text, its baseline starting at (x, y). */
    void text(double x, double y, String text, VisuFont font);
}
