/*
 * Axis-aligned box in two or three dimensions, kept as the lower and upper corner arrays of the
 * envelope it extends; which constructor builds it decides the dimension, read back through
 * getDimension. The X, Y and Z getters read ordinates 0, 1 and 2 of those corners, and the
 * containment, intersection and include methods are built on these getters or on the envelope's
 * internal helpers. toBounds sends the two corners through a projected CRS's conversion transform
 * to build a new box tagged with that CRS.
 */
package com.sap.geo.model.bounds;

import com.sap.geo.model.oogimpl.geometry.DirectPositionImpl;
import com.sap.geo.model.oogimpl.geometry.EnvelopeImpl;
import com.sap.geo.model.primitives.Point;
import com.sap.geo.model.projection.FeatureMathTransform2D;

import java.awt.geom.Point2D;

import org.opengis.geometry.DirectPosition;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

public class BoundingBox extends EnvelopeImpl implements org.opengis.geometry.BoundingBox {

    /**
     * Arguments come as min and max per axis, not as corners, and are regrouped into the lower
     * corner {minX, minY} and upper corner {maxX, maxY}; the CRS is left null.
     */
    public BoundingBox(double minX, double maxX, double minY, double maxY) {
        this(null, new double[] {minX, minY }, new double[] {maxX, maxY});
    }

    /**
     * Same regrouping with a third ordinate, so is3D is true and the Z getters read ordinate 2.
     */
    public BoundingBox(double minX, double maxX, double minY, double maxY, double minZ, double maxZ) {
        this(null, new double[] {minX, minY, minZ }, new double[] {maxX, maxY, maxZ});
    }
    
    /**
     * Only constructor that sets a CRS; toBounds uses it to tag the projected result.
     */
    private BoundingBox(CoordinateReferenceSystem crs, double[] minCoordinate, double[] maxCoordinate) {
        super(crs, minCoordinate, maxCoordinate);
    }

    /**
     * Copies only X and Y, so a 3D source yields a 2D box that keeps the source's CRS.
     */
    public BoundingBox(org.opengis.geometry.BoundingBox bbox) {
        this(bbox.getCoordinateReferenceSystem(), new double[] {bbox.getMinX(), bbox.getMinY()}, new double [] {bbox.getMaxX(), bbox.getMaxY()});
    }

    /**
     * min supplies both lower ordinates and max both upper ones.
     */
    public BoundingBox(Point2D min, Point2D max) {
        this(min.getX(), max.getX(), min.getY(), max.getY());
    }

    public final double getMinX() {
        return super.getMinimum(0);
    }

    public final double getMaxX() {
        return super.getMaximum(0);
    }

    public final double getMinY() {
        return super.getMinimum(1);
    }

    public final double getMaxY() {
        return super.getMaximum(1);
    }

    /**
     * A 2D box reports 0 for both Z bounds, so getDepth is 0 and the three-argument contains
     * accepts only z = 0 there.
     */
    public final double getMinZ() {
        if (!is3D()) {
            return 0d;
        }
        return super.getMinimum(2);
    }

    public final double getMaxZ() {
        if (!is3D()) {
            return 0d;
        }
        return super.getMaximum(2);
    }

    public final boolean is3D() {
        return getDimension() == 3;
    }

    public final double getWidth() {
        return getMaxX() - getMinX();
    }

    public final double getHeight() {
        return getMaxY() - getMinY();
    }

    public final double getDepth() {
        return getMaxZ() - getMinZ();
    }

    /**
     * Closed test: points on an edge count as inside, e.g. (10, 5) is in [0,10]x[0,10].
     */
    public final boolean contains(double x, double y) {
        return getMinX() <= x && getMaxX() >= x && getMinY() <= y && getMaxY() >= y;
    }

    /**
     * Open test: the same point (10, 5) is rejected because edges are excluded.
     */
    public final boolean containsExclude(double x, double y) {
        return getMinX() < x && getMaxX() > x && getMinY() < y && getMaxY() > y;
    }

    public final boolean contains(double x, double y, double z) {
        return contains(x, y) && getMinZ() <= z && getMaxZ() >= z;
    }

    public final boolean containsExclude(double x, double y, double z) {
        return containsExclude(x, y) && getMinZ() < z && getMaxZ() > z;
    }

