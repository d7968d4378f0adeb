/*
 * Models one slice of an elliptical pie or ring drawn for a geo chart, holding its value, share,
 * angles, centre, outer and inner radii, colours and label settings. setPos fixes the geometry and
 * the middle angle and shifts the centre outward when the slice is exploded. layoutText then
 * builds the label text box, its anchor point and the rim point for the join line. drawText draws
 * the join line and paints that box, while render draws the slice shape. getImageCoor and
 * getRegionCoordinates export the outline. Explode settings must be set before setPos, and
 * layoutText must run before the label methods that read textBoxElem_.
 */
package com.sap.geo.driver.placement;

import com.businessobjects.visualization.businessgraphics.rendering.util;
import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.commons.driver.adapters.placement.Size;
import com.businessobjects.visualization.commons.driver.adapters.placement.TextBoxElement;
import com.businessobjects.visualization.commons.driver.adapters.rendering.Icon;
import com.businessobjects.visualization.commons.driver.graphic.FormattedText;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.commons.driver.graphic.TextUtilities;
import com.businessobjects.visualization.commons.driver.graphic.VisuColorEx;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.dataexchange.GraphicContextCalculation;
import com.businessobjects.visualization.dataexchange.consumer.DataHandler;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.businessobjects.visualization.graphic.RegionShape;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuFont;
import com.businessobjects.visualization.graphic.VisuGradient;
import com.businessobjects.visualization.graphic.VisuRGBA;
import com.businessobjects.visualization.graphic.VisuTexture;
import com.sap.geo.driver.GeoChart;

public class Sector
{
    /**
     * A value of exactly 1.7E308 makes getImageCoor and layoutText return early, and setFraction
     * checks the context's first measure for the same number.
     */
    private double value_;
    private double fraction_;
    private DataContext context_;
    /**
     * Angles are in radians, measured clockwise from the top, because x uses sin and y subtracts
     * cos (see setPos and layoutText).
     */
    private double startAngle_;
    private double endAngle_;
    private double cx_;
    private double cy_;
    /**
     * rx_/ry_ are the outer radii and rx2_/ry2_ the inner ones; getRegionCoordinates reports a
     * plain SECTOR when rx2_ is 0 and a RING otherwise.
     */
    private double rx_;
    private double ry_;
    private double rx2_;
    private double ry2_;
    /**
     * Depth offsets are added to the centre, x plus and y minus, for label and join line points on
     * one half of the slice.
     */
    private double xDepth_;
    private double yDepth_;
    private double zAngle_ = Math.PI;
    private boolean multiDepthMode_;
    /**
     * 0 (the int default) means no explode, -1 means a quarter of rx, and any positive value is
     * used as a pixel distance by setPos.
     */
    private int explodeGap_;
    private int index_;
    private VisuColor color_;
    private VisuColor edgeColor_;
    private VisuColor shadowColor_;
    private VisuColor edgeShadowColor_;
    private String labelText_;
    // true means labelText is a text label, false means labelText is not a text label
    private boolean isTextLabel_;
    private VisuFont labelStyle_;
    /**
     * -1 means unset: a negative gap places labels inside the slice and suppresses join lines and
     * the rim point.
     */
    private int labelGap_ = -1;
    private int labelLayout_ = -1;
    private int labelPosition_ = -1;
    private VisuColor joinLineColor_;
    private int joinLineWidth_ = -1;
    private double labelX_;
    private double labelY_;
    // true means this label will be shown
    private boolean labelVisible_;
    private TextBoxElement textBoxElem_;
    /**
     * Stays at these initial values until layoutText runs with labelGap_ >= 0; drawText uses them
     * as the join line's start point.
     */
    private double midX_ = Double.MIN_VALUE;
    private double midY_ = -1.0;
    /**
     * Middle angle of the slice, set only by setPos; it drives the explode direction, the label
     * direction and the label alignment.
     */
    private double mAngle_;
    private double accMove_;
    private GeoChart geoChart_;
    private IRegion region_;
    private IRegion tregion_;
    // a flag to show warning icon
    private boolean warningIcon_ = true;


