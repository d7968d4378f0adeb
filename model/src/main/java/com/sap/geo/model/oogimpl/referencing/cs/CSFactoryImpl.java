package com.sap.geo.model.oogimpl.referencing.cs;

import java.util.Map;

import javax.measure.Unit;

import org.opengis.metadata.citation.Citation;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.cs.AffineCS;
import org.opengis.referencing.cs.AxisDirection;
import org.opengis.referencing.cs.CSFactory;
import org.opengis.referencing.cs.CartesianCS;
import org.opengis.referencing.cs.CoordinateSystemAxis;
import org.opengis.referencing.cs.CylindricalCS;
import org.opengis.referencing.cs.EllipsoidalCS;
import org.opengis.referencing.cs.LinearCS;
import org.opengis.referencing.cs.PolarCS;
import org.opengis.referencing.cs.SphericalCS;
import org.opengis.referencing.cs.TimeCS;
import org.opengis.referencing.cs.UserDefinedCS;
import org.opengis.referencing.cs.VerticalCS;

/**
 * Builds coordinate systems and axes. Only affine, Cartesian and ellipsoidal systems and axes are
 * created; every other create method returns null rather than throwing FactoryException, so
 * callers must check the result.
 */
public final class CSFactoryImpl implements CSFactory {

	/**
	 * Set on the first call to get() and returned unchanged by every later call.
	 */
	private static CSFactoryImpl instance;
	/**
	 * Returns the shared factory, creating it on the first call.
	 */
	public static CSFactory get() {
		if (instance == null) {
			instance = new CSFactoryImpl();
		}
		return instance;
	}

	/**
	 * Private, so get() is the only way to obtain this factory.
	 */
	private CSFactoryImpl() {}

	/**
	 * Creates an affine coordinate system.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 * @return A coordinate system of the requested type.
	 */
	public AffineCS createAffineCS(Map<String,?> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1) throws FactoryException {
		// This two-axis form gives a 2D system and the overload below gives a 3D one. The axes are
		// passed on as given, and nothing here checks them for null or for repeated directions.
		return new AffineCSImpl(properties, axis0, axis1);
	}

	/**
	 * Creates an affine coordinate system.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 * @param axis2			Axis for the third dimension of this coordinate system.
	 * @return A coordinate system of the requested type.
	 */
	public AffineCS createAffineCS(Map<String,?> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1,
			CoordinateSystemAxis axis2) throws FactoryException {
		// The argument order sets the dimension order: axis0 becomes dimension 0, axis1 dimension
		// 1 and axis2 dimension 2.
		return new AffineCSImpl(properties, axis0, axis1, axis2);
	}

	/**
	 * Creates a Cartesian coordinate system.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 * @return A coordinate system of the requested type.
	 */
	public CartesianCS createCartesianCS(Map<String,?> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1) throws FactoryException {
		// This two-axis form gives a 2D system and the overload below gives a 3D one. The
		// properties and axes are handed to the implementation unchecked.
		return new CartesianCSImpl(properties, axis0, axis1);
	}

	/**
	 * Creates a Cartesian coordinate system.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 * @param axis2			Axis for the third dimension of this coordinate system.
	 * @return A coordinate system of the requested type.
	 */
	public CartesianCS createCartesianCS(Map<String,?> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1,
			CoordinateSystemAxis axis2) throws FactoryException {
		// The argument order sets the dimension order: axis0 is dimension 0.
		return new CartesianCSImpl(properties, axis0, axis1, axis2);
	}

	/**
	 * Creates a coordinate system axis.
	 *
	 * @param properties   Name and other properties to give to the new object.
	 * @param abbreviation Coordinate axis abbreviation, to be used in well-known text.
	 * @param direction    Direction of the coordinate axis.
	 * @param unit         Unit used on the coordinate axis; currently ignored.
	 * @return A coordinate system axis of the given direction.
	 */
	public CoordinateSystemAxis createCoordinateSystemAxis(Map<String,?> properties,
			String abbreviation,
			AxisDirection direction,
			Unit<?> unit) throws FactoryException {
		// The unit is dropped here. The resulting axis reports a null unit whatever was passed, so
		// code that needs the unit has to keep it elsewhere.
		return new CoordinateSystemAxisImpl(properties, abbreviation, direction);
	}

	/**
	 * Creates a Cylindrical coordinate system. Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 * @param axis2			Axis for the third dimension of this coordinate system.
	 */
	public CylindricalCS createCylindricalCS(Map<String,?> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1,
			CoordinateSystemAxis axis2) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates an ellipsoidal coordinate system.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 * @return A coordinate system of the requested type.
	 */
	public EllipsoidalCS createEllipsoidalCS(Map<String,?> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1) throws FactoryException {
		// This two-axis form gives a 2D system; the overload below adds a third axis.
		return new EllipsoidalCSImpl(properties, axis0, axis1);
	}

	/**
	 * Creates an ellipsoidal coordinate system.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 * @param axis2			Axis for the third dimension of this coordinate system.
	 * @return A coordinate system of the requested type.
	 */
	public EllipsoidalCS createEllipsoidalCS(Map<String,?> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1,
			CoordinateSystemAxis axis2) throws FactoryException {
		// The argument order sets the dimension order: axis0 is dimension 0.
		return new EllipsoidalCSImpl(properties, axis0, axis1, axis2);
	}

	/**
	 * Creates a linear coordinate system. Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis			Axis for this coordinate system.
	 */
	public LinearCS createLinearCS(Map<String,?> properties,
			CoordinateSystemAxis axis) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates a polar coordinate system. Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 */
	public PolarCS createPolarCS(Map<String,?> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates a spherical coordinate system. Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 * @param axis2			Axis for the third dimension of this coordinate system.
	 */
	public SphericalCS createSphericalCS(Map<String,?> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1,
			CoordinateSystemAxis axis2) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates a temporal coordinate system. Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis			Axis for this coordinate system.
	 */
	public TimeCS createTimeCS(Map<String,?> properties,
			CoordinateSystemAxis axis) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates a user defined 2D coordinate system. Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 */
	public UserDefinedCS createUserDefinedCS(Map<String,?> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates a user defined 3D coordinate system. Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis0			Axis for the first dimension of this coordinate system.
	 * @param axis1			Axis for the second dimension of this coordinate system.
	 * @param axis2			Axis for the third dimension of this coordinate system.
	 */
	public UserDefinedCS createUserDefinedCS(Map<String,?> properties,
			CoordinateSystemAxis axis0,
			CoordinateSystemAxis axis1,
			CoordinateSystemAxis axis2) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates a vertical coordinate system. Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param axis			Axis for this coordinate system.
	 */
	public VerticalCS createVerticalCS(Map<String,?> properties,
			CoordinateSystemAxis axis) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Returns the vendor responsible for creating this factory. Not supported; returns {@code null}.
	 */
	public Citation getVendor() {
		// TODO: not supported
		return null;
	}

}
