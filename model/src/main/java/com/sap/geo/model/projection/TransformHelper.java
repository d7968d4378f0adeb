package com.sap.geo.model.projection;

import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.operation.MathTransform;

/**
 * Finds the transform of the model geometries to a coordinate reference system.
 */
public final class TransformHelper {

	private TransformHelper() {
	}

	/**
	 * @return the math transform of the conversion of {@code crs} from its base CRS, or {@code null} if
	 *         {@code crs} is not a projected CRS or its math transform is not a {@link FeatureMathTransform2D}.
	 */
	public static FeatureMathTransform2D getFeatureMathTransform2D(CoordinateReferenceSystem crs) {
		// Only a projected CRS has a conversion from a base CRS. A geographic CRS such as WGS_84
		// gives null, and ChinaComplianceGeoRepository then keeps coordinates in degrees.
		if (crs instanceof ProjectedCRS) {
			MathTransform mathTransform = ((ProjectedCRS) crs).getConversionFromBase().getMathTransform();
			if (mathTransform instanceof FeatureMathTransform2D) {
				return (FeatureMathTransform2D) mathTransform;
			}
		}
		// Also reached for a null crs, since instanceof is false for null.
		return null;
	}
}