    Sector(GeoChart geoChart, int index, VisuColor color, boolean showWarning)
    {
        index_ = index;
        color_ = color;
        geoChart_ = geoChart;
        // the default value is true
        labelVisible_ = true;
        // the flag which indicates the whether to show warning icon or not
        warningIcon_ = showWarning;
    }

    public void setExplode(int distance)
    {
        explodeGap_ = distance;
    }

    public void setExplode()
    {
        setExplode(-1);
    }

    public void setLabelStyle(VisuFont font)
    {
        labelStyle_ = font;
    }

    public VisuFont getLabelStyle()
    {
        return labelStyle_;
    }

    public void setLabelText(String text)
    {
        labelText_ = text;
    }

    public String getLabelText()
    {
        return labelText_;
    }

    public void setLabelPosition(int labelPosition)
    {
        labelPosition_ = labelPosition;
    }

    public int getLabelPosition()
    {
        return labelPosition_;
    }

    /**
     * Values above Short.MAX_VALUE carry a flag in their high bits: for example 32768 + 40 = 32808
     * is masked to a gap of 40 and forces label layout 0. A null join line colour keeps the
     * current one.
     */
    public void setLabelPos(int pos, VisuColor joinLineColor)
    {
        labelGap_ = pos;
        if (labelGap_ > Short.MAX_VALUE)
        {
            labelGap_ &= Short.MAX_VALUE;
            labelLayout_ = 0;
        }
        if (joinLineColor != null)
        {
            joinLineColor_ = joinLineColor;
        }
    }

    public void setLabelLayout(int layoutMethod, int pos)
    {
        labelLayout_ = layoutMethod;
        labelGap_ = pos;
    }

    public void setLabelLayout(int layoutMethod)
    {
        setLabelLayout(layoutMethod, -1);
    }

    /**
     * The int colour is wrapped in a new VisuColor; the one-argument overload uses width 1.
     */
    public void setJoinLine(int joinLineColor, int joinLineWidth)
    {
        joinLineColor_ = new VisuColor(joinLineColor);
        joinLineWidth_ = joinLineWidth;
    }

    public void setJoinLine(int joinLineColor)
    {
        setJoinLine(joinLineColor, 1);
    }

    /**
     * Passing -1 for any argument leaves that colour unchanged, so the shorter overloads only
     * change the slice colour or the slice and edge colours.
     */
    public void setColor(int color, int edgeColor, int joinLineColor)
    {
        if (color != -1)
            color_ = new VisuColor(color);
        if (edgeColor != -1)
            edgeColor_ = new VisuColor(edgeColor);
        if (joinLineColor != -1)
            joinLineColor_ = new VisuColor(joinLineColor);
    }

    public void setColor(int color, int edgeColor)
    {
        setColor(color, edgeColor, -1);
    }

    public void setColor(int color)
    {
        setColor(color, -1, -1);
    }

    /**
     * Builds an HTML image-map attribute string with shape poly. Each ring outline point is made
     * absolute by adding the centre and the caller's offset. A slice whose value is 1.7E308 yields
     * null.
     */
    public String getImageCoor(int offsetX, int offsetY)
    {
        if (1.7E308 == value_)
        {
            return null;
        }
        double[] coors = util.getRingCoor(startAngle_, endAngle_, rx_, ry_, rx2_, ry2_);
        StringBuilder buffer = new StringBuilder();
        buffer.append("shape=\"poly\" coords=\"");
        for (int i = 0; i < coors.length; i += 2)
        {
            buffer.append(coors[i] + cx_ + offsetX);
            buffer.append(',');
            buffer.append(coors[i + 1] + cy_ + offsetY);
            buffer.append(',');
        }
        // Removes the comma left after the last coordinate before closing the quote.
        buffer.deleteCharAt(buffer.length() - 1);
        buffer.append('"');
        return buffer.toString();
    }

    public String getImageCoor()
    {
        return getImageCoor(0, 0);
    }

