/*
 * Builds schemas, descriptors and types by passing each argument unchanged to the matching
 * implementation class; no method here checks, copies or combines them. A single instance is
 * reached through get(), which creates it on first use and stores it in a static field, while the
 * private constructor keeps other code from making more. Geometry descriptors use a nested class
 * that adds the geometry type and its coordinate reference system on top of an attribute
 * descriptor.
 */
package com.sap.geo.model.oogimpl.feature.type;

import java.util.Collection;
import java.util.List;

import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AssociationDescriptor;
import org.opengis.feature.type.AssociationType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.ComplexType;
import org.opengis.feature.type.FeatureType;
import org.opengis.feature.type.FeatureTypeFactory;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.GeometryType;
import org.opengis.feature.type.Name;
import org.opengis.feature.type.PropertyDescriptor;
import org.opengis.feature.type.Schema;
import org.opengis.filter.Filter;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.util.InternationalString;

public final class FeatureTypeFactoryImpl implements FeatureTypeFactory {
	private static FeatureTypeFactoryImpl instance;

	/**
	 * Later calls return the instance stored by the first call.
	 */
	public static FeatureTypeFactory get() {
		if (instance == null) {
			instance = new FeatureTypeFactoryImpl();
		}
		return instance;
	}

	private FeatureTypeFactoryImpl() {
	}

	@Override
	public Schema createSchema(String uri) {
		// Each call builds a new SchemaImpl for the uri; nothing is cached or looked up.
		return new SchemaImpl(uri);
	}

	@Override
	public AssociationDescriptor createAssociationDescriptor(
			AssociationType type, Name name, int minOccurs, int maxOccurs,
			boolean isNillable) {
		return new AssociationDescriptorImpl(type, name, minOccurs, maxOccurs,
				isNillable);
	}

	@Override
	public AttributeDescriptor createAttributeDescriptor(AttributeType type,
			Name name, int minOccurs, int maxOccurs, boolean isNillable,
			Object defaultValue) {
		return new AttributeDescriptorImpl(type, name, minOccurs, maxOccurs,
				isNillable, defaultValue);
	}

	@Override
	public GeometryDescriptor createGeometryDescriptor(GeometryType type,
			Name name, int minOccurs, int maxOccurs, boolean isNillable,
			Object defaultValue) {
		// Returns the nested GeometryDescriptorImpl, the one implementation that is declared
		// inside this class.
		return new GeometryDescriptorImpl(type, name, minOccurs, maxOccurs,
				isNillable, defaultValue);
	}

	@Override
	public AssociationType createAssociationType(Name name,
			AttributeType relatedType, boolean isAbstract,
			List<Filter> restrictions, AssociationType superType,
			InternationalString description) {
		return new AssociationTypeImpl(name, relatedType, isAbstract,
				restrictions, superType, description);
	}

	@Override
	public AttributeType createAttributeType(Name name, Class<?> binding,
			boolean isIdentifiable, boolean isAbstract,
			List<Filter> restrictions, AttributeType superType,
			InternationalString description) {
		return new AttributeTypeImpl(name, binding, isIdentifiable, isAbstract,
				restrictions, superType, description);
	}

	@Override
	public GeometryType createGeometryType(Name name, Class<?> binding,
			CoordinateReferenceSystem crs, boolean isIdentifiable,
			boolean isAbstract, List<Filter> restrictions,
			AttributeType superType, InternationalString description) {
		return new GeometryTypeImpl(name, binding, crs, isIdentifiable,
				isAbstract, restrictions, superType, description);
	}

	@Override
	public ComplexType createComplexType(Name name,
			Collection<PropertyDescriptor> schema, boolean isIdentifiable,
			boolean isAbstract, List<Filter> restrictions,
			AttributeType superType, InternationalString description) {
		return new ComplexTypeImpl(name, schema, isIdentifiable, isAbstract,
				restrictions, superType, description);
	}

	/**
	 * Unlike createComplexType, this takes a default geometry descriptor and has no isIdentifiable
	 * argument.
	 */
	@Override
	public FeatureType createFeatureType(Name name,
			Collection<PropertyDescriptor> schema,
			GeometryDescriptor defaultGeometry, boolean isAbstract,
			List<Filter> restrictions, AttributeType superType,
			InternationalString description) {
		return new FeatureTypeImpl(name, schema, defaultGeometry, isAbstract,
				restrictions, superType, description);
	}

	/**
	 * Differs from createFeatureType only in taking an ordered List of AttributeDescriptor instead
	 * of any collection of PropertyDescriptor.
	 */
	@Override
	public SimpleFeatureType createSimpleFeatureType(Name name,
			List<AttributeDescriptor> schema,
			GeometryDescriptor defaultGeometry, boolean isAbstract,
			List<Filter> restrictions, AttributeType superType,
			InternationalString description) {
		return new SimpleFeatureTypeImpl(name, schema, defaultGeometry,
				isAbstract, restrictions, superType, description);
	}

	/**
	 * Reuses the storage of the attribute descriptor; the constructor accepts only a GeometryType,
	 * and getType casts the stored type back to that.
	 */
	private static final class GeometryDescriptorImpl extends AttributeDescriptorImpl
			implements GeometryDescriptor {

		GeometryDescriptorImpl(GeometryType type, Name name, int minOccurs,
				int maxOccurs, boolean isNillable, Object defaultValue) {
			super(type, name, minOccurs, maxOccurs, isNillable, defaultValue);
		}

		@Override
		public GeometryType getType() {
			return (GeometryType) super.getType();
		}

		@Override
		public CoordinateReferenceSystem getCoordinateReferenceSystem() {
			// The reference system is not stored in the descriptor but read from its type on each
			// call, so the descriptor and its type cannot disagree.
			return getType().getCoordinateReferenceSystem();
		}
	}
}
