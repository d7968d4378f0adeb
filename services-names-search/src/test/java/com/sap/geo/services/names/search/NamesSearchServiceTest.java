/*
 * Exercises names search over the levels012c sample repository and the China compliance
 * repository. A search takes columns of cells, each column with optional level metadata. The
 * results give, for every column and cell, the matching features, best first, whose properties are
 * read through output options. One in-memory service is shared by the class and released after it.
 * The file-system tests build their own services: they check that release deletes the temporary
 * index once, and that a named index folder is reused until the repository timestamp changes.
 */
package com.sap.geo.services.names.search;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.names.FeatureNameType;
import com.sap.geo.repository.GeoRepository;
import com.sap.geo.repository.RepositoriesManager;
import com.sap.geo.repository.china.point.ChinaComplianceRepository;
import com.sap.geo.repository.names.NamesRepository;
import com.sap.geo.repository.names.TSVIndexableByNames;
import com.sap.geo.repository.navteq.levels012c.NavteqLevels012cRepositoryFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Names search over the sample NAVTEQ levels 0/1/2 and China compliance repositories.
 */
public class NamesSearchServiceTest {

	/**
	 * The repository id used for the identifiers built here and for the custom repository in the
	 * index reuse test.
	 */
	private static final String NAVTEQ = "NAVTEQ";

	/**
	 * Kept so that the file-system tests can build more services over the same repositories.
	 */
	private static RepositoriesManager manager;
	private static NamesSearchService service;

	/**
	 * Recreated for each test, unlike the static service.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void createService() {
		manager = createManager(NavteqLevels012cRepositoryFactory.createComplete());
		// One service for every test. Tests must not release it; releaseService does that after
		// the class.
		service = NamesSearchServiceFactory.createInMemory(manager);
	}

	@AfterClass
	public static void releaseService() {
		service.release();
	}

	/**
	 * Pairs a repository with the China compliance one, under the same hierarchy and hidden
	 * identifiers. The index reuse test passes a custom repository here.
	 */
	private static RepositoriesManager createManager(final GeoRepository navteq) {
		return new RepositoriesManager(asList(navteq, ChinaComplianceRepository.get()), null,
				NavteqLevels012cRepositoryFactory.HIERARCHY, ChinaComplianceRepository.getHiddenFeatureIdentifiers());
	}

	private static InputColumn column(final GeoAdminLevel level, final String... cells) {
		// A null level gives a column without metadata, whose level the search infers from its
		// matches.
		return new InputColumn(asList(cells), level == null ? null : new InputColumnMetadata(level));
	}

	private static NamesSearchResults search(final NamesSearchService searchService,
			final NamesSearchOptions options, final InputColumn... columns) {
		final NamesSearchInput input = new NamesSearchInput();
		// Columns are added in argument order, and the tests read results by that position, e.g.
		// get(1) for the second column.
		for (final InputColumn column : columns) {
			input.addColumn(column);
		}
		return searchService.search(input, options);
	}

	/** The feature ids found in each cell of a column, best first. */
	private static List<List<String>> ids(final ColumnResults column) {
		final List<List<String>> ids = new ArrayList<List<String>>();
		// One inner list per cell, in row order, each keeping the matches in result order.
		for (final ElementResults cell : column.getElementsResults()) {
			final List<String> cellIds = new ArrayList<String>();
			for (final MatchingFeatureView view : cell.getMatchingFeatureViews()) {
				// Only the feature part is kept; the repository part is dropped.
				cellIds.add(((FeatureIdentifier) view.getProperty(OutputOption.FEATURE_IDENTIFIER)).getFeatureId());
			}
			ids.add(cellIds);
		}
		return ids;
	}

	/** The feature ids found for the cells of one column without metadata. */
	private static List<List<String>> ids(final NamesSearchService searchService, final NamesSearchOptions options,
			final String... cells) {
		return ids(search(searchService, options, column(null, cells)).getColumnResults().get(0));
	}

	/**
	 * get(0) throws IndexOutOfBoundsException for a cell without matches, so callers use this only
	 * on cells that have a result.
	 */
	private static MatchingFeatureView first(final ColumnResults column, final int row) {
		return column.getElementsResults().get(row).getMatchingFeatureViews().get(0);
	}

