package com.sap.geo.model.oogimpl.referencing.cs;

import java.util.Map;

import org.opengis.referencing.cs.CartesianCS;
import org.opengis.referencing.cs.CoordinateSystemAxis;

/**
 * Adds no state or behaviour of its own and only narrows the type, so axis storage and dimension
 * come entirely from AffineCSImpl.
 */
public class CartesianCSImpl extends AffineCSImpl implements CartesianCS {

	/**
	 * Creates a {@code CartesianCS} from the given properties and axis.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 */
	public CartesianCSImpl(Map<String, ? extends Object> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1) {
		// Delegates so that the dimension becomes 2 and the axes are stored in the given order.
		super(properties, axis0, axis1);
	}

	/**
	 * Creates a {@code CartesianCS} from the given properties and axis.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 * @param axis2			Axis for the third dimension of this coordinate system.
	 */
	public CartesianCSImpl(Map<String, ? extends Object> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1,
			CoordinateSystemAxis axis2) {
		// Delegates so that the dimension becomes 3, with the axes kept in argument order.
		super(properties, axis0, axis1, axis2);
	}

}