    /**
     * Only stores geometry and applies the explode shift, which reads explodeGap_, so setExplode
     * has to be called first.
     */
    void setPos(double sAngle, double eAngle, double cx, double cy, double rx, double ry, double rx2, double ry2,
                    double xDepth, double yDepth, double zAngle, boolean multiDepthMode)
    {
        cx_ = cx;
        cy_ = cy;
        rx_ = rx;
        ry_ = ry;
        rx2_ = rx2;
        ry2_ = ry2;
        xDepth_ = xDepth;
        yDepth_ = yDepth;
        zAngle_ = zAngle;
        startAngle_ = sAngle;
        endAngle_ = eAngle;
        mAngle_ = util.midAngle(sAngle, eAngle);
        multiDepthMode_ = multiDepthMode;

        // explode along the middle angle of the sector
        double eGap = explodeGap_ == -1 ? (rx / 4) : explodeGap_;
        if (eGap > 0)
        {
            // all radius should be rounded, so that I can get a exact sector boundary calculation
            cx_ += Math.round(eGap * Math.sin(mAngle_));
            // The vertical shift is scaled by ry/rx, so the slice moves along the ellipse's own
            // proportions rather than a circle.
            cy_ -= Math.round(eGap * Math.cos(mAngle_) * ry / rx);
        }
    }

    public void setLabelVisible(boolean b)
    {
        labelVisible_ = b;
    }

    /**
     * A label counts as visible only when the flag is on, the value is non-zero, the text is
     * non-empty and not a single space, a style is set, and its font colour alpha is below 255.
     */
    public boolean isLabelVisible()
    {
        return labelVisible_ && value_ != 0 && labelText_ != null && labelText_.length() > 0 && labelStyle_ != null
                        && labelStyle_.getFontColor().getAlpha() < 255 && !labelText_.equals(" ");
    }

    public double getFraction()
    {
        return fraction_;
    }

    /**
     * Adds the fraction as a graphic context calculation to the first measure of the context. It
     * does this only when a context is already set, so setContext must come before, and the
     * measure value must not be 1.7E308.
     */
    public void setFraction(double fraction)
    {
        fraction_ = fraction;

        // update gcc context
        if (context_ != null && context_.getMeasureValuesContexts()[0].getValue() != 1.7E308)
        {
            GraphicContextCalculation gcc = new GraphicContextCalculation(7, fraction_, String.valueOf(fraction_));
            context_.getMeasureValuesContexts()[0].addGCCalculation(gcc);
        }
    }

    public double getValue()
    {
        return value_;
    }

    public void setValue(double value)
    {
        value_ = value;
    }

    public DataContext getContext()
    {
        return context_;
    }

    public void setContext(DataContext context)
    {
        context_ = context;
    }

    public double getRadius()
    {
        return rx_;
    }

    /**
     * Returns only the vertical depth offset; xDepth_ has no getter.
     */
    public double getDepth()
    {
        return yDepth_;
    }

    public double getCx()
    {
        return cx_;
    }

    public void setCx(double cx)
    {
        cx_ = cx;
    }

    public double getCy()
    {
        return cy_;
    }

    public void setCy(double cy)
    {
        cy_ = cy;
    }

    public double getEndAngle()
    {
        return endAngle_;
    }

    public void setEndAngle(double endAngle)
    {
        endAngle_ = endAngle;
    }

    public double getStartAngle()
    {
        return startAngle_;
    }

    public void setStartAngle(double startAngle)
    {
        startAngle_ = startAngle;
    }

    public VisuColor getColor()
    {
        return color_;
    }

    public void setColor(VisuColor color)
    {
        color_ = color;
    }

    public VisuColor getEdgeColor()
    {
        return edgeColor_;
    }

    public void setEdgeColor(VisuColor edgeColor)
    {
        edgeColor_ = edgeColor;
    }

    public VisuColor getEdgeShadowColor()
    {
        return edgeShadowColor_;
    }

    public void setEdgeShadowColor(VisuColor edgeShadowColor)
    {
        edgeShadowColor_ = edgeShadowColor;
    }

    public VisuColor getJoinLineColor()
    {
        return joinLineColor_;
    }

