/*
 * Holds a validated pair of a feature ID and a repository ID and joins them with a comma into one
 * text form, which fromString parses back into an equal identifier. The constructor rejects null,
 * empty or comma-containing parts so that this text form always splits at exactly one comma.
 * Equality and hashing use both parts. matches compares the identifier of a Feature against this
 * one, while equalsFID compares only the joined text.
 */
package com.sap.geo.model.hierarchy;

import org.opengis.feature.Feature;
import org.opengis.filter.identity.FeatureId;

/**
 * Implementation of {@link org.opengis.filter.identity.FeatureId}
 * 
 */
public class FeatureIdentifier implements FeatureId {

    /**
     * Banned inside both parts by the constructor, so the joined form from getID has exactly one
     * comma and fromString can split it unambiguously.
     */
    private static final char SEPARATOR = ',';

    private String featureId_;
    private String repositoryId_;

    public FeatureIdentifier(String featureId, String repositoryId) {
        if (featureId == null) {
            throw new IllegalArgumentException("Feature ID cannot be null.");
        }
        if (featureId.length() == 0) {
            throw new IllegalArgumentException("Feature ID cannot be empty.");
        }
        if (featureId.indexOf(SEPARATOR) >= 0) {
            throw new IllegalArgumentException("Feature ID cannot contain the comma character.");
        }
        if (repositoryId == null) {
            throw new IllegalArgumentException("Repository ID cannot be null.");
        }
        if (repositoryId.length() == 0) {
            throw new IllegalArgumentException("Repository ID cannot be empty.");
        }
        if (repositoryId.indexOf(SEPARATOR) >= 0) {
            throw new IllegalArgumentException("Repository ID cannot contain the comma character.");
        }

        featureId_ = featureId;
        repositoryId_ = repositoryId;
    }

    public String getFeatureId() {
        return featureId_;
    }

    public void setFeatureId(String featureId) {
        featureId_ = featureId;
    }

    public String getRepositoryId() {
        return repositoryId_;
    }

    public void setRepositoryId(String repositoryId) {
        repositoryId_ = repositoryId;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FeatureIdentifier other = (FeatureIdentifier) obj;
        // The exact-class check above means a FeatureId of another class never equals this one,
        // even with the same text; equalsFID covers that case.
        return repositoryId_.equals(other.repositoryId_) && featureId_.equals(other.featureId_);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 37;
        int result = 1;
        // Mixes both parts in order, so for example ("a","r") and ("r","a") generally hash
        // differently, matching equals, which also compares each part in its own slot.
        result = prime * result + (featureId_ == null ? 0 : featureId_.hashCode());
        result = prime * result + (repositoryId_ == null ? 0 : repositoryId_.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see org.opengis.filter.identity.Identifier#getID()
     */
    @Override
    public String getID() {
        // For example feature "road42" in repository "osm" gives "road42,osm".
        return featureId_ + SEPARATOR + repositoryId_;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return getID();
    }
    
	@Override
	public boolean matches(Object feature) {
    	if(! (feature instanceof Feature))
    		return false;
    	// Anything that is not a Feature gives false, and since equals checks the exact class, the
    	// feature's identifier must itself be a FeatureIdentifier to match.
    	return this.equals(((Feature) feature).getIdentifier());
	}

	public static FeatureIdentifier fromString(String s) {
        if(s == null) {
            throw new IllegalArgumentException("Cannot build a FeatureIdentifier from a null string.");
        }
        int firstComma = s.indexOf(SEPARATOR);
        if(firstComma < 0) {
            throw new IllegalArgumentException("The string reprentation of FeatureIdentifier must contain exactly one comma, this one contains none: '" + s + "'");
        }
        int lastComma = s.lastIndexOf(SEPARATOR);
        // Differing first and last comma positions mean at least two commas, so "a,b,c" is
        // rejected here.
        if(lastComma != firstComma) {
            throw new IllegalArgumentException("The string reprentation of FeatureIdentifier must contain exactly one comma," +
                "this one contains more than one: '" + s + "'");
        }

        // "road42,osm" yields feature "road42" and repository "osm"; an input such as ",osm"
        // passes the comma checks but is then rejected by the constructor for its empty feature
        // ID.
        return new FeatureIdentifier(s.substring(0, firstComma), s.substring(firstComma + 1));
    }

    @Override
    public boolean equalsExact(FeatureId id) {
        return equals(id);
    }

    @Override
    public boolean equalsFID(FeatureId id) {
        // Compares only the joined text, so any FeatureId implementation reporting "road42,osm"
        // matches; a null argument gives false.
        return id != null && getID().equals(id.getID());
    }

    @Override
    public String getRid() {
        return getID();
    }

    @Override
    public String getPreviousRid() {
        // No version history is kept, so both the previous RID and the feature version are
        // reported as null.
        return null;
    }

    @Override
    public String getFeatureVersion() {
        return null;
    }
}
