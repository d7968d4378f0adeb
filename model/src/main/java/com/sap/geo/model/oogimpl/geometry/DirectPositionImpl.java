package com.sap.geo.model.oogimpl.geometry;

import java.util.Arrays;

import org.opengis.geometry.DirectPosition;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Holds the coordinates for a position within some coordinate reference system.
 */
public class DirectPositionImpl implements DirectPosition {

	private CoordinateReferenceSystem crs_;
	private double[] ordinates_;

	/**
	 * @param crs	The coordinate reference system, may be {@code null}.
	 * @param ordinates	The ordinates of the position.
	 */
	public DirectPositionImpl(CoordinateReferenceSystem crs, double... ordinates) {
		crs_ = crs;
		// The array is kept, not copied. setOrdinate writes into the caller's array, and changes
		// the caller makes show up here.
		ordinates_ = ordinates;
	}

	public DirectPosition getDirectPosition() {
		return this;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return crs_;
	}

	public int getDimension() {
		return ordinates_.length;
	}

	/**
	 * Returns a copy of the ordinates.
	 */
	public double[] getCoordinate() {
		// Returns a copy so callers cannot change this position through the result.
		return ordinates_.clone();
	}

	/**
	 * A dimension outside 0 to getDimension()-1 throws ArrayIndexOutOfBoundsException, which is a
	 * subclass of the declared exception.
	 */
	public double getOrdinate(int dimension) throws IndexOutOfBoundsException {
		return ordinates_[dimension];
	}

	public void setOrdinate(int dimension, double value) throws IndexOutOfBoundsException {
		ordinates_[dimension] = value;
	}

	/**
	 * Two positions are equal if they have the same ordinates and the same coordinate reference system.
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof DirectPosition)) {
			return false;
		}
		DirectPosition other = (DirectPosition) object;
		// Accepts any DirectPosition implementation. Arrays.equals treats NaN as equal to NaN, and
		// 0.0 as different from -0.0.
		return Arrays.equals(ordinates_, other.getCoordinate())
				&& (crs_ == null ? other.getCoordinateReferenceSystem() == null : crs_.equals(other.getCoordinateReferenceSystem()));
	}

	@Override
	public int hashCode() {
		// Equal ordinates and equal CRS give equal hashes, matching equals for instances of this
		// class.
		return Arrays.hashCode(ordinates_) + (crs_ == null ? 0 : crs_.hashCode());
	}
}