	@Test
	public void searchFindsAFeatureByAnyOfItsNames() {
		final ColumnResults column = search(service, new NamesSearchOptions(),
				column(null, "Allemagne", "Deutschland", "Germany", "Éire", "Brussels", "Atlantis"))
				.getColumnResults().get(0);
		// The French, German and English names all resolve to 20000003.
		final List<String> germany = asList("20000003");
		// "Brussels" is the arrondissement's English name, and part of the region's: the full match comes first
		assertEquals(asList(germany, germany, germany, asList("20000004"), asList("20000204", "20000203"),
				Collections.<String> emptyList()), ids(column));
		// An exact name match scores 100.0.
		assertEquals(100.0, (Double) first(column, 0).getProperty(OutputOption.SCORE), 0);
		assertEquals(GeoAdminLevel.COUNTRY, first(column, 0).getProperty(OutputOption.ADMINLEVEL));
		// The column had no metadata, so COUNTRY is inferred from its matches.
		assertEquals(GeoAdminLevel.COUNTRY, column.getMetadata().getInferredAdminLevel());
	}

	@Test
	public void regionColumnSearchesInTheDescendantsOfTheCountryOfItsRow() {
		// Four rows. Belgique, Ireland and Germany resolve to countries, but Atlantis matches
		// nothing.
		final InputColumn countries = column(GeoAdminLevel.COUNTRY, "Belgique", "Ireland", "Germany", "Atlantis");
		final InputColumn regions = column(GeoAdminLevel.SUB_ADMIN_LEVEL1, "Brussels", "Ulster", "Flanders", "Ulster");
		final NamesSearchOptions options = new NamesSearchOptions();
		final List<String> none = Collections.emptyList();
		// the level-1 metadata keeps the region, not the arrondissement of the same name
		assertEquals(asList(asList("20000203"), asList("20000404"), none, none),
				ids(search(service, options, countries, regions).getColumnResults().get(1)));

		// a country that was not found no longer hides the region; a found one still does
		options.setIgnoreInvalidContext(true);
		// Row by row: Brussels lies in Belgium, and Ulster in Ireland. Flanders is not under
		// Germany, so the result stays empty. Ulster in the Atlantis row is now found, because no
		// country was found for that row.
		assertEquals(asList(asList("20000203"), asList("20000404"), none, asList("20000404")),
				ids(search(service, options, countries, regions).getColumnResults().get(1)));
	}

	/**
	 * Ireland must still be found when folding makes the cell longer than its input.
	 */
	@Test
	public void aCellWhoseCharactersFoldToSeveralLettersIsScored() {
		// each parenthesized number folds to four characters, e.g. "(10)"
		assertEquals(asList(asList("20000004")),
				ids(service, new NamesSearchOptions(), "Ireland \u247D\u247E\u247F\u2480\u2481"));
	}

	@Test
	public void aTableWithoutRowsGivesAResultColumnPerInputColumn() {
		// Two columns with level metadata and no cells.
		final NamesSearchResults results = search(service, new NamesSearchOptions(), column(GeoAdminLevel.COUNTRY),
				column(GeoAdminLevel.SUB_ADMIN_LEVEL1));
		assertEquals(2, results.getColumnResults().size());
		// The second column has zero cell results rather than missing.
		assertEquals(0, results.getColumnResults().get(1).getElementsResults().size());
	}

