package com.sap.geo.model.oogimpl.referencing.operation;

import java.util.Map;

import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.Conversion;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.OperationMethod;

/**
 * Description of the algorithm and parameters used to perform a coordinate operation.
 * A coordinate conversion is a mathematical conversion of coordinates from one CRS to another that does not include any change of the datum.
 * For example Mercator, Lambert Conic Conformal, Transverse Mercator, etc. In each case there is a defined algorithm, with one or more parameters, to compute a map projection.
 * For example, parameters such as central meridian, standard parallel, x and y offsets, etc are used.
 * The actual implementation is usually deferred to the {@link MathTransform} class.
 */
public class ConversionImpl extends OperationImpl implements Conversion {

	/**
	 * Creates an operation from the given properties and transform.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param sourceCRS	The source coordinate reference system.
	 * @param targetCRS	The target coordinate reference system.
	 * @param mathTransform	The operation for converting coordinate in the underlying CRS.
	 * @param method	The operation method.
	 */
	public ConversionImpl(Map<String, ? extends Object> properties,
			CoordinateReferenceSystem sourceCRS,
			CoordinateReferenceSystem targetCRS,
			MathTransform mathTransform,
			OperationMethod method) {
		// Adds nothing beyond OperationImpl. Every argument, including a null method or transform,
		// is stored as given, and all accessors come from the superclasses.
		super(properties, sourceCRS, targetCRS, mathTransform, method);
	}
}
