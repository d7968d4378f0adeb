/*
 * Holds a coordinate system's axis array and dimension count on top of the shared
 * identified-object properties. Subclasses either pass the axes to the three-argument constructor,
 * or call the two-argument one and then setAxis; the identification getters only forward to the
 * superclass.
 */
package com.sap.geo.model.oogimpl.referencing.cs;

import com.sap.geo.model.oogimpl.referencing.IdentifiedObjectImpl;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.opengis.referencing.ReferenceIdentifier;
import org.opengis.referencing.cs.CoordinateSystem;
import org.opengis.referencing.cs.CoordinateSystemAxis;
import org.opengis.util.GenericName;
import org.opengis.util.InternationalString;

public class CoordinateSystemImpl extends IdentifiedObjectImpl implements CoordinateSystem {
	/**
	 * Stays null until setAxis or the three-argument constructor supplies it, so getAxis needs one
	 * of those first.
	 */
	private CoordinateSystemAxis[] axis_;

	/**
	 * Kept apart from axis_.length, so getDimension reports the constructor's value, not the array
	 * size.
	 */
	private int dimension_;

	public CoordinateSystemImpl(Map<String, ? extends Object> properties, int dimension) {
		super(properties);
		dimension_ = dimension;
	}

	public CoordinateSystemImpl(Map<String, ? extends Object> properties, int dimension, CoordinateSystemAxis[] axis) {
		super(properties);
		dimension_ = dimension;
		axis_ = axis;
	}
	
	/**
	 * Keeps the caller's array itself, so later writes to that array show through getAxis.
	 */
	public void setAxis(CoordinateSystemAxis[] axis) {
		axis_ = axis;
	}

	/**
	 * Returns axis information for a given dimension.
	 *
	 * @param dimension The dimension to be returned.
	 * @throws IndexOutOfBoundsException if {@code dimension} is out of bounds.
	 */
	public CoordinateSystemAxis getAxis(int dimension) throws IndexOutOfBoundsException {
		// With two axes, getAxis(1) returns the second axis and getAxis(2) throws here; a negative
		// index passes this check and the array access throws instead.
		if (dimension >= axis_.length) {
			throw new IndexOutOfBoundsException();
		}
		return axis_[dimension];
	}

	/**
	 * Returns the dimension for this coordinate system.
	 */
	public int getDimension() {
		return dimension_;
	}

	public Collection<GenericName> getAlias() {
		return super.getAlias();
	}

	public Set<ReferenceIdentifier> getIdentifiers() {
		return super.getIdentifiers();
	}

	public ReferenceIdentifier getName() {
		return super.getName();
	}

	public InternationalString getRemarks() {
		return super.getRemarks();
	}

	public String toWKT() throws UnsupportedOperationException {
		return super.toWKT();
	}
}
