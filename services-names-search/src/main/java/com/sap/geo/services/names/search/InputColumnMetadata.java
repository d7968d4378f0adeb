/*
 * Immutable carrier for a column's admin level, which may be null.
 */
package com.sap.geo.services.names.search;

import com.sap.geo.model.hierarchy.GeoAdminLevel;

public class InputColumnMetadata {

	private final GeoAdminLevel adminLevel_;

	public InputColumnMetadata(GeoAdminLevel adminLevel) {
		adminLevel_ = adminLevel;
	}

	public GeoAdminLevel getAdminLevel() {
		return adminLevel_;
	}
}
