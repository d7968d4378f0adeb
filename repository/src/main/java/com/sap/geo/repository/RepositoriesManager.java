package com.sap.geo.repository;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.repository.geometries.GeometriesRepository;
import com.sap.geo.repository.names.NamesRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Utility class to manage geometry and names repositories.
 * Ex: get geometry repository by ID
 */
public final class RepositoriesManager {

    /**
     * Held by reference, not copied, so changes the caller makes to the list show up in every
     * lookup.
     */
    private List<GeoRepository> repositories_;
    private GeoHierarchiesManager hierarchyManager_;
    private Collection<FeatureIdentifier> hiddenFeatures_;

    /**
     * Instantiates a new Repository manager.
     *
     * @param repositories the repositories.
     */
    public RepositoriesManager(GeoRepository... repositories) {
        // Arrays.asList gives a fixed-size view of the varargs array.
        this(Arrays.asList(repositories));
    }

    /**
     * Instantiates a new Repository manager.
     *
     * @param repositories the repositories.
     */
    public RepositoriesManager(List<GeoRepository> repositories) {
        // The default is the first hierarchy found, or null when no repository has any.
        this(repositories, null, getFirstHierarchy(repositories), null);
    }

    /**
     * Instantiates a new Repository manager.
     *
     * @param repositories          the repositories.
     * @param additionalHierarchies additional hierarchies in addition to those from {@link GeoRepository}.
     */
    public RepositoriesManager(List<GeoRepository> repositories, List<GeoHierarchy> additionalHierarchies) {
        this(repositories, additionalHierarchies, getFirstHierarchy(repositories), null);
    }

    /**
     * Instantiates a new Repository manager.
     *
     * @param repositories          the repositories.
     * @param additionalHierarchies additional hierarchies in addition to those from {@link GeoRepository}.
     * @param defaultHierarchy      the default hierarchy
     */
    public RepositoriesManager(List<GeoRepository> repositories, List<GeoHierarchy> additionalHierarchies, GeoHierarchy defaultHierarchy) {
        this(repositories, additionalHierarchies, defaultHierarchy, null);
    }

    /**
     * Instantiates a new Repository manager.
     *
     * @param repositories          the repositories.
     * @param additionalHierarchies additional hierarchies in addition to those from {@link GeoRepository}.
     * @param defaultHierarchy      the default hierarchy
     * @param hiddenFeatures        featureIds that are required to be hidden. Defaults to empty list if null
     */
    public RepositoriesManager(List<GeoRepository> repositories, List<GeoHierarchy> additionalHierarchies, GeoHierarchy defaultHierarchy, Collection<FeatureIdentifier> hiddenFeatures) {

        this.repositories_ = repositories;

        // Copied so the caller's list is never modified. Additional hierarchies come first, then
        // each repository's in repository order, and duplicates are kept.
        final List<GeoHierarchy> hierarchies = new ArrayList<>(additionalHierarchies == null ? Collections.emptyList() : additionalHierarchies);
        for (GeoRepository repository : repositories) {
            if (repository.getHierarchies() != null) {
                hierarchies.addAll(repository.getHierarchies());
            }
        }

        this.hierarchyManager_ = new GeoHierarchiesManager(hierarchies, defaultHierarchy);
        // Null becomes an empty list, so isHidden needs no null check. A non-null collection is
        // kept by reference.
        this.hiddenFeatures_ = hiddenFeatures == null ? Collections.emptyList() : hiddenFeatures;
    }

    /**
     * Returns the first hierarchy of the first repository which has hierarchies, or null if none has.
     */
    private static GeoHierarchy getFirstHierarchy(List<GeoRepository> repositories) {
        for (GeoRepository repository : repositories) {
            if (repository.getHierarchies() != null) {
                // A repository returning a non-null but empty list makes get(0) throw
                // IndexOutOfBoundsException.
                return repository.getHierarchies().get(0);
            }
        }
        return null;
    }

    public List<GeoRepository> getRepositories() {
        return this.repositories_;
    }

    /**
     * Linear search; with duplicate ids the first repository in list order wins. An unknown id
     * gives null here, while the typed getters below throw.
     */
    public GeoRepository getRepository(String id) {

        for (GeoRepository geoRepository : this.repositories_) {
            if (geoRepository.getId().equals(id)) {
                return geoRepository;
            }
        }

        return null;
    }

    /**
     * Gets geometries repository by ID.
     *
     * @param id the repository ID
     * @return the geometries repository
     */
    public GeometriesRepository getGeoRepository(String id) {

        final GeoRepository repository = getRepository(id);

        if (repository == null) {
            throw new IllegalArgumentException("Unknown repository ID: " + id);
        }

        // Can still be null for a repository built without geometries.
        return repository.getGeometryRepository();
    }

    /**
     * Gets names repository by ID.
     *
     * @param id the repository ID
     * @return the names repository
     */
    public NamesRepository getNamesRepository(String id) {

        final GeoRepository repository = getRepository(id);

        if (repository == null) {
            throw new IllegalArgumentException("Unknown repository ID: " + id);
        }

        // Can still be null for a repository built without names.
        return repository.getNamesRepository();
    }


    /**
     * Gets shape repositories of a specified level.
     *
     * @param level hierarchy level
     * @return the shape repositories of the specified level
     */
    public Collection<GeoRepository> getRepositories(GeoAdminLevel level) {

        // Keeps repository order, and is empty when no repository contains the level.
        final Collection<GeoRepository> shapeRepositories = new ArrayList<>(repositories_.size());

        for (GeoRepository repository : this.repositories_) {

            if (repository.containsLevel(level)) {
                shapeRepositories.add(repository);
            }
        }

        return shapeRepositories;
    }

    /**
     * Gets hierarchies manager instance.
     *
     * @return the hierarchies manager instance
     */
    public GeoHierarchiesManager getHierarchiesManager() {
        return hierarchyManager_;
    }

    /**
     * Get hidden features list
     *
     * @return hiddenFeatures_ list
     */
    public Collection<FeatureIdentifier> getHiddenFeatureIdentifiers() {
        // Read-only view, but it reflects later changes to the collection passed in.
        return Collections.unmodifiableCollection(hiddenFeatures_);
    }

    /**
     * Check if featureIdentifier is in the hidden list
     *
     * @param featureIdentifier Feature identifier of the feature
     * @return boolean to indicate whether it's in the hidden list
     */
    public boolean isHidden(FeatureIdentifier featureIdentifier) {
        return hiddenFeatures_.contains(featureIdentifier);
    }
}
