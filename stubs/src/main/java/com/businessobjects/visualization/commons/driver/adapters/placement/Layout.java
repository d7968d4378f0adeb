/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.placement;

import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.businessobjects.visualization.graphic.RegionShape;
import com.businessobjects.visualization.graphic.VisuDouble;
import com.businessobjects.visualization.graphic.VisuGraphicMap;
import com.businessobjects.visualization.graphic.VisuInteger;
import com.businessobjects.visualization.graphic.VisuObject;
import com.businessobjects.visualization.graphic.VisuState;

/**
 * Places a title ("TITLE"), a legend ("LEGEND") and a body ("BODY") in its own place: the title, then the legend
 * take a band along the side their constraint names (1 top, 2 bottom, 3 left, 4 right; others: top), as big
 * as their given size or else their preferred size, and the body gets the rest. A title or legend whose
 * visibility is {@link IRegion#LAYOUT_POLICY_NEVER} takes no room and is not drawn. The bands are recorded as
 * the coordinates of the regions "root/title" and "root/legend".
 */
public class Layout extends ChartElement {
    private static final int TOP = 1;
    private static final int BOTTOM = 2;
    private static final int LEFT = 3;
    private static final int RIGHT = 4;

    private ChartElement body_;
    private ChartElement title_;
    private int titleConstraint_;
    private Size titleSize_;
    private VisuState titleVisibility_ = IRegion.LAYOUT_POLICY_ALWAYS;
    private ChartElement legend_;
    private int legendConstraint_;
    private Size legendSize_;
    private VisuState legendVisibility_ = IRegion.LAYOUT_POLICY_ALWAYS;

    public Layout(ChartAdapter chart) {
        super(chart);
    }

    /** The constraint of a side: "top" 1, "bottom" 2, "left" 3, "right" 4, other ids 0. */
    public static int fromString(String id) {
        return "top".equals(id) ? TOP : "bottom".equals(id) ? BOTTOM : "left".equals(id) ? LEFT : "right".equals(id) ? RIGHT : 0;
    }

    /** The size the region asks for with its properties "width" and "height" (0 when unset), within width x height. */
    public static Size getLayoutSize(IRegion region, double width, double height) {
        return new Size(clip(region.getPropertyValue("width"), width), clip(region.getPropertyValue("height"), height));
    }

    /** The same with the properties prefix + "/width" and prefix + "/height". */
    public static Size getLayoutSize(IRegion region, String prefix, double width, double height) {
        return new Size(clip(region.getPropertyValue(prefix + "/width"), width),
                clip(region.getPropertyValue(prefix + "/height"), height));
    }

    private static double clip(VisuObject value, double max) {
        double v = value instanceof VisuInteger ? ((VisuInteger) value).intValue()
                : value instanceof VisuDouble ? ((VisuDouble) value).doubleValue() : 0;
        return max > 0 ? Math.min(v, max) : v;
    }

    public void setWidth(double width) {
        setSize(width, getHeight());
    }

    public void setHeight(double height) {
        setSize(getWidth(), height);
    }

    /** @param body a ChartElement */
    public void addBody(IChartElement body) {
        body_ = (ChartElement) body;
    }

    public void addTitleElt(ChartElement title, int constraint, Size size) {
        title_ = title;
        titleConstraint_ = constraint;
        titleSize_ = size;
    }

    public void addLegendElt(ChartElement legend, int constraint, Size size) {
        legend_ = legend;
        legendConstraint_ = constraint;
        legendSize_ = size;
    }

    public int getElementConstraint(String name) {
        return "TITLE".equals(name) ? titleConstraint_ : "LEGEND".equals(name) ? legendConstraint_ : 0;
    }

    /** The size given with the element, null for the body or an element not added. */
    public Size getElementSize(String name) {
        return "TITLE".equals(name) ? titleSize_ : "LEGEND".equals(name) ? legendSize_ : null;
    }

    public ChartElement getElement(String name) {
        return "BODY".equals(name) ? body_ : "TITLE".equals(name) ? title_ : "LEGEND".equals(name) ? legend_ : null;
    }

    public void setTitleVisible(VisuState visibility) {
        titleVisibility_ = visibility;
    }

    public void setLegendVisible(VisuState visibility) {
        legendVisibility_ = visibility;
    }

