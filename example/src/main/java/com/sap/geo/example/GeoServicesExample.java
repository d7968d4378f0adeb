/*
 * Builds one RepositoriesManager and derives both the geometries service and an in-memory names
 * search service from it, so matches and geometries come from the same repositories. main turns
 * the arguments into a country column and a region column and searches only the columns that hold
 * a name. It then walks rows and columns, printing each match through printMatch and its geometry
 * through printGeometries. Both services are released in a finally block, whether output ends
 * normally or fails.
 */
package com.sap.geo.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.opengis.feature.Feature;
import org.opengis.geometry.BoundingBox;

import com.sap.geo.model.features.DefaultFeature;
import com.sap.geo.model.geometries.Geometry;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.model.primitives.Point;
import com.sap.geo.repository.RepositoriesManager;
import com.sap.geo.repository.china.point.ChinaComplianceRepository;
import com.sap.geo.repository.navteq.levels012c.NavteqLevels012cRepositoryFactory;
import com.sap.geo.services.geometries.GeometriesService;
import com.sap.geo.services.geometries.GeometriesServiceFactory;
import com.sap.geo.services.names.search.ColumnResults;
import com.sap.geo.services.names.search.InputColumn;
import com.sap.geo.services.names.search.MatchingFeatureView;
import com.sap.geo.services.names.search.NameFeatureMatch;
import com.sap.geo.services.names.search.NamesSearchInput;
import com.sap.geo.services.names.search.NamesSearchOptions;
import com.sap.geo.services.names.search.NamesSearchResults;
import com.sap.geo.services.names.search.NamesSearchService;
import com.sap.geo.services.names.search.NamesSearchServiceFactory;
import com.sap.geo.services.names.search.OutputOption;
import com.sap.geo.services.names.search.ParentFeatureMatch;
import com.sap.geo.services.names.search.ParentOutputOption;

/**
 * Starts the geo services as a caller of the library does: the NAVTEQ and China compliance repositories, the geometries service and the
 * names search service. Each command-line argument is a row of place names: a country, or a country and a region separated by '/'
 * (e.g. "Belgium/Flanders"). For each row it prints the best matches and, from the geometries service, their point, bounding box,
 * parents and same-level neighbours.
 */
public final class GeoServicesExample {
    /**
     * Passed as the maximum results count, so each name prints at most three matches.
     */
    private static final int MAX_RESULTS = 3;

    private GeoServicesExample() {
    }

    /**
     * The NAVTEQ and China compliance repositories, NAVTEQ's hierarchy as default and NAVTEQ's China hidden.
     */
    public static RepositoriesManager createRepositoriesManager() {
        // Also called by the chart host test, which builds its shared geometries service from it.
        return new RepositoriesManager(
                Arrays.asList(NavteqLevels012cRepositoryFactory.createComplete(), ChinaComplianceRepository.get()), null,
                NavteqLevels012cRepositoryFactory.HIERARCHY, ChinaComplianceRepository.getHiddenFeatureIdentifiers());
    }

