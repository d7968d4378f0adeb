package com.sap.geo.repository;

import com.sap.geo.model.hierarchy.GeoHierarchy;

import java.util.Collections;
import java.util.List;

/**
 * Manages a list of {@link GeoHierarchy} entities.
 */
public final class GeoHierarchiesManager {

    private final List<GeoHierarchy> availableHierarchies_;
    private final GeoHierarchy defaultHierarchy_;

    /**
     * Instantiates a new Geo hierarchies manager.
     *
     * @param hierarchies      list of {@link GeoHierarchy} objects.
     * @param defaultHierarchy the default {@link GeoHierarchy}
     */
    GeoHierarchiesManager(List<GeoHierarchy> hierarchies, GeoHierarchy defaultHierarchy) {
        // The order of checks decides which message a caller sees when several arguments are
        // invalid. The default is not required to be one of the listed hierarchies.
        if(defaultHierarchy == null) {
            throw new IllegalArgumentException("Default hierarchy cannot be null.");
        }
        if(hierarchies == null) {
            throw new IllegalArgumentException("Hierarchies list cannot be null.");
        }
        if(hierarchies.size() == 0) {
            throw new IllegalArgumentException("Hierarchies list cannot be empty.");
        }
        // The caller's list is kept by reference, so later changes to it show through every
        // getter.
        this.availableHierarchies_ = hierarchies;
        this.defaultHierarchy_ = defaultHierarchy;
    }

    /**
     * Returns the default hierarchy.
     *
     * @return the default hierarchy
     */
    public GeoHierarchy getDefaultHierarchy() {
        return this.defaultHierarchy_;
    }

    /**
     * Returns all available hierarchies.
     *
     * @return all available hierarchies
     */
    public List<GeoHierarchy> getHierarchies() {
        // Read-only view over the stored list, so it reflects later changes to that list.
        return Collections.unmodifiableList(this.availableHierarchies_);
    }

    /**
     * Gets hierarchy by ID.
     *
     * @param hierarchyId the hierarchy ID
     * @return the hierarchy, or {@literal null} if ID does not exist.
     */
    public GeoHierarchy getHierarchy(String hierarchyId) {

        // Linear scan in list order: with duplicate IDs the first match wins, and a null ID
        // matches nothing.
        for (GeoHierarchy hierarchy : this.availableHierarchies_) {
            if (hierarchy.getID().equals(hierarchyId)) {
                return hierarchy;
            }
        }

        return null;
    }
}
