/*
 * Bundles one source's ID, its geometries and names repositories, the admin levels it covers and
 * its hierarchies, all set once at construction; RepositoriesManager finds a repository by getId
 * and by containsLevel.
 */
package com.sap.geo.repository;

import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.repository.geometries.GeometriesRepository;
import com.sap.geo.repository.names.NamesRepository;

import java.util.List;

public class GeoRepository {

    private final String id_;

    private final GeometriesRepository geometriesRepository_;
    private final NamesRepository namesRepository_;

    private final List<GeoAdminLevel> levels_;
    private final List<GeoHierarchy> hierarchies_;

    public GeoRepository(
        final String id,
        final GeometriesRepository geometriesRepository,
        final NamesRepository namesRepository,
        final List<GeoAdminLevel> levels,
        final List<GeoHierarchy> hierarchies) {

        // Arguments are stored unchecked, so a null id makes RepositoriesManager.getRepository
        // throw when it calls getId().equals.
        id_ = id;
        geometriesRepository_ = geometriesRepository;
        namesRepository_ = namesRepository;

        this.levels_ = levels;
        this.hierarchies_ = hierarchies;
    }


    public String getId() {
        return id_;
    }

    public GeometriesRepository getGeometryRepository() {
        return geometriesRepository_;
    }

    public NamesRepository getNamesRepository() {
        return namesRepository_;
    }

    /**
     * RepositoriesManager skips a null list here, but a non-null empty list makes its
     * getFirstHierarchy fail on get(0).
     */
    public List<GeoHierarchy> getHierarchies() {
        return this.hierarchies_;
    }

    /**
     * Matches by GeoAdminLevel.equals through List.contains, and needs levels_ to be non-null.
     */
    public boolean containsLevel(GeoAdminLevel level) {
        return levels_.contains(level);
    }




}