    public static void main(String[] args) {
        RepositoriesManager manager = createRepositoriesManager();
        GeometriesService geometries = GeometriesServiceFactory.fromRepositoriesManager(manager);
        NamesSearchService names = NamesSearchServiceFactory.createInMemory(manager);
        try {
            List<List<String>> columns = Arrays.asList(new ArrayList<String>(), new ArrayList<String>());
            for (String row : args) {
                // The limit 2 keeps any further '/' in the region cell, e.g. "Belgium/Flanders/x"
                // gives "Belgium" and "Flanders/x".
                String[] cells = row.split("/", 2);
                columns.get(0).add(cells[0].trim());
                // Rows without a region still add an empty cell, so both columns keep one entry
                // per argument and row indexes line up.
                columns.get(1).add(cells.length > 1 ? cells[1].trim() : "");
            }
            NamesSearchInput input = new NamesSearchInput();
            List<List<String>> searched = new ArrayList<List<String>>();
            for (List<String> column : columns) {
                // A column whose cells are all empty, e.g. when no argument has a '/', is not
                // searched; searched keeps the kept columns in input order, so result column i
                // maps to searched.get(i).
                if (!String.join("", column).isEmpty()) {
                    input.addColumn(new InputColumn(column, null));
                    searched.add(column);
                }
            }
            NamesSearchOptions options = new NamesSearchOptions();
            options.addOutputOption(OutputOption.MATCHED_NAME);
            options.addOutputOption(ParentOutputOption.OFFICIAL_NAME_OF_PARENTS);
            options.setMaxResultsCount(MAX_RESULTS);
            NamesSearchResults results = names.search(input, options);

            GeoHierarchy hierarchy = manager.getHierarchiesManager().getDefaultHierarchy();
            for (int row = 0; row < args.length; row++) {
                System.out.println("Row " + (row + 1) + ": " + args[row]);
                for (int column = 0; column < results.getColumnResults().size(); column++) {
                    String name = searched.get(column).get(row);
                    // An empty cell in a searched column, such as a country with no region in a
                    // mixed run, is still sent to the search but is not printed.
                    if (name.isEmpty()) {
                        continue;
                    }
                    ColumnResults columnResults = results.getColumnResults().get(column);
                    // Element results are indexed by row, in the order the cells were given to
                    // InputColumn.
                    List<MatchingFeatureView> views = columnResults.getElementsResults().get(row).getMatchingFeatureViews();
                    System.out.println("  '" + name + "': " + (views.isEmpty() ? "no match" : views.size() + " best match(es)"));
                    for (MatchingFeatureView view : views) {
                        printMatch(view);
                        printGeometries(geometries, (FeatureIdentifier) view.getProperty(OutputOption.FEATURE_IDENTIFIER), hierarchy);
                    }
                }
            }
        } finally {
            names.release();
            geometries.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static void printMatch(MatchingFeatureView view) {
        NameFeatureMatch matched = (NameFeatureMatch) view.getProperty(OutputOption.MATCHED_NAME);
        StringBuilder parents = new StringBuilder();
        // Parent names are joined in the order the service returns them, separated by " > ".
        for (ParentFeatureMatch parent : (List<ParentFeatureMatch>) view.getProperty(ParentOutputOption.OFFICIAL_NAME_OF_PARENTS)) {
            parents.append(parents.length() == 0 ? "" : " > ").append(parent.getNameValue());
        }
        // %.1f rounds the score to one decimal, e.g. 0.87 prints as 0.9.
        System.out.println(String.format("    %s level %s score %.1f matched '%s' (%s, %s) parents [%s]",
                view.getProperty(OutputOption.FEATURE_IDENTIFIER).toString(),
                ((GeoAdminLevel) view.getProperty(OutputOption.ADMINLEVEL)).name(), (Double) view.getProperty(OutputOption.SCORE),
                matched.getNameValue(), matched.getNameType().name(), matched.getNameLanguage(), parents));
    }

    private static void printGeometries(GeometriesService geometries, FeatureIdentifier id, GeoHierarchy hierarchy) {
        Feature point = geometries.getFeatureAsPoint(id, hierarchy);
        Feature polygon = geometries.getFeatureAsPolygon(id, 0, hierarchy);
        // When neither geometry exists nothing more is printed, not even parents or neighbours.
        if (point == null && polygon == null) {
            System.out.println("      no geometry (hidden by another repository)");
            return;
        }
        if (point != null) {
            // Only the Point geometries of the feature are printed; any others are skipped.
            for (Geometry geometry : ((DefaultFeature) point).getGeometries()) {
                if (geometry instanceof Point) {
                    System.out.println("      point: lon " + ((Point) geometry).getX() + " lat " + ((Point) geometry).getY());
                }
            }
        }
        if (polygon != null) {
            // The box is the polygon feature's bounds, printed as longitude and latitude ranges.
            BoundingBox box = polygon.getBounds();
            System.out.println("      bounding box: lon " + box.getMinX() + " to " + box.getMaxX() + ", lat " + box.getMinY() + " to "
                    + box.getMaxY());
        }
        // Parents and neighbours are looked up for a one-element list and printed through their
        // toString.
        System.out.println("      parents: " + geometries.getParents(Collections.singletonList(id), hierarchy));
        System.out.println("      same-level neighbours: " + geometries.getSameLevelNeighbours(Collections.singletonList(id)));
    }
}
