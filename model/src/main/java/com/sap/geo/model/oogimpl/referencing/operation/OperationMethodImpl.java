package com.sap.geo.model.oogimpl.referencing.operation;

import com.sap.geo.model.oogimpl.referencing.IdentifiedObjectImpl;

import java.util.Map;

import org.opengis.parameter.ParameterDescriptorGroup;
import org.opengis.referencing.operation.OperationMethod;
import org.opengis.util.InternationalString;

/**
 * Describes the calculation or derivation steps that are used to perform a coordinate operation.
 * These methods are often referred to as map projection methods.
 */
public class OperationMethodImpl extends IdentifiedObjectImpl implements OperationMethod {

	/**
	 * Kept exactly as passed; zero or negative counts are stored and returned unchanged.
	 */
	private int sourceDimensions_;
	private int targetDimensions_;

	/**
	 * Creates a {@code OperationMethodImpl} from the given properties and dimensions.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param sourceDimensions	The number of dimensions in the source CRS.
	 * @param targetDimensions	The number of dimensions in the target CRS.
	 */
	public OperationMethodImpl(Map<String, ? extends Object> properties,
			int sourceDimensions,
			int targetDimensions) {
		// Source and target counts are independent. For example, a method taking three-dimensional
		// input to a plane passes 3 and 2.
		super(properties);
		sourceDimensions_ = sourceDimensions;
		targetDimensions_ = targetDimensions;
	}

	/**
	 * Returns the formula. Not supported; returns {@code null}.
	 */
	public InternationalString getFormula() {
		// TODO: not supported
		return null;
	}

	/**
	 * Returns the parameter descriptors. Not supported; returns {@code null}.
	 */
	public ParameterDescriptorGroup getParameters() {
		// TODO: not supported
		return null;
	}

	/**
	 * Returns the number of dimensions that this method uses in the source CRS of a coordinate operation.
	 */
	public int getSourceDimensions() {
		return sourceDimensions_;
	}

	/**
	 * Returns the number of dimensions that this method uses in the target CRS of the coordinate operation.
	 */
	public int getTargetDimensions() {
		return targetDimensions_;
	}
}
