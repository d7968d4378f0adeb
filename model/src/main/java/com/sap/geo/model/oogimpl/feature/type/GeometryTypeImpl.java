/*
 * Attribute type for geometry values that also records a coordinate reference system and hands it
 * back unchanged. Everything else is handled by the attribute type base class.
 */
package com.sap.geo.model.oogimpl.feature.type;

import java.util.List;

import org.opengis.feature.type.GeometryType;
import org.opengis.feature.type.Name;
import org.opengis.feature.type.PropertyType;
import org.opengis.filter.Filter;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.util.InternationalString;

class GeometryTypeImpl extends AttributeTypeImpl implements GeometryType {

	private CoordinateReferenceSystem crs_;

	GeometryTypeImpl(Name name, Class<?> binding,
			CoordinateReferenceSystem crs, boolean isIdentified,
			boolean isAbstract, List<Filter> restrictions,
			PropertyType superType, InternationalString description) {
		super(name, binding, isIdentified, isAbstract, restrictions, superType,
				description);
		// The CRS is stored as given, including null.
		crs_ = crs;
	}

	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return crs_;
	}
}