    /**
     * Walks a VisuColorEx up through its parents to the root. It then replaces the root with a
     * plain VisuColor built from the root's RGBA, gradient or texture content, and any other type
     * becomes transparent. A value that is not a VisuColorEx, including null, is stored as given.
     */
    public void setJoinLineColor(VisuColor joinLineColor)
    {
        Object current = joinLineColor;
        for (;;)
        {
            if (current instanceof VisuColorEx)
            {
                VisuColorEx colorEx = (VisuColorEx)current;
                VisuColorEx parent = colorEx.getParent();
                if (parent == null)
                {
                    switch (((VisuColor)current).getColorType())
                    {
                        case RGBA:
                            current = new VisuColor((VisuRGBA)colorEx.getColorContent());
                            break;
                        case GRADIENT:
                            current = new VisuColor((VisuGradient)colorEx.getColorContent());
                            break;
                        case TEXTURE:
                            current = new VisuColor((VisuTexture)colorEx.getColorContent());
                            break;
                        default:
                            current = VisuColor.TRANSPARENT;
                            break;
                    }
                }
                else
                {
                    current = parent;
                }
            }
            else
            {
                break;
            }
        }
        joinLineColor_ = (VisuColor)current;
    }

    public int getJoinLineWidth()
    {
        return joinLineWidth_;
    }

    public void setJoinLineWidth(int joinLineWidth)
    {
        joinLineWidth_ = joinLineWidth;
    }

    public int getLabelGap()
    {
        return labelGap_;
    }

    public void setLabelGap(int labelGap)
    {
        labelGap_ = labelGap;
    }

    public int getLabelLayout()
    {
        return labelLayout_;
    }

    public VisuColor getShadowColor()
    {
        return shadowColor_;
    }

    public void setShadowColor(VisuColor shadowColor)
    {
        shadowColor_ = shadowColor;
    }

    public double getMAngle()
    {
        return mAngle_;
    }

    public double getMidX()
    {
        return midX_;
    }

    public double getMidY()
    {
        return midY_;
    }

    public double getLabelX()
    {
        return labelX_;
    }

    public void setLabelX(double labelX)
    {
        labelX_ = labelX;
    }

    public double getLabelY()
    {
        return labelY_;
    }

    public void setLabelY(double labelY)
    {
        labelY_ = labelY;
    }

    public double getAccMove()
    {
        return accMove_;
    }

    public void setAccMove(double accMove)
    {
        accMove_ = accMove;
    }

    public TextBoxElement getLabel()
    {
        return textBoxElem_;
    }

    /**
     * Needs textBoxElem_, which exists only after layoutText has built it for a visible label or a
     * warning icon.
     */
    public int getTextAlignment()
    {
        return textBoxElem_.getAlignment();
    }

    public IRegion getRegion()
    {
        return region_;
    }

    public void setRegion(IRegion region)
    {
        region_ = region;
    }

    public IRegion getTextRegion()
    {
        return tregion_;
    }

    public void setTextRegion(IRegion region)
    {
        tregion_ = region;
    }

