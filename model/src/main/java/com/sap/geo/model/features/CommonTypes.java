/*
 * Defines, at class initialization, the shared GeoAPI schema used by the feature classes: simple
 * attribute types, a complex type for feature names, and a chain of feature types (default, named,
 * admin) where each copies the previous type's descriptors and adds its own. Static fields
 * initialize in textual order, so each constant must be declared below everything its initializer
 * reads. The private create methods also assign the non-final descriptor fields as a side effect.
 * Those fields have no initializers, so the values assigned during initialization are kept.
 * Feature classes use the descriptors to build attributes and the type constants to choose and
 * check their feature type.
 */
package com.sap.geo.model.features;

import com.sap.geo.model.geoapi.Factories;
import com.sap.geo.model.geoapi.feature.type.NameFactory;
import com.sap.geo.model.geoapi.util.InternationalStringFactory;
import com.sap.geo.model.geometries.Geometry;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.names.FeatureNameType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.ComplexType;
import org.opengis.feature.type.FeatureType;
import org.opengis.feature.type.FeatureTypeFactory;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.GeometryType;
import org.opengis.feature.type.Name;
import org.opengis.feature.type.PropertyDescriptor;

public final class CommonTypes {

    /**
     * FTF, NF and ISF come first because every later static initializer calls them. If moved below
     * a constant that uses them, they would still be null when that constant is built, and a
     * NullPointerException would follow.
     */
    private static final FeatureTypeFactory FTF = Factories.getFeatureTypeFactory();

    private static final NameFactory NF = Factories.getNameFactory();

    private static final InternationalStringFactory ISF = Factories.getInternationalStringFactory();

    /**
     * "level" and "parentId" are the same local names given to the descriptors in
     * createAdminFeatureType and looked up as strings in AdminFeature.
     */
    public static final String ADMIN_FEATURE_LEVEL = "level";

    public static final String ADMIN_FEATURE_PARENT_ID = "parentId";

    public static final String ADMIN_FEATURE_CHILDREN_REPOSITORIES_IDS = "childrenRepositoriesIds";

    /**
     * The boolean, int and string types below are qualified with the XML Schema namespace, while
     * the model-specific types use NAMESPACE.
     */
    private static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

    public static final String NAMESPACE = "http://geo.sap.com";

    /**
     * Bound to the model's Geometry class with no coordinate reference system. It is neither
     * identifiable nor abstract, and has no restrictions or super type.
     */
    public static final GeometryType DEFAULT_GEOMETRY_TYPE =
        FTF.createGeometryType(NF.createName(NAMESPACE, "defaultGeometryType"),
                               Geometry.class,
                               null,
                               false,
                               false,
                               null,
                               null,
                               ISF.createInternationalString("Default geometry type", Collections.emptyMap()));

    /**
     * Each simple type here binds one Java class, is neither identifiable nor abstract, has no
     * restrictions or super type, and gets a description built with an empty map.
     */
    public static final AttributeType BOOLEAN_TYPE =
        FTF.createAttributeType(NF.createName(W3C_XML_SCHEMA, "boolean"),
                                Boolean.class,
                                false,
                                false,
                                null,
                                null,
                                ISF.createInternationalString("A simple boolean.", Collections.emptyMap()));

    public static final AttributeType INTEGER_TYPE =
        FTF.createAttributeType(NF.createName(W3C_XML_SCHEMA, "int"),
                                Integer.class,
                                false,
                                false,
                                null,
                                null,
                                ISF.createInternationalString("A simple integer.", Collections.emptyMap()));

    public static final AttributeType STRING_TYPE =
        FTF.createAttributeType(NF.createName(W3C_XML_SCHEMA, "string"),
                                String.class,
                                false,
                                false,
                                null,
                                null,
                                ISF.createInternationalString("A simple string.", Collections.emptyMap()));

    /**
     * The binding is the raw List class, so "of String" appears only in the name and description,
     * not in the binding.
     */
    public static final AttributeType LIST_STRING_TYPE =
        FTF.createAttributeType(NF.createName(NAMESPACE, "listStringType"),
                                List.class,
                                false,
                                false,
                                null,
                                null,
                                ISF.createInternationalString("A List of String.",Collections.emptyMap()));

    public static final AttributeType LEVEL_TYPE =
        FTF.createAttributeType(NF.createName(NAMESPACE,"adminLevelType"),
                                GeoAdminLevel.class,
                                false,
                                false,
                                null,
                                null,
                                ISF.createInternationalString("An Admin Level Type.",Collections.emptyMap()));

    public static final AttributeType FEATURE_IDENTIFIER_TYPE =
        FTF.createAttributeType(NF.createName(NAMESPACE,"featureIdentifierType"),
                                FeatureIdentifier.class,
                                false,
                                false,
                                null,
                                null,
                                ISF.createInternationalString("A Feature Identifier Type.",Collections.emptyMap()));

