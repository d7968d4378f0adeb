package com.sap.geo.model.oogimpl.geometry;

import org.opengis.geometry.DirectPosition;
import org.opengis.geometry.Envelope;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * A minimum bounding box or rectangle, given by its minimal and maximal ordinates along each dimension.
 */
public class EnvelopeImpl implements Envelope {

	private CoordinateReferenceSystem crs_;
	private double[] min_;
	private double[] max_;

	/**
	 * @param crs	The coordinate reference system, may be {@code null}.
	 * @param min	The minimal ordinates, kept (not copied).
	 * @param max	The maximal ordinates, kept (not copied).
	 */
	public EnvelopeImpl(CoordinateReferenceSystem crs, double[] min, double[] max) {
		crs_ = crs;
		min_ = min;
		max_ = max;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return crs_;
	}

	public int getDimension() {
		// The dimension comes from min_, so min and max are expected to have the same length.
		return min_.length;
	}

	public DirectPosition getLowerCorner() {
		// The corners are built from copies, so changing a corner does not change the envelope.
		return new DirectPositionImpl(crs_, min_.clone());
	}

	public DirectPosition getUpperCorner() {
		return new DirectPositionImpl(crs_, max_.clone());
	}

	public double getMinimum(int dimension) throws IndexOutOfBoundsException {
		return min_[dimension];
	}

	public double getMaximum(int dimension) throws IndexOutOfBoundsException {
		return max_[dimension];
	}

	public double getMedian(int dimension) throws IndexOutOfBoundsException {
		// Example: min 2 and max 6 give median 4 and span 4.
		return (min_[dimension] + max_[dimension]) / 2;
	}

	public double getSpan(int dimension) throws IndexOutOfBoundsException {
		return max_[dimension] - min_[dimension];
	}

	/**
	 * Replaces the coordinate reference system and the corners of this envelope.
	 *
	 * @param copy	Whether the given arrays are copied or kept.
	 */
	protected void internalReset(CoordinateReferenceSystem crs, double[] min, double[] max, boolean copy) {
		crs_ = crs;
		// With copy false, the arrays are shared with the caller, and internalInclude later writes
		// into them in place.
		min_ = copy ? min.clone() : min;
		max_ = copy ? max.clone() : max;
	}

	/**
	 * Returns true if this envelope has no dimension, or a maximum lower than (or not comparable to) its minimum.
	 */
	protected boolean internalIsEmpty() {
		if (min_.length == 0) {
			return true;
		}
		for (int i = 0; i < min_.length; i++) {
			// Written as a negated test so that a NaN ordinate also counts as empty. Example: min
			// 1 and max 0 is empty, while min equal to max (a point) is not.
			if (!(min_[i] <= max_[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Expands this envelope, in place, to include the given position.
	 */
	protected void internalInclude(DirectPosition position) {
		// Only the dimensions shared by both are updated, and extra ordinates of the position are
		// ignored. Example: min (0,0) and max (1,1) including (3,-1) become min (0,-1) and max
		// (3,1).
		int dimension = Math.min(min_.length, position.getDimension());
		for (int i = 0; i < dimension; i++) {
			double ordinate = position.getOrdinate(i);
			// The two checks are independent, so a start of min +inf and max -inf takes both
			// bounds from the first point. A NaN ordinate changes neither bound.
			if (ordinate < min_[i]) {
				min_[i] = ordinate;
			}
			if (ordinate > max_[i]) {
				max_[i] = ordinate;
			}
		}
	}
}