    /**
     * Tests the two label boxes, in screen coordinates where y grows downward, for overlap. It
     * checks whether either box holds a corner of the other, then whether a vertical edge of the
     * other box crosses this box while its top or bottom lies inside the other. Both sectors need
     * a text box from layoutText; rectangles that only touch count as overlapping because every
     * test uses <=.
     */
    public boolean isOverlappedWith(Sector sector)
    {
        double left = labelX_;
        double top = labelY_;
        double right = labelX_ + textBoxElem_.getTextWidth();
        double bottom = labelY_ + textBoxElem_.getTextHeight();
        double left2 = sector.labelX_;
        double top2 = sector.labelY_;
        double right2 = sector.labelX_ + sector.textBoxElem_.getTextWidth();
        double bottom2 = sector.labelY_ + sector.textBoxElem_.getTextHeight();

        // if has point(left, top) in region2
        if (left <= left2 && left2 <= right && top <= top2 && top2 <= bottom)
        {
            return true;
        }

        // if has point(right, top) in region2
        if (left <= right2 && right2 <= right && top <= top2 && top2 <= bottom)
        {
            return true;
        }

        // if has point(left, bottom) in region2
        if (left <= left2 && left2 <= right && top <= bottom2 && bottom2 <= bottom)
        {
            return true;
        }

        // if has point(right, bottom) in region2
        if (left <= right2 && right2 <= right && top <= bottom2 && bottom2 <= bottom)
        {
            return true;
        }

        // if has point(left, top) in region2
        if (left2 <= left && left <= right2 && top2 <= top && top <= bottom2)
        {
            return true;
        }

        // if has point(right, top) in region2
        if (left2 <= right && right <= right2 && top2 <= top && top <= bottom2)
        {
            return true;
        }

        // if has point(left, bottom) in region2
        if (left2 <= left && left <= right2 && top2 <= bottom && bottom <= bottom2)
        {
            return true;
        }

        // if has point(right, bottom) in region2
        if (left2 <= right && right <= right2 && top2 <= bottom && bottom <= bottom2)
        {
            return true;
        }

        // if left region intersect with right side of region2
        if (left <= left2 && left2 <= right && top2 <= top && top <= bottom2)
        {
            return true;
        }

        // if left region intersect with left side of region2
        if (left <= left2 && left2 <= right && top2 <= bottom && bottom <= bottom2)
        {
            return true;
        }

        // if right region intersect with left side of region2
        if (left <= right2 && right2 <= right && top2 <= top && top <= bottom2)
        {
            return true;
        }

        // if right region intersect with right side of region2
        if (left <= right2 && right2 <= right && top2 <= bottom && bottom <= bottom2)
        {
            return true;
        }

        return false;
    }

    /**
     * IDrawArea takes angles in degrees, so the stored radians are converted; only the fill colour
     * is passed, with null for the three arguments before it.
     */
    public void render(IDrawArea g)
    {
        double startDegrees = Math.toDegrees(startAngle_);
        double endDegrees = Math.toDegrees(endAngle_);
        g.ringSector(cx_, cy_, rx_, ry_, rx2_, ry2_, startDegrees, endDegrees, null, null, null, color_);
    }

