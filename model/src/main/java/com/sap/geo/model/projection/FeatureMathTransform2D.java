package com.sap.geo.model.projection;

import com.sap.geo.model.geometries.Polygon;
import com.sap.geo.model.oogimpl.geometry.DirectPositionImpl;
import com.sap.geo.model.primitives.LineString;
import com.sap.geo.model.primitives.Point;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.opengis.geometry.DirectPosition;
import org.opengis.referencing.operation.MathTransform2D;
import org.opengis.referencing.operation.Matrix;
import org.opengis.referencing.operation.NoninvertibleTransformException;
import org.opengis.referencing.operation.TransformException;

/**
 * A 2D math transform which also transforms the points, line strings and polygons of the model.
 * Sub-classes give the transformation of an array of x,y coordinates and the inverse transform.
 */
public abstract class FeatureMathTransform2D implements MathTransform2D {

	/**
	 * Transforms a list of x,y coordinate pairs. {@code srcPts} and {@code dstPts} may be the same array.
	 */
	public abstract void transform(double[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts);

	/**
	 * Creates the inverse transform of this object, itself a {@code FeatureMathTransform2D}.
	 */
	public abstract FeatureMathTransform2D inverse() throws NoninvertibleTransformException;

	/**
	 * Transforms a point. Points are immutable: {@code dst} is ignored and a new point is returned.
	 */
	public Point transform(Point src, Point dst) {
		double[] pts = { src.getX(), src.getY() };
		// The same array is used as source and destination, which the abstract transform allows.
		transform(pts, 0, pts, 0, 1);
		return new Point(pts[0], pts[1]);
	}

	/**
	 * Transforms a line string. If {@code dst} is given (it may be {@code src}), its coordinates are replaced by
	 * the transformed ones and it is returned; otherwise a new line string is returned.
	 */
	public LineString transform(LineString src, LineString dst) {
		List<Double> coordinates = src.getLineString();
		// The coordinates are copied into an array, so the list of src is never written to; src
		// changes only when it is also dst.
		double[] pts = new double[coordinates.size()];
		for (int i = 0; i < pts.length; i++) {
			pts[i] = coordinates.get(i);
		}
		// With an odd count, pts.length / 2 points are transformed and the last value is copied
		// back as it was; for example, 5 values give 2 points and index 4 is untouched.
		transform(pts, 0, pts, 0, pts.length / 2);
		List<Double> transformed = new ArrayList<Double>(pts.length);
		for (double coordinate : pts) {
			transformed.add(coordinate);
		}
		if (dst == null) {
			return new LineString(transformed);
		}
		// setLineString also resets the bounding box of dst.
		dst.setLineString(transformed);
		return dst;
	}

	/**
	 * Transforms a polygon into a new polygon made of new line strings. {@code src} is left unchanged and
	 * {@code dst} is ignored.
	 */
	public Polygon transform(Polygon src, Polygon dst) {
		// Exterior and interior lists are each transformed line by line, and a null list stays
		// null.
		return new Polygon(transform(src.getExterior()), transform(src.getInterior()), null);
	}

	private List<LineString> transform(List<LineString> lines) {
		// Null is kept as null rather than turned into an empty list.
		if (lines == null) {
			return null;
		}
		List<LineString> transformed = new ArrayList<LineString>(lines.size());
		for (LineString line : lines) {
			transformed.add(transform(line, null));
		}
		return transformed;
	}

	/**
	 * Transforms {@code ptSrc} and stores the result in {@code ptDst}, or in a new point if {@code ptDst} is null.
	 */
	public Point2D transform(Point2D ptSrc, Point2D ptDst) throws TransformException {
		double[] pts = { ptSrc.getX(), ptSrc.getY() };
		transform(pts, 0, pts, 0, 1);
		if (ptDst == null) {
			ptDst = new Point2D.Double();
		}
		ptDst.setLocation(pts[0], pts[1]);
		return ptDst;
	}

	/**
	 * Transforms {@code ptSrc} and stores the result in {@code ptDst}, or in a new position if {@code ptDst} is null.
	 */
	public DirectPosition transform(DirectPosition ptSrc, DirectPosition ptDst) {
		// Only ordinates 0 and 1 are read. Higher ordinates of ptSrc are ignored, and those of
		// ptDst keep their values.
		double[] pts = { ptSrc.getOrdinate(0), ptSrc.getOrdinate(1) };
		transform(pts, 0, pts, 0, 1);
		if (ptDst == null) {
			return new DirectPositionImpl(null, pts[0], pts[1]);
		}
		ptDst.setOrdinate(0, pts[0]);
		ptDst.setOrdinate(1, pts[1]);
		return ptDst;
	}

	public void transform(float[] srcPts, int srcOff, float[] dstPts, int dstOff, int numPts) {
		// A temporary double buffer is used: the float-to-double overload does the transform, and
		// the result is then narrowed to float, losing precision.
		double[] pts = new double[numPts * 2];
		transform(srcPts, srcOff, pts, 0, numPts);
		for (int i = 0; i < pts.length; i++) {
			dstPts[dstOff + i] = (float) pts[i];
		}
	}

	public void transform(float[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) {
		// The floats are widened into dstPts first and then transformed in place there, so srcPts
		// is never written. dstPts must hold numPts * 2 values starting at dstOff.
		for (int i = 0; i < numPts * 2; i++) {
			dstPts[dstOff + i] = srcPts[srcOff + i];
		}
		transform(dstPts, dstOff, dstPts, dstOff, numPts);
	}

	public void transform(double[] srcPts, int srcOff, float[] dstPts, int dstOff, int numPts) {
		// The transform runs on doubles, and the values are narrowed to float only afterwards.
		double[] pts = new double[numPts * 2];
		transform(srcPts, srcOff, pts, 0, numPts);
		for (int i = 0; i < pts.length; i++) {
			dstPts[dstOff + i] = (float) pts[i];
		}
	}

	public int getSourceDimensions() {
		return 2;
	}

	public int getTargetDimensions() {
		return 2;
	}

	/**
	 * Transforms a shape. Not supported; returns {@code null}.
	 */
	public Shape createTransformedShape(Shape shape) {
		// TODO: not supported
		return null;
	}

	/**
	 * Gets the derivative of this transform at a point. Not supported; returns {@code null}.
	 */
	public Matrix derivative(Point2D point) {
		// TODO: not supported
		return null;
	}

	/**
	 * Gets the derivative of this transform at a point. Not supported; returns {@code null}.
	 */
	public Matrix derivative(DirectPosition point) {
		// TODO: not supported
		return null;
	}

	public boolean isIdentity() {
		// Always false here, even for a subclass whose transform moves no point, unless the
		// subclass overrides it.
		return false;
	}

	/**
	 * Returns a Well-Known text (WKT) for this math transform. Not supported; returns {@code null}.
	 */
	public String toWKT() {
		// TODO: not supported
		return null;
	}
}
