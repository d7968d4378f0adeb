package com.sap.geo.driver.placement;

import com.businessobjects.visualization.commons.driver.adapters.placement.TextBoxElement;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.sap.geo.driver.feature.FeatureManager;

import java.awt.geom.Point2D;

/**
 * Base class for composite graphic objects.
 * 
 */
public abstract class CompositeGraphic {

    /**
     * Null until a label is bound, and set back to null when a layout auto-hides the label;
     * renderers skip graphics whose text box is null.
     */
    private TextBoxElement tbe_;
    /**
     * Region and data context are fixed at construction and have no setters; the layouts write
     * coordinates and color into the region itself.
     */
    private IRegion               region_;
    private DataContext           dc_;

    /**
     * Constructs a composite graphic given the region and data context.
     * 
     * @param region
     *            visual slice region
     * @param dc
     *            data context
     */
    protected CompositeGraphic(IRegion region, DataContext dc) {
        region_ = region;
        dc_ = dc;
    }

    /**
     * Allows a label to be bound to this graphic.
     * 
     * @param tbe
     *            a label represented using a text box
     */
    public void setTextBoxElement(TextBoxElement tbe) {
        // Passing null unbinds the label. The layouts do this to hide a label that leaves the
        // chart bounds or overlaps another label.
        tbe_ = tbe;
    }

    /**
     * Return the placed textbox element.
     * 
     * @return textbox element
     */
    public TextBoxElement getTextBoxElement() {
        // May return null when no label was bound or the label was hidden.
        return tbe_;
    }

    /**
     * Return the correesponding slice region.
     * 
     * @return slice region
     */
    public IRegion getRegion() {
        return region_;
    }

    /**
     * Return the corresponding data context.
     * 
     * @return data context
     */
    public DataContext getDataContext() {
        return dc_;
    }

    /**
     * Returns whether this graphic corresponds to no value.
     * 
     * @return true if no-value
     */
    public abstract boolean isNoValue();

    /**
     * Returns the anchor point of the graphic.
     * 
     * @return anchor point
     */
    public abstract Point2D getAnorchPoint();

    /**
     * Gets the composite graphics width.
     * 
     * @return width the composite graphics width
     */
    public abstract double getWidth();

    /**
     * Returns the bounding coordinates of the 'composite graphic'.
     * 
     * @param fm
     *            feature manager
     * @param x
     *            geo chart X origin
     * @param y
     *            geo chart Y origin
     * @param margin
     *            scale factor applied to the graphic extent
     * @return an array holding the bounding coordinates organized as
     *         { min-X, max-X, min-Y, max-Y }
     */
    public abstract double[] getBoundingCoordinates(FeatureManager fm, double x, double y, double margin);

    /**
     * Returns the region coordinates associated to this graphic.
     * 
     * @param fm
     *            the feature manager
     * @param x
     *            geo chart X origin
     * @param y
     *            geo chart Y origin
     * @return the computed set of region coordinates
     */
    public abstract RegionCoordinates getRegionCoordinates(FeatureManager fm, double x, double y);

    /**
     * Returns the region coordinates associated to this graphic.
     * 
     * @return region coordinates
     */
    public abstract RegionCoordinates getRegionCoordinates();

    /**
     * Returns true if the label of this graphic collides with another graphic's
     * label.
     * 
     * @param other
     *            the other graphic whose label is checked
     * @return true if its label collides with another graphic's label
     */
    public abstract boolean isLabelOverlappedWith(CompositeGraphic other);
}