    /**
     * Draws the join line and paints the label box. A slice with a warning icon but no visible
     * label still gets its box painted, but never a join line.
     */
    void drawText(IDrawArea g)
    {
        if (isLabelVisible() || hasWarningIcon())
        {
            boolean hasWarningIconOnly = hasWarningIcon() && !isLabelVisible();

            // labelY keeps the anchor's y for the join line while labelX_/labelY_ may be shifted;
            // saveX/saveY become the box's top-left.
            double labelY = labelY_;
            double saveX = labelX_;
            double saveY = labelY_;

            // Layout 0 shifts the labelX_/labelY_ fields themselves by the alignment offsets.
            // labelY adds back the half text height that layoutText subtracted, so the join line
            // ends at the text's vertical centre.
            if (labelLayout_ == 0)
            {
                labelX_ += TextUtilities.alignX(textBoxElem_.getTextWidth(), textBoxElem_.getAlignment());
                labelY += textBoxElem_.getTextHeight() / 2.0;
                labelY_ += TextUtilities.alignY(textBoxElem_.getTextHeight(), textBoxElem_.getAlignment());
            }
            else if (labelLayout_ == 1)
            {
                // Layout 1 keeps the anchor point for the line and moves only the box origin back
                // by the alignment offset.
                saveX -= TextUtilities.alignX(textBoxElem_.getTextWidth(), textBoxElem_.getAlignment());
                saveY -= TextUtilities.alignY(textBoxElem_.getTextHeight(), textBoxElem_.getAlignment());
            }
            if (labelGap_ >= 0 && joinLineColor_ != null && !VisuColor.TRANSPARENT.equals(joinLineColor_))
            {
                if (labelLayout_ == 1)
                {
                    // Layout 1 uses one straight line from the label anchor to the rim point.
                    if (isLabelVisible())
                    {
                        g.line(labelX_, labelY_, midX_, midY_, joinLineColor_, joinLineWidth_, false);
                    }
                }
                else
                {
                    double sinLabelAngle = Math.sin(mAngle_);
                    double cosLabelAngle = Math.cos(mAngle_);
                    double cx = cx_;
                    double cy = cy_;
                    // Applies the depth offset when the middle angle lies within the half turn
                    // that starts at zAngle_ - PI/2, matching the check in layoutText.
                    if (util.mod2pi(mAngle_ - util.mod2pi(zAngle_ - Math.PI / 2)) < Math.PI)
                    {
                        cx += xDepth_;
                        cy -= yDepth_;
                    }
                    // For this layout the gap is in tenths, the same scaling layoutText uses for
                    // layout 0.
                    int lGap = labelGap_ / 10;

                    // join line points are rounded to whole pixels
                    double joinLineX2 = cx + Math.round((rx_ + lGap) * sinLabelAngle);
                    double joinLineY2 = cy - Math.round((ry_ + lGap * ry_ / rx_) * cosLabelAngle);
                    // The line's end near the label sits lGap pixels toward the slice, with the
                    // side taken from the middle angle. It is then clamped so it never passes the
                    // rim-side point.
                    double joinLineX4 = labelX_ + (mAngle_ > Math.PI ? lGap : -lGap);
                    double joinLineY4 = labelY;
                    if (mAngle_ > Math.PI && joinLineX4 > joinLineX2)
                    {
                        joinLineX4 = Math.max(labelX_, joinLineX2);
                    }
                    else if (mAngle_ <= Math.PI && joinLineX4 < joinLineX2)
                    {
                        joinLineX4 = Math.min(labelX_, joinLineX2);
                    }

                    double yDiff = Math.abs(joinLineY4 - joinLineY2);
                    // Small vertical differences are flattened so the last segments are
                    // horizontal: with a text height of 20, a difference of 4 is at most 5 and
                    // snaps to joinLineY2.
                    if (yDiff <= textBoxElem_.getTextHeight() / 4.0)
                    {
                        joinLineY4 = joinLineY2;
                        labelY = joinLineY2;
                        yDiff = 0;
                    }
                    double joinLineX3 = joinLineX2;
                    double joinLineY3 = joinLineY2;

                    // When the horizontal run is longer than the drop, the bend is placed so the
                    // slanted segment has equal dx and dy. For example, on the left half with X2
                    // 100, X4 60 and yDiff 15, X3 is 75: it runs flat from 100 to 75 and then
                    // slants 15 across and 15 down to 60.
                    if (mAngle_ > Math.PI && joinLineX2 - joinLineX4 > yDiff)
                    {
                        joinLineX3 = joinLineX4 + yDiff;
                    }
                    else if (mAngle_ <= Math.PI && joinLineX4 - joinLineX2 > yDiff)
                    {
                        joinLineX3 = joinLineX4 - yDiff;
                    }

                    if (isLabelVisible())
                    {
                        g.line(midX_, midY_, joinLineX2, joinLineY2, joinLineColor_, joinLineWidth_, false);
                        // Each segment is drawn only when it has horizontal length, so collapsed
                        // segments are skipped.
                        if (joinLineX3 != joinLineX2)
                        {
                            g.line(joinLineX2, joinLineY2, joinLineX3, joinLineY3, joinLineColor_, joinLineWidth_, true);
                        }
                        if (joinLineX3 != joinLineX4)
                        {
                            g.line(joinLineX3, joinLineY3, joinLineX4, joinLineY4, joinLineColor_, joinLineWidth_, true);
                        }
                        if (joinLineX4 != labelX_)
                        {
                            g.line(joinLineX4, joinLineY4, labelX_, labelY, joinLineColor_, joinLineWidth_, true);
                        }
                    }
                }
            }
            textBoxElem_.setPosition(saveX, saveY);
            // if hasWarningIconOnly, we need to move back warning icon's position(second position)
            if (hasWarningIconOnly)
            {
                // With only a warning icon the box is moved left by half the icon width, which
                // centres the icon on the anchor.
                textBoxElem_.setPosition(saveX - Icon.WARNING.getWidth() / 2, saveY - 0);
            }
            textBoxElem_.paint(g);
        }
    }

