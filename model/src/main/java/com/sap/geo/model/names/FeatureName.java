/*
 * Builds an immutable complex attribute for one name of a feature from a name text, a
 * FeatureNameType, an optional language and an optional exonym flag. computeProperties wraps each
 * given value in an attribute with its own descriptor, leaving out the optional ones when null,
 * and the first constructor validates the result. The getters read the properties back by name,
 * returning null for the optional ones when absent.
 */
package com.sap.geo.model.names;

import com.sap.geo.model.features.CommonTypes;
import com.sap.geo.model.oogimpl.feature.ComplexAttributeImpl;
import com.sap.geo.model.oogimpl.feature.FeatureFactoryImpl;

import java.util.ArrayList;
import java.util.Collection;

import org.opengis.feature.Attribute;
import org.opengis.feature.ComplexAttribute;
import org.opengis.feature.FeatureFactory;
import org.opengis.feature.Property;

/**
 * Immutable Complex feature attribute representing a feature name (either official, synonym or
 * abbreviation).
 * 
 */
public class FeatureName extends ComplexAttributeImpl {

    public FeatureName(String name, FeatureNameType type, String language, Boolean isExonym) {
        super(computeProperties(name, type, language, isExonym),
            CommonTypes.featureNameDescriptor, null);
        
        // Runs after the superclass has stored the computed properties, so validation checks the
        // full set built below.
        super.validate();
    }

    public FeatureName(ComplexAttribute property) {
        // Reuses the properties of an existing complex attribute under the feature-name type and,
        // unlike the other constructor, skips validation.
        super(property.getProperties(), CommonTypes.FEATURE_NAME_TYPE, null);
    }

    private static Collection<Property> computeProperties(String name, FeatureNameType type,
            String language, Boolean isExonym) {
        // At most four properties: value and type are always added, language and exonym flag only
        // when non-null.
        Collection<Property> properties = new ArrayList<Property>(4);
        FeatureFactory ff = FeatureFactoryImpl.get();
        Attribute featureNameValueAtribute =
                ff.createAttribute(name, CommonTypes.featureNameValueDescriptor, null);
        properties.add(featureNameValueAtribute);
        Attribute featureNameTypeAtribute =
                ff.createAttribute(type, CommonTypes.featureNameTypeDescriptor, null);
        properties.add(featureNameTypeAtribute);
        if (language != null) {
            Attribute featureNameLanguageAtribute =
                    ff.createAttribute(language, CommonTypes.featureNameLanguageDescriptor, null);
            properties.add(featureNameLanguageAtribute);
        }
        if (isExonym != null) {
            Attribute featureNameIsExonymAtribute =
                    ff.createAttribute(isExonym, CommonTypes.featureNameIsExonymDescriptor, null);
            properties.add(featureNameIsExonymAtribute);
        }

        return properties;
    }

    public String getNameValue() {
        return (String) this.getProperty("value").getValue();
    }

    public FeatureNameType getNameType() {
        return (FeatureNameType) this.getProperty("type").getValue();
    }

    public String getLanguage() {
        Property languageProperty = this.getProperty("language");
        // A name built without a language has no such property, so null here means no language was
        // given.
        return languageProperty == null ? null : (String)languageProperty.getValue();
    }

    public Boolean isExonym() {
        Property isExonymProperty = this.getProperty("isExonym");
        return isExonymProperty == null ? null : (Boolean) isExonymProperty.getValue();
    }
}