    /**
     * This is the only simple type with a super type: its parent is STRING_TYPE, so a getSuper
     * walk from it reaches the string type even though its binding is FeatureNameType.
     */
    public static final AttributeType FEATURE_NAME_TYPE_TYPE =
        FTF.createAttributeType(NF.createName(NAMESPACE, "featureNameType"),
                                FeatureNameType.class,
                                false,
                                false,
                                null,
                                STRING_TYPE,
                                ISF.createInternationalString("A simple string that describes a type of feature name (e.g. ISO_3166_1_A2, IANA, etc.).",
                                                              Collections.emptyMap()));

    /**
     * Must follow STRING_TYPE, FEATURE_NAME_TYPE_TYPE and BOOLEAN_TYPE, which createType reads.
     * Building it also assigns the four featureName*Descriptor fields declared just below.
     */
    public static final ComplexType FEATURE_NAME_TYPE = createType();

    /**
     * Assigned inside createType while FEATURE_NAME_TYPE is being initialized. An initializer here
     * would run afterwards, since it appears later in the text, and would overwrite that value.
     */
    public static AttributeDescriptor featureNameValueDescriptor;

    public static AttributeDescriptor featureNameTypeDescriptor;

    public static AttributeDescriptor featureNameLanguageDescriptor;

    public static AttributeDescriptor featureNameIsExonymDescriptor;

    /**
     * Must be declared before NAMED_FEATURE_TYPE, because createNamedFeatureType uses it as the
     * descriptor name. NamedFeature.getFeatureNames looks properties up by this same Name.
     */
    public final static Name FEATURE_NAME_ATTRIBUTE_NAME =
        NF.createName(NAMESPACE, "featureName");

    /**
     * The three feature types must stay in this order: each create method reads the previous
     * constant's descriptors and uses it as super type, and a constant declared later would still
     * be null. DefaultFeature.checkType relies on this super chain.
     */
    public static final FeatureType DEFAULT_FEATURE_TYPE = createDefaultFeatureType();

    public static final FeatureType NAMED_FEATURE_TYPE = createNamedFeatureType();

    public static final FeatureType ADMIN_FEATURE_TYPE = createAdminFeatureType();

    /**
     * Assigned inside createDefaultFeatureType during DEFAULT_FEATURE_TYPE's initialization, then
     * read by DefaultFeature when wrapping each geometry. It has no initializer, so that value
     * survives.
     */
    public static GeometryDescriptor geoDescriptor;

    /**
     * Package-private; filled by createAdminFeatureType and read by AdminFeature.createProperties,
     * together with featureLevelDescriptor.
     */
    static AttributeDescriptor featureParentIdDescriptor;

    static AttributeDescriptor featureLevelDescriptor;

    public static AttributeDescriptor featureNameDescriptor;

    private CommonTypes() {
    }


    /**
     * Builds the feature-name complex type from four descriptors. Value and type occur exactly
     * once each; language and isExonym are optional with at most one occurrence. None is nillable
     * and none has a default value.
     */
    private static ComplexType createType() {
        final FeatureTypeFactory ftf = Factories.getFeatureTypeFactory();

        final Collection<PropertyDescriptor> featureNameTypeDescriptors;

        // The arguments after the name are minimum and maximum occurrences, the nillable flag and
        // the default value. Here value must occur exactly once.
        featureNameValueDescriptor =
            ftf.createAttributeDescriptor(STRING_TYPE,
                                          NF.createName(NAMESPACE, "value"),
                                          1,
                                          1,
                                          false,
                                          null);


        featureNameTypeDescriptor =
            ftf.createAttributeDescriptor(FEATURE_NAME_TYPE_TYPE,
                                          NF.createName(NAMESPACE, "type"),
                                          1,
                                          1,
                                          false,
                                          null);

        featureNameLanguageDescriptor =
            ftf.createAttributeDescriptor(STRING_TYPE,
                                          NF.createName(NAMESPACE, "language"),
                                          0,
                                          1,
                                          false,
                                          null);

        featureNameIsExonymDescriptor =
            ftf.createAttributeDescriptor(BOOLEAN_TYPE,
                                          NF.createName(NAMESPACE, "isExonym"),
                                          0,
                                          1,
                                          false,
                                          null);

        // The array order fixes the descriptor order of the complex type: value, type, language,
        // isExonym.
        featureNameTypeDescriptors =
            Arrays.asList(new PropertyDescriptor[] {featureNameValueDescriptor,
                                                    featureNameTypeDescriptor,
                                                    featureNameLanguageDescriptor,
                                                    featureNameIsExonymDescriptor});


        // The complex type is neither identifiable nor abstract, and has no restrictions or super
        // type.
        final ComplexType featureNameType = ftf.createComplexType(NF.createName(NAMESPACE, "featureNameType"),
                                                                  featureNameTypeDescriptors,
                                                                  false,
                                                                  false,
                                                                  null,
                                                                  null,
                                                                  ISF.createInternationalString("A name of a feature.", Collections.emptyMap()));
        return featureNameType;
    }


