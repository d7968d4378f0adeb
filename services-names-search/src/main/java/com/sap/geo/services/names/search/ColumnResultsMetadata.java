/*
 * Mutable holder for the admin level inferred for a column, set by ColumnResults; null when
 * nothing could be inferred.
 */
package com.sap.geo.services.names.search;

import com.sap.geo.model.hierarchy.GeoAdminLevel;

public class ColumnResultsMetadata {

	private GeoAdminLevel inferredAdminLevel_;

	public GeoAdminLevel getInferredAdminLevel() {
		return inferredAdminLevel_;
	}
	
	public void setInferredAdminLevel(GeoAdminLevel adminLevel) {
		inferredAdminLevel_ = adminLevel;
	}
}
