package com.sap.geo.model.oogimpl.referencing.cs;

import java.util.Map;

import org.opengis.referencing.cs.CoordinateSystemAxis;
import org.opengis.referencing.cs.EllipsoidalCS;

/**
 * An ellipsoidal coordinate system with two or three axes, built like AffineCSImpl: the dimension
 * is fixed first, then an axis array of matching length is stored.
 */
public class EllipsoidalCSImpl extends CoordinateSystemImpl implements EllipsoidalCS {

	/**
	 * Creates a {@code EllipsoidalCS} from the given properties and axis.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 */
	public EllipsoidalCSImpl(Map<String, ? extends Object> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1) {
		// Dimension 2 must agree with the two-element array below, since getDimension does not
		// look at the axes.
		super(properties, 2);

		CoordinateSystemAxis[] axis = new CoordinateSystemAxis[2];

		axis[0] = axis0;
		axis[1] = axis1;

		super.setAxis(axis);
	}

	/**
	 * Creates a {@code EllipsoidalCS} from the given properties and axis.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 * @param axis2			Axis for the third dimension of this coordinate system.
	 */
	public EllipsoidalCSImpl(Map<String, ? extends Object> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1,
			CoordinateSystemAxis axis2) {
		// Same for the three-axis form: dimension 3 and a three-element array, with axis order
		// kept as given.
		super(properties, 3);

		CoordinateSystemAxis[] axis = new CoordinateSystemAxis[3];

		axis[0] = axis0;
		axis[1] = axis1;
		axis[2] = axis2;

		super.setAxis(axis);
	}
}