    public VisuState getTitleVisibility() {
        return titleVisibility_;
    }

    public VisuState getLegendVisibility() {
        return legendVisibility_;
    }

    /** Resizes this layout so that, title and legend placed, the body gets the size (where it is above 0). */
    public void setPreferredBodySize(Size size) {
        double[] band = { 0, 0 };
        addBand(title_, titleConstraint_, titleSize_, titleVisibility_, band);
        addBand(legend_, legendConstraint_, legendSize_, legendVisibility_, band);
        setSize(size.getWidth() > 0 ? size.getWidth() + band[0] : getWidth(), size.getHeight() > 0 ? size.getHeight() + band[1] : getHeight());
    }

    private static void addBand(ChartElement element, int constraint, Size size, VisuState visibility, double[] band) {
        if (element != null && !IRegion.LAYOUT_POLICY_NEVER.equals(visibility)) {
            Size s = bandSize(element, size);
            if (constraint == LEFT || constraint == RIGHT) {
                band[0] += s.getWidth();
            } else {
                band[1] += s.getHeight();
            }
        }
    }

    private static Size bandSize(ChartElement element, Size size) {
        Size preferred = element.getPreferredSize();
        return new Size(size != null && size.getWidth() > 0 ? size.getWidth() : preferred == null ? 0 : preferred.getWidth(),
                size != null && size.getHeight() > 0 ? size.getHeight() : preferred == null ? 0 : preferred.getHeight());
    }

    @Override
    public void layout(VisuGraphicMap graphicMap, boolean retrieveInvisible) {
        layout(graphicMap, retrieveInvisible, true);
    }

    /** Places the elements; with doActualLayout the body also lays out its inside. */
    public void layout(VisuGraphicMap graphicMap, boolean retrieveInvisible, boolean doActualLayout) {
        double[] area = { getX(), getY(), getWidth(), getHeight() };
        place(title_, titleConstraint_, titleSize_, titleVisibility_, area, "root/title", graphicMap);
        place(legend_, legendConstraint_, legendSize_, legendVisibility_, area, "root/legend", graphicMap);
        body_.setX(area[0]);
        body_.setY(area[1]);
        body_.setSize(area[2], area[3]);
        if (doActualLayout) {
            body_.layout(graphicMap, retrieveInvisible);
        }
    }

    private void place(ChartElement element, int constraint, Size size, VisuState visibility, double[] area, String regionId,
            VisuGraphicMap graphicMap) {
        if (element == null) {
            return;
        }
        double x = area[0];
        double y = area[1];
        double w = 0;
        double h = 0;
        if (!IRegion.LAYOUT_POLICY_NEVER.equals(visibility)) {
            Size s = bandSize(element, size);
            if (constraint == LEFT || constraint == RIGHT) {
                w = Math.min(s.getWidth(), area[2]);
                h = area[3];
                x = constraint == LEFT ? area[0] : area[0] + area[2] - w;
                area[0] += constraint == LEFT ? w : 0;
                area[2] -= w;
            } else {
                w = area[2];
                h = Math.min(s.getHeight(), area[3]);
                y = constraint == BOTTOM ? area[1] + area[3] - h : area[1];
                area[1] += constraint == BOTTOM ? 0 : h;
                area[3] -= h;
            }
        }
        element.setX(x);
        element.setY(y);
        element.setSize(w, h);
        IRegion region = getChart().getGraphic().getRegion(regionId);
        if (region != null) {
            region.setRegionCoordinates(new RegionCoordinates(RegionShape.RECTANGLE, new double[] { x, y, x + w, y + h }));
            if (graphicMap != null) {
                graphicMap.addRegion(region);
            }
        }
    }

    /** Draws the visible title and legend, then the body. */
    @Override
    public void render(IDrawArea drawArea) {
        if (title_ != null && !IRegion.LAYOUT_POLICY_NEVER.equals(titleVisibility_)) {
            title_.render(drawArea);
        }
        if (legend_ != null && !IRegion.LAYOUT_POLICY_NEVER.equals(legendVisibility_)) {
            legend_.render(drawArea);
        }
        body_.render(drawArea);
    }

    /** The layout fills the place it is given. */
    @Override
    public Size getPreferredSize() {
        return null;
    }
}
