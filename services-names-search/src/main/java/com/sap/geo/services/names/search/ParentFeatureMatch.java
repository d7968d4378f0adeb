/*
 * Immutable pair of an admin level and the name value found at that level, for a parent feature.
 */
package com.sap.geo.services.names.search;

import com.sap.geo.model.hierarchy.GeoAdminLevel;

public class ParentFeatureMatch {

	private final GeoAdminLevel level_;
	private final String nameValue_;
	
	public ParentFeatureMatch(final GeoAdminLevel level, final String nameValue ) {
		this.level_ = level;
		this.nameValue_ = nameValue;
	}
	
	public GeoAdminLevel getLevel(){
		return this.level_;
	}
	
	public String getNameValue() {
		return this.nameValue_;
	}
	
}
