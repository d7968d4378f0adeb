package com.sap.geo.model.oogimpl.filter.identity;

import org.opengis.feature.Attribute;
import org.opengis.feature.Feature;
import org.opengis.filter.identity.FeatureId;
import org.opengis.filter.identity.GmlObjectId;
import org.opengis.filter.identity.Identifier;

/**
 * Creates the identifiers of attributes and features.
 */
public final class IdentifierFactory
{
    /**
     * Only static factory methods are offered, so the class has no instances.
     */
    private IdentifierFactory()
    {
    }

    /**
     * @return the identifier of a GML object, or null if id is null.
     */
    public static GmlObjectId createGmlObjectId(String id)
    {
        return id == null ? null : new GmlObjectIdImpl(id);
    }

    /**
     * @return the identifier of a feature, or null if id is null.
     */
    public static FeatureId createFeatureId(String id)
    {
        return id == null ? null : new FeatureIdImpl(id);
    }

    /**
     * Identifier holding an id string; equal to the identifiers of the same class with the same id.
     */
    private abstract static class IdentifierImpl implements Identifier
    {
        private final String id_;

        /**
         * The factory methods never pass a null id, so equals, hashCode and matches can
         * dereference id_ directly.
         */
        IdentifierImpl(String id)
        {
            id_ = id;
        }

        public String getID()
        {
            return id_;
        }

        /**
         * @return true if the object is an attribute identified by this id.
         */
        public boolean matches(Object object)
        {
            // Only an Attribute carries an identifier. Any other object, or an attribute without
            // an identifier, never matches.
            Identifier identifier = object instanceof Attribute ? ((Attribute) object).getIdentifier() : null;
            // Compares id strings only, so an identifier of another class with the same id still
            // matches.
            return identifier != null && id_.equals(identifier.getID());
        }

        @Override
        public boolean equals(Object obj)
        {
            // The classes must be the same, so a GmlObjectId and a FeatureId with the same id are
            // not equal. hashCode uses only the id, which is consistent with this.
            return obj != null && getClass() == obj.getClass() && id_.equals(((IdentifierImpl) obj).id_);
        }

        @Override
        public int hashCode()
        {
            return id_.hashCode();
        }

        @Override
        public String toString()
        {
            return id_;
        }
    }

    private static final class GmlObjectIdImpl extends IdentifierImpl implements GmlObjectId
    {
        GmlObjectIdImpl(String id)
        {
            super(id);
        }
    }

    /**
     * Identifier of a feature; it has no version.
     */
    private static final class FeatureIdImpl extends IdentifierImpl implements FeatureId
    {
        FeatureIdImpl(String id)
        {
            super(id);
        }

        @Override
        public boolean matches(Object object)
        {
            // A Feature is also an Attribute in GeoAPI, so super.matches then compares the
            // identifiers.
            return object instanceof Feature && super.matches(object);
        }

        public boolean equalsExact(FeatureId id)
        {
            // This id carries no version, so an exact match also needs the other id to have no
            // version.
            return equalsFID(id) && id.getFeatureVersion() == null;
        }

        public boolean equalsFID(FeatureId id)
        {
            return id != null && getID().equals(id.getID());
        }

        /**
         * Without versioning, the resource id is the plain id and there is no previous one.
         */
        public String getRid()
        {
            return getID();
        }

        public String getPreviousRid()
        {
            return null;
        }

        public String getFeatureVersion()
        {
            return null;
        }
    }
}
