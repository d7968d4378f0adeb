package com.sap.geo.model.oogimpl.referencing.operation;

import com.sap.geo.model.oogimpl.referencing.IdentifiedObjectImpl;

import java.util.Collection;
import java.util.Map;

import org.opengis.metadata.extent.Extent;
import org.opengis.metadata.quality.PositionalAccuracy;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.CoordinateOperation;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.util.InternationalString;

/**
 * Description of the algorithm and parameters used to perform a coordinate operation.
 */
public class CoordinateOperationImpl extends IdentifiedObjectImpl implements CoordinateOperation {

	/**
	 * Set only in a constructor and never changed afterwards. The getters return these references
	 * directly.
	 */
	private CoordinateReferenceSystem sourceCRS_;
	private CoordinateReferenceSystem targetCRS_;

	/**
	 * Stays null when the two-argument constructor is used, so getMathTransform then returns null.
	 */
	private MathTransform               mathTransform_;

	/**
	 * Creates a coordinate operation from the given properties and transform.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param sourceCRS	The source coordinate reference system.
	 * @param targetCRS	The target coordinate reference system.
	 * @param mathTransform	The operation for converting coordinate in the underlying CRS.
	 */
	public CoordinateOperationImpl(Map<String, ? extends Object> properties,
			CoordinateReferenceSystem sourceCRS,
			CoordinateReferenceSystem targetCRS,
			MathTransform mathTransform) {
		super(properties);
		sourceCRS_ = sourceCRS;
		targetCRS_ = targetCRS;
		mathTransform_ = mathTransform;
	}

	/**
	 * Creates an operation between two CRS, without properties or math transform.
	 *
	 * @param sourceCRS	The source CRS.
	 * @param targetCRS	The target CRS.
	 */
	public CoordinateOperationImpl(CoordinateReferenceSystem sourceCRS, CoordinateReferenceSystem targetCRS) {
		// Passes null properties to the parent. What getName and the related getters return then
		// depends on how IdentifiedObjectImpl handles null.
		super(null);
		sourceCRS_ = sourceCRS;
		targetCRS_ = targetCRS;
	}

	/**
	 * Returns the quantitative estimates of the error of coordinate transformation.
	 * Not supported; always returns {@code null}.
	 */
	public Collection<PositionalAccuracy> getCoordinateOperationAccuracy() {
		// OperationImpl and its subclasses delegate here, so they also get null rather than an
		// empty collection.
		return null;
	}

	/**
	 * Returns the area or region or timeframe in which this coordinate operation is valid.
	 * Not supported; always returns {@code null}.
	 */
	public Extent getDomainOfValidity() {
		return null;
	}

	/**
	 * Returns an object which performs the actual coordinate transformation.
	 */
	public MathTransform getMathTransform() {
		return mathTransform_;
	}

	/**
	 * Returns the version of the coordinate operation.
	 * Not supported; always returns {@code null}.
	 */
	public String getOperationVersion() {
		return null;
	}

	/**
	 * Returns a class of uses for which the coordinate operation is recommended.
	 * Not supported; always returns {@code null}.
	 */
	public InternationalString getScope() {
		return null;
	}

	/**
	 * Returns the source coordinate reference system.
	 */
	public CoordinateReferenceSystem getSourceCRS() {
		return sourceCRS_;
	}

	/**
	 * Returns the target coordinate reference system.
	 */
	public CoordinateReferenceSystem getTargetCRS() {
		return targetCRS_;
	}
}
