/*
 * Converts admin feature beans into Lucene documents for indexing and rebuilds beans from stored
 * documents. Every property is written as a stored field, so documentToBean can read back each
 * value beanToDocument wrote. Optional properties (parent id, language, exonym and transliteration
 * flags) are added only when non-null and come back as null when their field is absent. Name value
 * and language are analyzed so they can be matched by token, while identifiers, level, name type
 * and flags are indexed as single untokenized terms.
 */
package com.sap.geo.services.names.search.internal;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.repository.names.AdminFeatureBean;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.Field.Index;
import org.apache.lucene.document.Field.Store;

/**
 * Class providing methods for converting {@link AdminFeatureBean} into {@link Document} and the opposite.
 */
final class AdminFeatureBeanLuceneHelper {

    private static final String PARENT_ID_FIELD = "parentId";

    private static final String IS_TRANSLITERATION_FIELD = "isTransliteration";

    private static final String IS_EXONYM_FIELD = "isExonym";

    private static final String NAME_LANG_FIELD = "nameLang";

    private static final String NAME_TYPE_FIELD = "nameType";

    /**
     * Package-visible, unlike most field names here, so other classes in this package can refer to
     * the analyzed name field.
     */
    static final String NAME_VALUE_FIELD = "nameValue";

    private static final String ADMIN_LEVEL_FIELD = "adminLevel";

    static final String FEATURE_ID_FIELD = "featureId";

    private AdminFeatureBeanLuceneHelper() {
    }

    static Document beanToDocument(AdminFeatureBean bean) {
        Document doc = new Document();
        // The feature identifier is required: a null identifier fails here. Its getID() text is
        // what documentToBean parses back with FeatureIdentifier.fromString.
        doc.add(new Field(FEATURE_ID_FIELD, bean.getFeatureIdentifier().getID(), Store.YES, Index.NOT_ANALYZED));
        if (bean.getParentIdentifier() != null) {
            doc.add(new Field(PARENT_ID_FIELD, bean.getParentIdentifier().getID(), Store.YES, Index.NOT_ANALYZED));
        }
        // The enum constant's name is stored so that GeoAdminLevel.valueOf in documentToBean can
        // restore it; the level must be non-null.
        doc.add(new Field(ADMIN_LEVEL_FIELD, bean.getAdminLevel().name(), Store.YES, Index.NOT_ANALYZED));
        // Analyzed with the writer's analyzer, which in NamesIndexer is the lower-casing,
        // ASCII-folding one from LuceneHelper.
        doc.add(new Field(NAME_VALUE_FIELD, bean.getNameValue(), Store.YES, Index.ANALYZED));
        doc.add(new Field(NAME_TYPE_FIELD, bean.getNameType(), Store.YES, Index.NOT_ANALYZED));
        if (bean.getNameLang() != null) {
            doc.add(new Field(NAME_LANG_FIELD, bean.getNameLang(), Store.YES, Index.ANALYZED));
        }
        if (bean.isExonym() != null) {
            // Stored as the text "true" or "false", which stringToNullableBoolean turns back into
            // a Boolean.
            doc.add(new Field(IS_EXONYM_FIELD, Boolean.toString(bean.isExonym()), Store.YES, Index.NOT_ANALYZED));
        }
        if (bean.isTransliteration() != null) {
            doc.add(new Field(IS_TRANSLITERATION_FIELD, Boolean.toString(bean.isTransliteration()), Store.YES,
                    Index.NOT_ANALYZED));
        }
        return doc;
    }

    static AdminFeatureBean documentToBean(Document doc) {
        AdminFeatureBean bean = new AdminFeatureBean();
        bean.setFeatureIdentifier(FeatureIdentifier.fromString(doc.get(FEATURE_ID_FIELD)));
        String parentId = doc.get(PARENT_ID_FIELD);
        if (parentId != null) {
            bean.setParentIdentifier(FeatureIdentifier.fromString(parentId));
        }
        // Throws if the stored text is not a GeoAdminLevel constant name, or if the field is
        // missing.
        GeoAdminLevel level = GeoAdminLevel.valueOf(doc.get(ADMIN_LEVEL_FIELD));
        bean.setAdminLevel(level);
        bean.setNameValue(doc.get(NAME_VALUE_FIELD));
        bean.setNameType(doc.get(NAME_TYPE_FIELD));
        // An absent language field gives null, matching the optional write in beanToDocument.
        bean.setNameLang(doc.get(NAME_LANG_FIELD));
        bean.setExonym(stringToNullableBoolean(doc.get(IS_EXONYM_FIELD)));
        bean.setTransliteration(stringToNullableBoolean(doc.get(IS_TRANSLITERATION_FIELD)));
        return bean;
    }

    private static Boolean stringToNullableBoolean(String string) {
        // Null means the flag was never written. Boolean.valueOf gives true only for "true"
        // (ignoring case), so any other text reads as false.
        return string == null ? null : Boolean.valueOf(string);
    }
}