    /**
     * Returns null when the ring outline is not valid. The data array holds the centre, outer and
     * inner radii and both angles in radians, in that order.
     */
    public RegionCoordinates getRegionCoordinates()
    {
        double[] coords = util.getRingCoor(startAngle_, endAngle_, rx_, ry_, rx2_, ry2_);
        if (!util.areCoorsValid(coords))
        {
            return null;
        }
        for (int i = 0; i < coords.length;)
        {
            coords[i++] += cx_;
            coords[i++] += cy_;
        }
        RegionCoordinates rc = new RegionCoordinates(rx2_ == 0 ? RegionShape.SECTOR : RegionShape.RING, coords);
        rc.setData(new double[] { cx_, cy_, rx_, ry_, rx2_, ry2_, startAngle_, endAngle_ });
        return rc;
    }

    /**
     * Builds the label's formatted text and text box, then computes the anchor point
     * labelX_/labelY_, the rim point midX_/midY_ and the box alignment. Slices whose value is
     * 1.7E308, and slices with neither a visible label nor a warning icon, are left untouched.
     */
    void layoutText(ChartAdapter chart, BaseGeoLayout.ShowDataBasicSettings sdvSettings)
    {
        if (1.7E308 == value_)
        {
            return;
        }

        if ((isLabelVisible() || hasWarningIcon()))
        {
            double sinLabelAngle = Math.sin(mAngle_);
            double cosLabelAngle = Math.cos(mAngle_);
            // Stays 0.0, so the inside position below works out to half of each radius.
            double outerRadius = 0.0;
            double cx = cx_;
            double cy = cy_;

            boolean labelOutside = labelGap_ > 0;
            // Unlike drawText, the depth offset here applies only to labels placed outside
            // (labelGap_ > 0).
            if (labelOutside && util.mod2pi(mAngle_ - util.mod2pi(zAngle_ - Math.PI / 2)) < Math.PI)
            {
                cx += xDepth_;
                cy -= yDepth_;
            }
            int lGapX;
            int lGapY;
            lGapX = labelLayout_ == 0 ? labelGap_ / 10 : labelGap_;
            lGapY = lGapX;
            // A negative gap pulls the label inward by half the radius: with rx 80 and the default
            // gap -1, lGapX becomes -40 and the label sits 40 pixels from the centre.
            if (lGapX < 0)
            {
                lGapX = (int)(-rx_ / 2);
                lGapY = (int)(-ry_ / 2);
            }
            FormattedText labelFT;
            if (!isLabelVisible() && hasWarningIcon())
            {
                // Warning-only slices get a box with just the icon and none of the label styling.
                labelFT = TextUtilities.formatTextWithIconOnly(labelText_, Icon.WARNING, 0, null, 0, 4, null);
            }
            else
            {
                VisuFont font = labelStyle_;
                VisuColor color = DataHandler.getLabelFontColor(getContext(), chart.getGraphicInstance());
                // A font colour from the data handler replaces the style's colour while keeping
                // its name, height and style.
                if (color != null)
                {
                    VisuRGBA rgba = new VisuRGBA(color.getColorContent().getXmlValue());
                    font = new VisuFont(font.getName(), font.getHeight(), font.getStyle(), rgba);
                }
                labelFT = TextUtilities.getFormattedTextEx(labelText_, hasWarningIcon() ? Icon.WARNING : null, font, 0,
                                Size.ZERO_SIZE, 0, 4, isTextLabel_ ? TextUtilities.HighlightMode.COMPLETE
                                                : TextUtilities.HighlightMode.NONE, chart.getGraphicInstance());
            }
            labelFT.setHMargin(2.0);
            textBoxElem_ = new TextBoxElement(chart, labelFT, 18);
            textBoxElem_.styleSetup(sdvSettings.labelBgcolor_, sdvSettings.labelEdgecolor_, sdvSettings.labelBorder_,
                            sdvSettings.labelMargin_);

            labelX_ = cx + Math.round((rx_ + lGapX) * sinLabelAngle);
            labelY_ = cy - Math.round((ry_ + lGapY) * cosLabelAngle);

            // if inside, re-compute labels position with labelPosition_ xx%
            if (sdvSettings.showData_ && sdvSettings.labelPosition_.equals("inside"))
            {
                // computeXYLabelsPositionwithRadius(0.0, r) returns r/2, so an inside label sits
                // halfway between the centre and the rim along the middle angle.
                double xPos = computeXYLabelsPositionwithRadius(outerRadius, rx_);
                double yPos = computeXYLabelsPositionwithRadius(outerRadius, ry_);
                // update needed data.
                labelX_ = cx + Math.round(xPos * sinLabelAngle);
                labelY_ = cy - Math.round(yPos * cosLabelAngle);
            }

            if (labelGap_ >= 0)
            {
                // The rim point at the middle angle is where drawText starts the join line; it is
                // set only when labelGap_ >= 0.
                midX_ = cx + Math.round(rx_ * sinLabelAngle);
                midY_ = cy - Math.round(ry_ * cosLabelAngle);
                // alignment of the label box chosen by the middle angle of the sector
                int labelAlignment;
                // Layout 0 picks the flag by side only: 4 for the left half (middle angle above
                // PI) and 1 otherwise. Other layouts pick one of eight codes from angle bands,
                // with the last band wrapping past 2*PI back to PI/8.
                if (labelLayout_ == 0)
                {
                    labelAlignment = 0x10 | (mAngle_ > Math.PI ? 4 : 1);
                }
                else if (mAngle_ > Math.PI / 8 && mAngle_ <= Math.PI / 4)
                {
                    labelAlignment = 33;
                }
                else if (mAngle_ > Math.PI / 4 && mAngle_ <= 2.356194490192345)
                {
                    labelAlignment = 17;
                }
                else if (mAngle_ > 2.356194490192345 && mAngle_ <= 2.748893571891069)
                {
                    labelAlignment = 9;
                }
                else if (mAngle_ > 2.748893571891069 && mAngle_ <= 3.5342917352885173)
                {
                    labelAlignment = 10;
                }
                else if (mAngle_ > 3.5342917352885173 && mAngle_ <= 3.9269908169872414)
                {
                    labelAlignment = 12;
                }
                else if (mAngle_ > 3.9269908169872414 && mAngle_ <= 5.497787143782138)
                {
                    labelAlignment = 20;
                }
                else if (mAngle_ > 5.497787143782138 && mAngle_ <= 5.890486225480862)
                {
                    labelAlignment = 36;
                }
                else
                {
                    labelAlignment = 34;
                }
                textBoxElem_.setAlignment(labelAlignment);
            }
            if (labelLayout_ == 0)
            {
                // Moves the anchor up by half the text height; drawText adds it back to find the
                // text's vertical centre.
                labelY_ -= textBoxElem_.getTextHeight() / 2.0;
            }
        }
    }

    boolean hasWarningIcon()
    {
        // only negative values get a warning icon
        return warningIcon_ && value_ < 0;
    }

    /**
     * Takes percentRadius as a percentage of radius and returns the point halfway between it and
     * the rim: 50 percent of 100 is 50, giving 75.
     */
    private double computeXYLabelsPositionwithRadius(double percentRadius, double radius)
    {
        double pos = percentRadius * radius / 100;
        return pos + (radius - pos) / 2;
    }

    // init dataLabel's position
    public void initDataLabelPosition()
    {
        // Repeats drawText's box placement without drawing: layout 1 moves the box origin back by
        // the alignment offsets, and other layouts use the anchor as is. It needs textBoxElem_
        // from layoutText.
        if ((isLabelVisible() || hasWarningIcon()))
        {
            double saveX = labelX_;
            double saveY = labelY_;

            if (labelLayout_ == 1)
            {
                saveX -= TextUtilities.alignX(textBoxElem_.getTextWidth(), textBoxElem_.getAlignment());
                saveY -= TextUtilities.alignY(textBoxElem_.getTextHeight(), textBoxElem_.getAlignment());
            }
            // init label position
            getLabel().setPosition(saveX, saveY);
        }
    }
}
