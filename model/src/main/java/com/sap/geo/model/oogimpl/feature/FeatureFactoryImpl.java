/*
 * Creates this package's feature objects behind the FeatureFactory interface, each through a
 * constructor visible only inside the package. Every create method except createAssociation first
 * turns the given string id into an Identifier. Attributes get a GML object id from
 * IdentifierFactory.createGmlObjectId, while features and simple features get a feature id from
 * createFeatureId. The factory itself is a single instance reached through get().
 */
package com.sap.geo.model.oogimpl.feature;

import com.sap.geo.model.geometries.Geometry;
import com.sap.geo.model.oogimpl.filter.identity.IdentifierFactory;

import java.util.Collection;

import org.opengis.feature.Association;
import org.opengis.feature.Attribute;
import org.opengis.feature.ComplexAttribute;
import org.opengis.feature.Feature;
import org.opengis.feature.FeatureFactory;
import org.opengis.feature.GeometryAttribute;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AssociationDescriptor;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.ComplexType;
import org.opengis.feature.type.FeatureType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public final class FeatureFactoryImpl implements FeatureFactory
{

    /**
     * Created on the first call to get() and reused afterwards.
     */
    private static FeatureFactoryImpl instance;

    public static FeatureFactory get()
    {
        if (instance == null)
        {
            instance = new FeatureFactoryImpl();
        }
        return instance;
    }

    /**
     * Private, so get() is the only way to obtain the factory.
     */
    private FeatureFactoryImpl()
    {
    }

    
    public Association createAssociation(Attribute value, AssociationDescriptor descriptor)
    {
        // No id is taken or converted for associations.
        return new AssociationImpl(value, descriptor);
    }

    
    public Attribute createAttribute(Object value, AttributeDescriptor descriptor, String id)
    {
        return new AttributeImpl(value, descriptor, IdentifierFactory.createGmlObjectId(id));
    }

    
    public GeometryAttribute createGeometryAttribute(Object geometry, GeometryDescriptor descriptor, String id,
            CoordinateReferenceSystem crs)
    {
        // The geometry must be a com.sap.geo.model.geometries.Geometry; any other object fails the
        // cast with a ClassCastException.
        return new GeometryAttributeImpl((Geometry) geometry, descriptor, IdentifierFactory.createGmlObjectId(id), crs);
    }

    
    public ComplexAttribute createComplexAttribute(Collection<Property> value, AttributeDescriptor descriptor,
            String id)
    {
        // The descriptor's type must be a ComplexType; otherwise the ComplexAttributeImpl
        // constructor throws IllegalArgumentException.
        return new ComplexAttributeImpl(value, descriptor, IdentifierFactory.createGmlObjectId(id));
    }

    
    public ComplexAttribute createComplexAttribute(Collection<Property> value, ComplexType type, String id)
    {
        return new ComplexAttributeImpl(value, type, IdentifierFactory.createGmlObjectId(id));
    }

    
    public Feature createFeature(Collection<Property> value, AttributeDescriptor descriptor, String id)
    {
        return new FeatureImpl(value, descriptor, IdentifierFactory.createFeatureId(id));
    }

    
    public Feature createFeature(Collection<Property> value, FeatureType type, String id)
    {
        return new FeatureImpl(value, type, IdentifierFactory.createFeatureId(id));
    }

    
    public SimpleFeature createSimpleFeature(Object[] array, SimpleFeatureType type, String id)
    {
        return new SimpleFeatureImpl(array, type, IdentifierFactory.createFeatureId(id));
    }

    
    public SimpleFeature createSimpleFeautre(Object[] array, AttributeDescriptor decsriptor, String id)
    {
        // The descriptor's type must be a SimpleFeatureType, because SimpleFeatureImpl casts it to
        // build one attribute per array value.
        return new SimpleFeatureImpl(array, decsriptor, IdentifierFactory.createFeatureId(id));
    }

}