    /**
     * In 2D both X bounds and both Y bounds of box must fall within this box's closed ranges; in
     * 3D its Z bounds are checked too, through box's Z getters, which give 0 when box is 2D.
     */
    public boolean contains(BoundingBox box) {
        if (!is3D()) {
            if (getMinX() <= box.getMinX() && getMaxX() >= box.getMinX() &&
                    getMinX() <= box.getMaxX() && getMaxX() >= box.getMaxX() &&
                    getMinY() <= box.getMinY() && getMaxY() >= box.getMinY() &&
                    getMinY() <= box.getMaxY() && getMaxY() >= box.getMaxY()) {
                return true;
            }
        }

        if (is3D()) {
            if (getMinX() <= box.getMinX() && getMaxX() >= box.getMinX() && getMinX() <= box.getMaxX() &&
                    getMaxX() >= box.getMaxX() && getMinY() <= box.getMinY() && getMaxY() >= box.getMinY() &&
                    getMinY() <= box.getMaxY() && getMaxY() >= box.getMaxY() && getMinZ() <= box.getMinZ() &&
                    getMaxZ() >= box.getMinZ() && getMinZ() <= box.getMaxZ() && getMaxZ() >= box.getMaxZ()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        // Values are listed per axis as min, max, not as corners, matching the numeric
        // constructors' argument order.
        if (is3D()) {
            return getMinX() + ", " + getMaxX() + ", " + getMinY() + ", " + getMaxY() + ", " + getMinZ() + ", " + getMaxZ();
        }

        return getMinX() + ", " + getMaxX() + ", " + getMinY() + ", " + getMaxY();
    }

    @Override
    public void setBounds(org.opengis.geometry.BoundingBox bounds) {
        super.internalReset(bounds.getCoordinateReferenceSystem(), bounds.getLowerCorner().getCoordinate(),
                bounds.getUpperCorner().getCoordinate(), true);
    }

    @Override
    public boolean isEmpty() {
        return super.internalIsEmpty();
    }

    @Override
    public void include(org.opengis.geometry.BoundingBox bounds) {
        // A null argument leaves the box unchanged instead of failing.
        if (bounds == null) {
            return;
        }
        
        // Including both corners is enough to cover the whole of bounds, since all its other
        // points lie between them.
        super.internalInclude(bounds.getLowerCorner());        
        super.internalInclude(bounds.getUpperCorner());        
    }

    @Override
    public void include(double x, double y) {
        // The new position takes this box's CRS, so x and y are read as being in that system.
        super.internalInclude(new DirectPositionImpl(getCoordinateReferenceSystem(), x, y));
    }
    
    public void include(double x, double y, double z) {
        super.internalInclude(new DirectPositionImpl(getCoordinateReferenceSystem(), x, y, z));
    }
    
    /**
     * Runs in two stages: an XY test that applies when this is 2D, or when this is 3D and box is
     * this class with an overlapping Z range; then, if that finds nothing, a test of all eight 3D
     * corners when box is this class. For a 3D box compared with a box of another type, both
     * stages are skipped and the result is false.
     */
    @Override
    public boolean intersects(org.opengis.geometry.BoundingBox box) {
        // if a single corner of one BB is contained in the other then they must intersect
        // (in 3D, as soon as their depths overlap, they intersect where their XY extents do)
        if (!is3D() || box instanceof BoundingBox && ((BoundingBox) box).getMinZ() <= getMaxZ()
                && getMinZ() <= ((BoundingBox) box).getMaxZ()) {
            // Edges count as touching because contains is closed. The two cross-shape checks catch
            // overlaps where no corner lies in the other box, e.g. this [0,10]x[0,10] and box
            // [2,8]x[-5,15]: no corner falls inside the other box, but this is wider and box is
            // taller, so intersectsWithNoContains(this, box) is true.
            if (contains(box.getMinX(), box.getMinY()) || contains(box.getMinX(), box.getMaxY())
                    || contains(box.getMaxX(), box.getMinY()) || contains(box.getMaxX(), box.getMaxY())
                    || box.contains(getMinX(), getMinY()) || box.contains(getMinX(), getMaxY())
                    || box.contains(getMaxX(), getMinY()) || box.contains(getMaxX(), getMaxY())
                    // special case, longer bb with no containing edge
                    || intersectsWithNoContains(this, box)
                    || intersectsWithNoContains(box, this)) {
                return true;
            }
        }

        if (box instanceof BoundingBox) {
            BoundingBox sapBox = (BoundingBox) box;
            // For a 2D box is3D is false, so reaching here yields false.
            return (is3D() && (contains(sapBox.getMinX(), sapBox.getMinY(), sapBox.getMinZ()) || contains(sapBox.getMinX(), sapBox.getMinY(), sapBox.getMaxZ())
                    || contains(sapBox.getMinX(), sapBox.getMaxY(), sapBox.getMinZ()) || contains(sapBox.getMinX(), sapBox.getMaxY(), sapBox.getMaxZ())
                    || contains(sapBox.getMaxX(), sapBox.getMinY(), sapBox.getMinZ()) || contains(sapBox.getMaxX(), sapBox.getMinY(), sapBox.getMaxZ())
                    || contains(sapBox.getMaxX(), sapBox.getMaxY(), sapBox.getMinZ()) || contains(sapBox.getMaxX(), sapBox.getMaxY(), sapBox.getMaxZ())
                    || sapBox.contains(getMinX(), getMinY(), getMinZ()) || sapBox.contains(getMinX(), getMinY(), getMaxZ())
                    || sapBox.contains(getMinX(), getMaxY(), getMinZ()) || sapBox.contains(getMinX(), getMaxY(), getMaxZ())
                    || sapBox.contains(getMaxX(), getMinY(), getMinZ()) || sapBox.contains(getMaxX(), getMinY(), getMaxZ())
                    || sapBox.contains(getMaxX(), getMaxY(), getMinZ()) || sapBox.contains(getMaxX(), getMaxY(), getMaxZ())));
        }
        return false;
    }
    
    /**
     * True when bb1 reaches past bb2 on both X sides while bb2 reaches past bb1 on both Y sides,
     * so the boxes cross like a plus sign; comparisons are strict, so shared edges don't count.
     */
    private static boolean intersectsWithNoContains(org.opengis.geometry.BoundingBox bb1, org.opengis.geometry.BoundingBox bb2) {
        return bb1.getMinX() < bb2.getMinX() && bb1.getMaxX() > bb2.getMaxX()
                && bb1.getMinY() > bb2.getMinY() && bb1.getMaxY() < bb2.getMaxY();
    }

    @Override
    public boolean contains(org.opengis.geometry.BoundingBox bounds) {
        // Checking the two corners suffices for an axis-aligned box; only their X and Y are
        // compared, via contains(DirectPosition).
        return contains(bounds.getLowerCorner()) && contains(bounds.getUpperCorner());
    }

    @Override
    public boolean contains(DirectPosition location) {
        // Only ordinates 0 and 1 are read, so any Z in location is ignored.
        return contains(location.getOrdinate(0), location.getOrdinate(1));
    }

    /**
     * Only projected targets are accepted; for any other CRS, or when its conversion's transform
     * isn't a FeatureMathTransform2D, a TransformException is thrown.
     */
    public org.opengis.geometry.BoundingBox toBounds(CoordinateReferenceSystem targetCRS) throws TransformException {
        if (!(targetCRS instanceof ProjectedCRS)) {
            throw new TransformException(targetCRS.toString() + " is not handled");
        }
        
        ProjectedCRS projectedCRS = (ProjectedCRS) targetCRS;
        MathTransform mathTransform = projectedCRS.getConversionFromBase().getMathTransform();

        if (!(mathTransform instanceof FeatureMathTransform2D)) {
            throw new TransformException(mathTransform.toString() + " is not handled");
        }
        FeatureMathTransform2D featureMathTransform2D = (FeatureMathTransform2D) (mathTransform);
        // Only the lower and upper corners are transformed, so the result spans those two
        // projected points and any Z is dropped.
        double[] lowerCornerCoords = getLowerCorner().getCoordinate();
        Point lowerCornerDestPt = featureMathTransform2D.transform(new Point(lowerCornerCoords[0], lowerCornerCoords[1]), null);
        double[] dstMin = { lowerCornerDestPt.getX(), lowerCornerDestPt.getY() };
        double[] upperCornerCoords = getUpperCorner().getCoordinate();
        Point upperCornerDestPt = featureMathTransform2D.transform(new Point(upperCornerCoords[0], upperCornerCoords[1]), null);
        double[] dstMax = { upperCornerDestPt.getX(), upperCornerDestPt.getY() };
        // The new box carries targetCRS, unlike boxes from the public numeric constructors, whose
        // CRS is null.
        BoundingBox targetBbox = new BoundingBox(targetCRS, dstMin, dstMax);
        return targetBbox;
    }    
}
