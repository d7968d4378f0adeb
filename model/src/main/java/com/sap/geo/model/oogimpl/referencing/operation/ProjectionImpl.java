package com.sap.geo.model.oogimpl.referencing.operation;

import java.util.Map;

import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.OperationMethod;
import org.opengis.referencing.operation.Projection;

/**
 * A grid for presenting geographic or planar coordinates.
 * A map projection is a systematic transformation of the latitudes and longitudes of locations on the surface of a body into locations on a plane.
 */
public class ProjectionImpl extends ConversionImpl implements Projection {

	/**
	 * Creates a projection from the given properties.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param sourceCRS	The source coordinate reference system.
	 * @param targetCRS	The target coordinate reference system.
	 * @param mathTransform	The operation for converting coordinate in the underlying CRS.
	 * @param method	The operation method.
	 */
	public ProjectionImpl(Map<String, ? extends Object> properties,
			CoordinateReferenceSystem sourceCRS,
			CoordinateReferenceSystem targetCRS,
			MathTransform mathTransform,
			OperationMethod method) {
		// Adds no behaviour to ConversionImpl and only narrows the type to a map projection. All
		// five arguments are stored unchanged through OperationImpl and CoordinateOperationImpl.
		super(properties, sourceCRS, targetCRS, mathTransform, method);
	}
}
