package com.sap.geo.model.oogimpl.referencing.operation;

import org.opengis.geometry.DirectPosition;
import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.Matrix;
import org.opengis.referencing.operation.NoninvertibleTransformException;
import org.opengis.referencing.operation.TransformException;

/**
 * Transforms multi-dimensional coordinate points.
 * The transformations themselves are not supported yet.
 */
public class MathTransformImpl implements MathTransform {

	/**
	 * Both dimensions start at 0 and no method of this class changes them, so getSourceDimensions
	 * and getTargetDimensions report 0.
	 */
	private int sourceDimensions_;
	private int targetDimensions_;

	/**
	 * Gets the derivative of this transform at a point.
	 * Not supported; returns {@code null}.
	 *
	 * @param point The coordinate point where to evaluate the derivative.
	 */
	public Matrix derivative(DirectPosition point) throws MismatchedDimensionException, TransformException {
		// TODO: not supported
		return null;
	}

	/**
	 * Dimension of input points.
	 */
	public int getSourceDimensions() {
		return sourceDimensions_;
	}

	/**
	 * Dimension of output points.
	 */
	public int getTargetDimensions() {
		return targetDimensions_;
	}

	/**
	 * Creates the inverse transform of this object. Not supported; returns {@code null}.
	 */
	public MathTransform inverse() throws NoninvertibleTransformException {
		// TODO: not supported
		return null;
	}

	/**
	 * Tests whether this transform does not move any points. Not supported; returns {@code false}.
	 */
	public boolean isIdentity() {
		// TODO: not supported
		return false;
	}

	/**
	 * Returns a Well-Known text (WKT) for this math transform. Not supported; returns {@code null}.
	 */
	public String toWKT() throws UnsupportedOperationException {
		// TODO: not supported
		return null;
	}

	/**
	 * Transforms the specified {@code ptSrc}. Not supported; returns {@code null}.
	 */
	public DirectPosition transform(DirectPosition ptSrc, DirectPosition ptDst) throws MismatchedDimensionException, TransformException {
		// TODO: not supported
		return null;
	}

	/**
	 * Transforms the specified {@code srcPts}. Not supported; does nothing.
	 */
	public void transform(double[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) throws TransformException {
		// TODO: not supported
	}

	/**
	 * Transforms the specified {@code srcPts}. Not supported; does nothing.
	 */
	public void transform(float[] srcPts, int srcOff, float[] dstPts, int dstOff, int numPts) throws TransformException {
		// TODO: not supported
	}

	/**
	 * Transforms the specified {@code srcPts}. Not supported; does nothing.
	 */
	public void transform(float[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) throws TransformException {
		// TODO: not supported
	}

	/**
	 * Transforms the specified {@code srcPts}. Not supported; does nothing.
	 */
	public void transform(double[] srcPts, int srcOff, float[] dstPts, int dstOff, int numPts) throws TransformException {
		// TODO: not supported
	}

}
