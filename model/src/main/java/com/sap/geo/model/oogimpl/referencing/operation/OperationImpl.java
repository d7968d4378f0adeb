package com.sap.geo.model.oogimpl.referencing.operation;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.opengis.metadata.extent.Extent;
import org.opengis.metadata.quality.PositionalAccuracy;
import org.opengis.parameter.ParameterValueGroup;
import org.opengis.referencing.ReferenceIdentifier;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.Operation;
import org.opengis.referencing.operation.OperationMethod;
import org.opengis.util.GenericName;
import org.opengis.util.InternationalString;

/**
 * Describes (usually by composition) the algorithm and parameters used to perform a coordinate operation.
 */
public class OperationImpl extends CoordinateOperationImpl implements Operation {

	/**
	 * Stored as given, independently of the CRSs and the transform. Its dimensions are not
	 * compared with theirs.
	 */
	private OperationMethod method_;

	public OperationImpl(Map<String, ? extends Object> properties,
			CoordinateReferenceSystem sourceCRS,
			CoordinateReferenceSystem targetCRS,
			MathTransform mathTransform,
			OperationMethod method) {
		super(properties, sourceCRS, targetCRS, mathTransform);
		method_ = method;
	}

	/**
	 * Returns the coordinate operation method.
	 */
	public OperationMethod getMethod() {
		return method_;
	}

	/**
	 * Returns the group of parameters values. Not supported; returns {@code null}.
	 */
	public ParameterValueGroup getParameterValues() {
		// Returns null whatever method_ holds, so callers must handle null.
		return null;
	}

	/**
	 * Returns the quantitative estimates of the error of coordinate transformation.
	 */
	public Collection<PositionalAccuracy> getCoordinateOperationAccuracy() {
		// These overrides only forward to CoordinateOperationImpl, so accuracy, domain of
		// validity, version and scope still come back as null.
		return super.getCoordinateOperationAccuracy();
	}

	/**
	 * Returns the area or region or timeframe in which this coordinate operation is valid.
	 */
	public Extent getDomainOfValidity() {
		return super.getDomainOfValidity();
	}

	/**
	 * Returns an object which performs the actual coordinate transformation.
	 */
	public MathTransform getMathTransform() {
		return super.getMathTransform();
	}

	/**
	 * Returns the version of the coordinate operation.
	 */
	public String getOperationVersion() {
		return super.getOperationVersion();
	}

	/**
	 * Returns a class of uses for which the coordinate operation is recommended.
	 */
	public InternationalString getScope() {
		return super.getScope();
	}

	/**
	 * Returns the source coordinate reference system.
	 */
	public CoordinateReferenceSystem getSourceCRS() {
		return super.getSourceCRS();
	}

	/**
	 * Returns the target coordinate reference system.
	 */
	public CoordinateReferenceSystem getTargetCRS() {
		return super.getTargetCRS();
	}

	/**
	 * Forwards to IdentifiedObjectImpl unchanged. Whatever it returns, including when the
	 * properties were null, is passed through.
	 */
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

	/**
	 * Any UnsupportedOperationException from the superclass propagates; nothing here catches it.
	 */
	public String toWKT() throws UnsupportedOperationException {
		return super.toWKT();
	}

}
