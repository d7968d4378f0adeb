package com.sap.geo.model.oogimpl.referencing.operation;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.opengis.metadata.citation.Citation;
import org.opengis.parameter.ParameterValueGroup;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.Conversion;
import org.opengis.referencing.operation.CoordinateOperation;
import org.opengis.referencing.operation.CoordinateOperationFactory;
import org.opengis.referencing.operation.OperationMethod;
import org.opengis.referencing.operation.OperationNotFoundException;

/**
 * Builds operations between coordinate reference systems. Only the plain source-to-target
 * operation without a math transform is created; every other creation method returns null.
 */
public final class CoordinateOperationFactoryImpl implements CoordinateOperationFactory {

	/**
	 * Set on the first call to get() and returned unchanged by every later call.
	 */
	private static CoordinateOperationFactoryImpl instance;
	/**
	 * Returns the shared factory, creating it on the first call.
	 */
	public static CoordinateOperationFactory get() {
		if (instance == null) {
			instance = new CoordinateOperationFactoryImpl();
		}
		return instance;
	}

	private CoordinateOperationFactoryImpl() {}

	/**
	 * Creates a concatenated operation from a sequence of coordinate operations.
	 * Not supported; returns {@code null}.
	 *
	 * @param  properties	The properties to be given to the new operation.
	 * @param  operations	The sequence of operations.
	 */
	public CoordinateOperation createConcatenatedOperation(Map<String, ?> properties, CoordinateOperation[] operations) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates a defining conversion. Not supported; returns {@code null}.
	 *
	 * @param  properties	The properties to be given to the identified object.
	 * @param  method	The coordinate transformation (map projection) method.
	 * @param  parameters	The parameter values for this math transform.
	 */
	public Conversion createDefiningConversion(Map<String, ?> properties, OperationMethod method, ParameterValueGroup parameters) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates an operation between two CRS, without a math transform.
	 *
	 * @param  sourceCRS	The source CRS.
	 * @param  targetCRS	The target CRS.
	 * @return The operation that describes a conversion between coordinate reference systems.
	 */
	public CoordinateOperation createOperation(CoordinateReferenceSystem sourceCRS, CoordinateReferenceSystem targetCRS) throws OperationNotFoundException, FactoryException {
		// No compatibility check between the two CRS is made here, and nothing in this method
		// throws OperationNotFoundException.
		return new CoordinateOperationImpl(sourceCRS, targetCRS);
	}

	/**
	 * Creates an operation using a specified operation method.
	 * Not supported; returns {@code null}.
	 *
	 * @param  sourceCRS	The source CRS.
	 * @param  targetCRS	The target CRS.
	 * @param  method The method.
	 */
	public CoordinateOperation createOperation(CoordinateReferenceSystem sourceCRS, CoordinateReferenceSystem targetCRS, OperationMethod method) throws OperationNotFoundException, FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Finds the operations between two CRS: the single operation without a math transform.
	 *
	 * @param  sourceCRS	The source CRS.
	 * @param  targetCRS	The target CRS.
	 */
	public Set<CoordinateOperation> findOperations(CoordinateReferenceSystem sourceCRS, CoordinateReferenceSystem targetCRS) throws FactoryException {
		// The set always holds exactly one element, and a new operation is created on each call.
		// Collections.singleton is immutable, so callers cannot add alternative operations to it.
		return Collections.singleton(createOperation(sourceCRS, targetCRS));
	}

	/**
	 * Returns the vendor responsible for creating this factory. Not supported; returns {@code null}.
	 */
	public Citation getVendor() {
		// TODO: not supported
		return null;
	}

}
