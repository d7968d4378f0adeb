package com.sap.geo.driver.placement;

import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.sap.geo.driver.feature.FeatureManager;

import java.awt.geom.Point2D;

/**
 * Represents a single composite bubble graphic. A composite graphic
 * consists of a marker graphic, for example a circle, plus a textual label.
 * 
 */
public class BubblePoint extends CompositeGraphic {

    private Point2D       latLng_;
    private double        bubbleWidth_;
    private boolean       noValue_;

    /**
     * Constructor.
     * 
     * @param latLng
     *            geographic point position (longitute and latitude)
     * @param bubbleWidth
     *            width (diameter) of the marker bubble graphic
     * @param noValue
     *            flag which says if graphic should have actual value
     * @param region
     *            visual slice region which the bubble corresponds to
     * @param dc
     *            visual slice data context this graphic corresponds to
     */
    public BubblePoint(Point2D latLng, double bubbleWidth, boolean noValue, IRegion region, DataContext dc) {
        super(region, dc);

        this.latLng_ = latLng;
        this.bubbleWidth_ = bubbleWidth;
        this.noValue_ = noValue;
    }

    /**
     * Returns the bubble region coordinates, based on exact values, used for
     * rendering the graphic.
     * 
     * @return the rendering 'region' coordinates
     */
    public RegionCoordinates getRegionCoordinates() {
        return getRegion().getRegionCoordinates()[0];//this bubble graph only have one corrdinates
    }

    /**
     * Returns bubble circle diameter size.
     * 
     * @return bubble diameter size
     */
    public double getBubbleWidth() {
        return bubbleWidth_;
    }
    

    /* (non-Javadoc)
     * @see com.sap.geo.driver.placement.CompositeGraphic#isNoValue()
     */
    public boolean isNoValue() {
        return noValue_;
    }

    /* (non-Javadoc)
     * @see com.sap.geo.driver.placement.CompositeGraphic#getWidth()
     */
    public double getWidth() {
        // For a bubble, the placement width is the marker diameter. It is not scaled by margin and
        // is unchanged for no-value bubbles.
        return getBubbleWidth();
    }

    /* (non-Javadoc)
     * @see com.sap.geo.driver.placement.CompositeGraphic#getBoundingCoordinates(com.sap.geo.driver.feature.FeatureManager, double, double, double)
     */
    public double[] getBoundingCoordinates(FeatureManager fm, double x, double y, double margin) {
        RegionCoordinates coords = getRegionCoordinates(fm, x, y);
        double[] coordsRet = new double[4];

        double xCoord = coords.getExactCoordinates()[0];
        double yCoord = coords.getExactCoordinates()[1];
        double radius = coords.getCoordinates()[2];
        // No-value graphics get zero-size bounds, so they take no space during placement.
        if (noValue_) {
            radius = 0;
        } else {
        	// Index 2 is taken as the radius and scaled by margin. For example, radius 10 with
        	// margin 1.2 gives bounds of x ± 12 and y ± 12.
        	radius = coords.getExactCoordinates()[2] * margin;
        }
        // The result is ordered {minX, maxX, minY, maxY}, not as x/y pairs.
        coordsRet[0] = xCoord - radius;
        coordsRet[1] = xCoord + radius;
        coordsRet[2] = yCoord - radius;
        coordsRet[3] = yCoord + radius;

        return coordsRet;
    }

    /* (non-Javadoc)
     * @see com.sap.geo.driver.placement.CompositeGraphic#getRegionCoordinates(com.sap.geo.driver.feature.FeatureManager, double, double)
     */
    public RegionCoordinates getRegionCoordinates(FeatureManager fm, double x, double y) {
        // A no-value bubble is passed a width of 0, so its region shrinks to the anchor point,
        // while getWidth still reports the stored diameter.
        return fm.getBubbleRegionCoordinates(latLng_, noValue_ ? 0 : bubbleWidth_, x, y);
    }

    /**
     * The point coordinates(longitude,latitude) on geographic map which the
     * marker pin is
     * pointing to.
     * 
     * @return the anorch point coordinates
     */
    public Point2D getAnorchPoint() {
        return latLng_;
    }

    /**
     * Detects whether the label of current graphic collides with the other.
     * 
     * @param other
     *            the other graphic which this graphic is compared to
     * @return true if it collides with the other, vice versa
     */
    public boolean isLabelOverlappedWith(CompositeGraphic other) {
        boolean isOverlapped = false;
        // Overlap is tested only when both graphics have a text box and this one has region
        // coordinates. Otherwise no overlap is reported.
        if ((getTextBoxElement() != null) && (getRegion() != null)
                && (getRegion().getRegionCoordinates() != null) && (other.getTextBoxElement() != null)) {
            isOverlapped = getTextBoxElement().isOverlappedWith(other.getTextBoxElement());
        }
        return isOverlapped;
    }
}
