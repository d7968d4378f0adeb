/*
 * Feature type built on the complex type. It is always identified, and it settles a default
 * geometry descriptor and a coordinate reference system once, in the constructor. The geometry
 * comes from the argument or, when that is null, from the first GeometryDescriptor among the
 * descriptors.
 */
package com.sap.geo.model.oogimpl.feature.type;

import java.util.Collection;
import java.util.List;

import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.FeatureType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.Name;
import org.opengis.feature.type.PropertyDescriptor;
import org.opengis.filter.Filter;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.util.InternationalString;

class FeatureTypeImpl extends ComplexTypeImpl implements FeatureType {

	private final GeometryDescriptor geometryDescriptor_;

	private final CoordinateReferenceSystem crs_;

	FeatureTypeImpl(Name name,
			Collection<? extends PropertyDescriptor> descriptors,
			GeometryDescriptor geometryDescriptor, boolean isAbstract,
			List<Filter> restrictions, AttributeType superType,
			InternationalString description) {
		// The super constructor must store the descriptors first, because both searches below read
		// them through getDescriptors.
		super(name, descriptors, true, isAbstract, restrictions, superType,
				description);
		GeometryDescriptor tempGD = geometryDescriptor;
		CoordinateReferenceSystem tempCRS = null;
		if (tempGD == null) {
			for (final PropertyDescriptor descriptor : getDescriptors()) {
				if (descriptor instanceof GeometryDescriptor) {
					tempGD = (GeometryDescriptor) descriptor;
					break;
				}
			}
		}

		geometryDescriptor_ = tempGD;

		// If the chosen geometry has no CRS, the first geometry descriptor in list order that has
		// one supplies it. For example, with geometries A (no CRS) and B (CRS X), the type reports
		// A as its geometry and X as its CRS. If no descriptor has a CRS, crs_ stays null.
		if (geometryDescriptor_ == null
				|| geometryDescriptor_.getCoordinateReferenceSystem() == null) {
			for (final PropertyDescriptor descriptor : getDescriptors()) {
				if (descriptor instanceof GeometryDescriptor) {
					final GeometryDescriptor gd = (GeometryDescriptor) descriptor;
					tempCRS = gd.getCoordinateReferenceSystem();
					if (tempCRS != null) {
						break;
					}
				}
			}
		} else {
			tempCRS = geometryDescriptor_.getCoordinateReferenceSystem();
		}
		crs_ = tempCRS;
	}

	@Override
	public GeometryDescriptor getGeometryDescriptor() {
		return geometryDescriptor_;
	}

	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return crs_;
	}

}
