package com.sap.geo.model.projection;

/**
 * Spherical Mercator projection of (longitude, latitude) in degrees to (x, y) in meters.
 * Latitudes are clamped to about +/-85.0511 degrees, where the projected world is a square.
 */
public class MercatorMathTransform extends FeatureMathTransform2D {

	/** Radius of the sphere: the WGS84 semi-major axis, in meters. */
	private static final double RADIUS = 6378137d;

	/** Largest projected latitude, in degrees (about 85.0511). */
	private static final double MAX_LATITUDE = Math.toDegrees(Math.atan(Math.sinh(Math.PI)));

	/**
	 * Created once, so inverse() always returns the same object; its inverse() returns this
	 * instance, so the pair round-trips by identity.
	 */
	private final FeatureMathTransform2D inverse_ = new Inverse();

	@Override
	public void transform(double[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) {
		// Points are interleaved x,y pairs, so numPts points take numPts * 2 slots from each
		// offset.
		for (int i = 0; i < numPts * 2; i += 2) {
			// Both values are read before either is written, so the same array with the same
			// offset transforms in place.
			double longitude = srcPts[srcOff + i];
			// The clamp keeps tan() finite at the poles. Latitude -90 becomes -MAX_LATITUDE,
			// giving y = -PI * RADIUS, the same as x at longitude -180.
			double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, srcPts[srcOff + i + 1]));
			dstPts[dstOff + i] = RADIUS * Math.toRadians(longitude);
			dstPts[dstOff + i + 1] = RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
		}
	}

	@Override
	public FeatureMathTransform2D inverse() {
		return inverse_;
	}

	/**
	 * Inverse spherical Mercator: (x, y) in meters to (longitude, latitude) in degrees.
	 */
	private final class Inverse extends FeatureMathTransform2D {

		@Override
		public void transform(double[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) {
			for (int i = 0; i < numPts * 2; i += 2) {
				double x = srcPts[srcOff + i];
				double y = srcPts[srcOff + i + 1];
				dstPts[dstOff + i] = Math.toDegrees(x / RADIUS);
				// atan(sinh) undoes log(tan(PI/4 + lat/2)). A y beyond +/-PI * RADIUS yields a
				// latitude past MAX_LATITUDE, not a clamped one.
				dstPts[dstOff + i + 1] = Math.toDegrees(Math.atan(Math.sinh(y / RADIUS)));
			}
		}

		@Override
		public FeatureMathTransform2D inverse() {
			return MercatorMathTransform.this;
		}
	}
}