	@Test(expected = IllegalArgumentException.class)
	public void columnsOfDifferentLengthsAreRejected() {
		// A two-cell column next to a one-cell column must throw IllegalArgumentException.
		search(service, new NamesSearchOptions(), column(null, "Ireland", "Germany"), column(null, "Ulster"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void outputOptionsDescribeTheMatchedFeature() {
		// Official Irish names, the ISO alpha-2 code, and the official Irish names of the parents.
		final NameOutputOption irishName = new NameOutputOption(FeatureNameType.OFFICIAL, "ga");
		final NameOutputOption isoCode = new NameOutputOption(FeatureNameType.ISO_3166_1_A2);
		final ParentOutputOption irishParents = new ParentOutputOption(FeatureNameType.OFFICIAL, "ga");
		final NamesSearchOptions options = new NamesSearchOptions();
		// Each added option becomes a property that can be read on every matching view.
		options.addOutputOption(OutputOption.PARENT_FEATURE_IDENTIFIER);
		options.addOutputOption(OutputOption.MATCHED_NAME);
		options.addOutputOption(irishName);
		options.addOutputOption(isoCode);
		options.addOutputOption(irishParents);
		final ColumnResults column = search(service, options, column(null, "Donegal", "Allemagne"))
				.getColumnResults().get(0);

		final MatchingFeatureView donegal = first(column, 0);
		// Donegal's parent is 20000404.
		assertEquals(new FeatureIdentifier("20000404", NAVTEQ), donegal.getProperty(OutputOption.PARENT_FEATURE_IDENTIFIER));
		assertEquals("Dún na nGall", donegal.getProperty(irishName));
		// The second-level feature has no ISO alpha-2 code, so the property is null.
		assertNull(donegal.getProperty(isoCode));
		final List<ParentFeatureMatch> parents = (List<ParentFeatureMatch>) donegal.getProperty(irishParents);
		// Parents are listed from the top down: the country first, then level 1.
		assertEquals(asList(GeoAdminLevel.COUNTRY, GeoAdminLevel.SUB_ADMIN_LEVEL1),
				asList(parents.get(0).getLevel(), parents.get(1).getLevel()));
		assertEquals(asList("Éire", "Cúige Uladh"), asList(parents.get(0).getNameValue(), parents.get(1).getNameValue()));

		final MatchingFeatureView germany = first(column, 1);
		// A country has no parent identifier.
		assertNull(germany.getProperty(OutputOption.PARENT_FEATURE_IDENTIFIER));
		assertEquals(new NameFeatureMatch("Allemagne", FeatureNameType.OFFICIAL, "fr"),
				germany.getProperty(OutputOption.MATCHED_NAME));
		// no Irish name: the endonym rather than one of the exonyms
		assertEquals("Deutschland", germany.getProperty(irishName));
		// The ISO option gives the alpha-2 code "DE".
		assertEquals("DE", germany.getProperty(isoCode));
		// A country gets an empty parent list rather than null.
		assertEquals(Collections.emptyList(), germany.getProperty(irishParents));
	}

	@Test
	public void resultCountsCutTheMatchesOfACell() {
		final NamesSearchOptions options = new NamesSearchOptions();
		// A limit of 1 keeps only the best match, 20000204.
		options.setMaxResultsCount(1);
		assertEquals(asList(asList("20000204")), ids(service, options, "Brussels"));
		options.setMaxResultsCount(NamesSearchOptions.UNLIMITED_RESULTS_COUNT);
		// The group limit of 1 also gives a single match for this cell.
		options.setMaxGroupResultsCount(1);
		assertEquals(asList(asList("20000204")), ids(service, options, "Brussels"));
		options.setMaxGroupResultsCount(NamesSearchOptions.UNLIMITED_RESULTS_COUNT);
		// With both limits unlimited again, both matches return, best first.
		assertEquals(asList(asList("20000204", "20000203")), ids(service, options, "Brussels"));
	}

	@Test
	public void fuzzySearchFindsMisspelledNames() {
		final NamesSearchOptions options = new NamesSearchOptions();
		// Fuzzy search is off by default, so the misspelling finds nothing.
		assertEquals(asList(Collections.<String> emptyList()), ids(service, options, "Germny"));
		options.setFuzzySearch(true);
		final ColumnResults column = search(service, options, column(null, "Germny")).getColumnResults().get(0);
		assertEquals(asList(asList("20000003")), ids(column));
		// The fuzzy match scores about 85.7, below the 100.0 of an exact match.
		assertEquals(85.7, (Double) first(column, 0).getProperty(OutputOption.SCORE), 0.1);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void getFeatureDescribesAFeatureById() {
		final NamesSearchOptions options = new NamesSearchOptions();
		final ParentOutputOption englishParents = new ParentOutputOption(FeatureNameType.OFFICIAL, "en");
		options.addOutputOption(englishParents);
		// Describes a feature by id with the same view type as a search match, scored 100.0.
		final MatchingFeatureView cavan = service.getFeature(new FeatureIdentifier("20000406", NAVTEQ), options);
		assertEquals(100.0, (Double) cavan.getProperty(OutputOption.SCORE), 0);
		assertEquals(GeoAdminLevel.SUB_ADMIN_LEVEL2, cavan.getProperty(OutputOption.ADMINLEVEL));
		final List<ParentFeatureMatch> parents = (List<ParentFeatureMatch>) cavan.getProperty(englishParents);
		assertEquals(asList("Ireland", "Ulster"), asList(parents.get(0).getNameValue(), parents.get(1).getNameValue()));
		// An unknown feature id gives null.
		assertNull(service.getFeature(new FeatureIdentifier("1", NAVTEQ), options));
	}

	@Test
	public void onFileSystemTheReleaseDeletesTheTemporaryIndex() {
		// A snapshot taken before creating the service, since the temporary directory may already
		// hold other index folders.
		final Set<File> indexDirs = tempIndexDirs();
		final NamesSearchService fsService = NamesSearchServiceFactory.createOnFileSystem(manager);
		final Set<File> created = tempIndexDirs();
		// Removing the earlier folders leaves only the one this service created.
		created.removeAll(indexDirs);
		assertEquals(1, created.size());
		assertEquals(asList(asList("20000003")), ids(fsService, new NamesSearchOptions(), "Deutschland"));
		fsService.release();
		// A second release must not throw, and the folder is deleted.
		fsService.release();
		assertFalse(created.iterator().next().exists());
	}

	/**
	 * Lists the entries of the JVM temporary directory whose names start with the search service's
	 * class name.
	 */
	private static Set<File> tempIndexDirs() {
		final Set<File> dirs = new HashSet<File>();
		for (final File file : new File(System.getProperty("java.io.tmpdir")).listFiles()) {
			if (file.getName().startsWith("com.sap.geo.services.names.search.internal.NamesSearchServiceImpl")) {
				dirs.add(file);
			}
		}
		return dirs;
	}

	@Test
	public void anIndexFolderIsReusedUntilATimestampChanges() throws Exception {
		final File names = tmp.newFile("names.tsv");
		final File timestamp = tmp.newFile("timestamp.txt");
		final File indexDir = new File(tmp.getRoot(), "index");
		// One tab-separated name row for feature 1, named Atlantis.
		write(names, "1\t\t0\tAtlantis\ten\tfalse\tfalse\tOFFICIAL\n");
		write(timestamp, "v1");
		// A repository with no geometries, whose names and timestamp are read from the two files
		// above.
		final RepositoriesManager custom = createManager(new GeoRepository(NAVTEQ, null,
				new NamesRepository(new TSVIndexableByNames(names.toURI().toURL(), false, NAVTEQ,
						timestamp.toURI().toURL())),
				NavteqLevels012cRepositoryFactory.HIERARCHY.getHierarchy(),
				Collections.singletonList(NavteqLevels012cRepositoryFactory.HIERARCHY)));
		final List<String> none = Collections.emptyList();

		// The first service builds the index in indexDir and finds only Atlantis.
		assertEquals(asList(asList("1"), none), searchOnce(NamesSearchServiceFactory.createOnFileSystem(custom, indexDir)));
		write(names, "2\t\t0\tLemuria\ten\tfalse\tfalse\tOFFICIAL\n");
		// The names file changed but the timestamp did not, so the in-memory service reuses the
		// existing folder and still finds Atlantis, not Lemuria.
		assertEquals(asList(asList("1"), none), searchOnce(NamesSearchServiceFactory.createInMemory(custom, indexDir)));
		write(timestamp, "v2");
		// The new timestamp forces a rebuild, so only Lemuria is found.
		assertEquals(asList(none, asList("2")), searchOnce(NamesSearchServiceFactory.createOnFileSystem(custom, indexDir)));
	}

	private static List<List<String>> searchOnce(final NamesSearchService searchService) {
		// release runs in finally, so a failing search still frees the index folder before the
		// next service opens the same folder.
		try {
			return ids(searchService, new NamesSearchOptions(), "Atlantis", "Lemuria");
		} finally {
			searchService.release();
		}
	}

	private static void write(final File file, final String text) throws Exception {
		// Writes the text as UTF-8 and replaces any earlier content of the file.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