    /**
     * Root of the feature-type chain: one geometry descriptor with a minimum of one occurrence,
     * not nillable, and no default value.
     */
    private static FeatureType createDefaultFeatureType() {
        final FeatureTypeFactory ftf = Factories.getFeatureTypeFactory();

        final FeatureType featureType;
        geoDescriptor =
            ftf.createGeometryDescriptor(DEFAULT_GEOMETRY_TYPE,
                                         NF.createName(NAMESPACE, "geometry"),
                                         1,
                                         -1,
                                         false,
                                         null);

        // The super type argument is null, which ends the getSuper walk in
        // DefaultFeature.checkType for this root type.
        featureType = ftf.createFeatureType(NF.createName(NAMESPACE, "defaultFeatureType"),
                                            Arrays.asList(new PropertyDescriptor[] {geoDescriptor}),
                                            null,
                                            false,
                                            null,
                                            null,
                                            ISF.createInternationalString("A feature type that contains geometries.", null));
        return featureType;
    }


    /**
     * Extends the default type by copying its descriptors and appending featureNameDescriptor,
     * whose minimum of zero lets a named feature have no names.
     */
    private static FeatureType createNamedFeatureType() {
        final FeatureTypeFactory ftf = Factories.getFeatureTypeFactory();

        final FeatureType featureType;

        featureNameDescriptor =
            ftf.createAttributeDescriptor(FEATURE_NAME_TYPE,
                                          FEATURE_NAME_ATTRIBUTE_NAME,
                                          0,
                                          -1,
                                          false,
                                          null);

        // Reading DEFAULT_FEATURE_TYPE here works only because it is declared and initialized
        // earlier in the text.
        final Collection<PropertyDescriptor> superDescriptors = DEFAULT_FEATURE_TYPE.getDescriptors();

        final ArrayList<PropertyDescriptor> descriptors =
            new ArrayList<PropertyDescriptor>(superDescriptors.size() + 1);

        descriptors.addAll(superDescriptors);

        descriptors.add(featureNameDescriptor);

        // Naming DEFAULT_FEATURE_TYPE as super type links named to default for checkType.
        featureType = ftf.createFeatureType(NF.createName(NAMESPACE, "namedFeatureType"),
                                            descriptors,
                                            null,
                                            false,
                                            null,
                                            DEFAULT_FEATURE_TYPE,
                                            ISF.createInternationalString("A feature type that contains geometries and feature names.", null));
        return featureType;
    }


    /**
     * Extends the named type with parentId (zero or one occurrence) and level (exactly one). These
     * bounds match AdminFeature.createProperties, which may skip parentId but always adds level.
     */
    private static FeatureType createAdminFeatureType() {
        final FeatureTypeFactory ftf = Factories.getFeatureTypeFactory();

        final FeatureType featureType;

        featureParentIdDescriptor =
            ftf.createAttributeDescriptor(FEATURE_IDENTIFIER_TYPE,
                                          NF.createName(NAMESPACE, "parentId"),
                                          0,
                                          1,
                                          false,
                                          null);

        featureLevelDescriptor =
            ftf.createAttributeDescriptor(LEVEL_TYPE,
                                          NF.createName(NAMESPACE, "level"),
                                          1,
                                          1,
                                          false,
                                          null);
        final Collection<PropertyDescriptor> superDescriptors = NAMED_FEATURE_TYPE.getDescriptors();

        final ArrayList<PropertyDescriptor> descriptors =
            new ArrayList<PropertyDescriptor>(superDescriptors.size() + 2);

        // Inherited descriptors come first, so the admin schema order is geometry, featureName,
        // parentId, level.
        descriptors.addAll(superDescriptors);

        descriptors.add(featureParentIdDescriptor);
        descriptors.add(featureLevelDescriptor);

        // With NAMED_FEATURE_TYPE as super, the chain becomes admin, then named, then default, so
        // checkType accepts admin features.
        featureType = ftf.createFeatureType(NF.createName(NAMESPACE, "adminFeatureType"),
                                            descriptors,
                                            null,
                                            false,
                                            null,
                                            NAMED_FEATURE_TYPE,
                                            ISF.createInternationalString("A feature type that contains geometries, feature" +
                                                                          " names, an admin level and a parent adminFeature",
                                                                          null));
        return featureType;
    }




}
