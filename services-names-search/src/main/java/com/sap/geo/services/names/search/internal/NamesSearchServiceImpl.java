package com.sap.geo.services.names.search.internal;

import com.sap.geo.lucene.commons.FSUtils;
import com.sap.geo.model.features.AdminFeature;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.model.names.FeatureName;
import com.sap.geo.model.names.FeatureNameType;
import com.sap.geo.repository.GeoRepository;
import com.sap.geo.repository.RepositoriesManager;
import com.sap.geo.repository.names.AdminFeatureBean;
import com.sap.geo.repository.names.exceptions.IndexingException;
import com.sap.geo.services.names.search.ColumnResults;
import com.sap.geo.services.names.search.ColumnResultsMetadata;
import com.sap.geo.services.names.search.ElementResults;
import com.sap.geo.services.names.search.InputColumn;
import com.sap.geo.services.names.search.InputColumnMetadata;
import com.sap.geo.services.names.search.MatchingFeatureView;
import com.sap.geo.services.names.search.NameFeatureMatch;
import com.sap.geo.services.names.search.NameOutputOption;
import com.sap.geo.services.names.search.NamesSearchInput;
import com.sap.geo.services.names.search.NamesSearchOptions;
import com.sap.geo.services.names.search.NamesSearchResults;
import com.sap.geo.services.names.search.NamesSearchService;
import com.sap.geo.services.names.search.OutputOption;
import com.sap.geo.services.names.search.ParentFeatureMatch;
import com.sap.geo.services.names.search.ParentOutputOption;
import com.sap.tracelog.DevTrace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * {@link NamesSearchService} implementation, backed by a {@link NamesIndex}.
 */
public class NamesSearchServiceImpl implements NamesSearchService {

	/**
	 * File name for the timestamp file generated when the index is stored on the file system.The purpose of this file
	 * is to contain the last update of the repositories information in order to recreate indexes on the file system if
	 * there is new information during reboot.
	 */
	private static final String TIMESTAMP_FILE_NAME = "timestamp.txt";

	/**
	 * index_ and searcher_ are both null when the manager had no repositories. Searches then find
	 * nothing.
	 */
	private final NamesIndex index_;
	private final NamesSearcher searcher_;
	private final List<String> priorityRepository_;
	private final RepositoriesManager manager_;
	private final boolean isStoredOnFileSystem_;
	/**
	 * Read and written only while holding releaseLock_, so release runs its body at most once.
	 */
	private Boolean isAlreadyReleased_ = false;
	private final Object releaseLock_ = new Object();
	private final Thread shutdownHook_;

	/**
	 * @param memory
	 *            defines whether the index is loaded to memory or not
	 * @param manager
	 *            the geography repositories' manager providing access to all loaded repositories.
	 */
	public NamesSearchServiceImpl(final boolean memory, final RepositoriesManager manager) {
		// The index is built from scratch, in RAM or in a temporary directory. It is flagged as
		// not stored on the file system, so release frees it.
		this(manager, createIndex(memory, manager.getRepositories()), false);
	}

	/**
	 * @param memory
	 *            defines whether the index is loaded to memory or not
	 * @param manager
	 *            the geography repositories' manager providing access to all loaded repositories.
	 * @param path
	 *            File object of the path to store the index.
	 */
	public NamesSearchServiceImpl(final boolean memory, final RepositoriesManager manager, final File path) {
		// The index lives in the caller's directory and is flagged as stored, so release leaves it
		// in place for the next start.
		this(manager, createIndex(memory, manager.getRepositories(), path), true);
	}

	private NamesSearchServiceImpl(final RepositoriesManager manager, final NamesIndex index,
			final boolean isStoredOnFileSystem) {
		index_ = index;
		if (index_ != null) {
			searcher_ = new NamesSearcher(index_);
		} else {
			searcher_ = null;
		}
		// Repository ids are kept in the manager's order. FeatureMatches.compute receives this
		// list as the repository priority.
		final List<String> priorityRepository = new ArrayList<>();
		for (final GeoRepository geoRepository : manager.getRepositories()) {
			priorityRepository.add(geoRepository.getId());
		}
		priorityRepository_ = priorityRepository;
		manager_ = manager;
		isStoredOnFileSystem_ = isStoredOnFileSystem;
		// The hook lets JVM exit release the searcher and index. The hook refers to this instance,
		// so release unregisters it again.
		shutdownHook_ = new Thread() {
			@Override
			public void run() {
				release();
			}
		};
		Runtime.getRuntime().addShutdownHook(shutdownHook_);
	}

	/**
	 * @param memory
	 *            defines whether the index is loaded to memory or not
	 * @param geoRepositories
	 *            the repositories to index
	 * @return the created index, or null if there are no repositories
	 */
	private static NamesIndex createIndex(final boolean memory, final List<GeoRepository> geoRepositories) {
		// With no repositories no index is built, and the constructor then leaves searcher_ null.
		if (geoRepositories.size() == 0) {
			return null;
		}
		final NamesIndexer indexer = new NamesIndexer();
		// The file-system variant writes into a new temporary directory on every call, so nothing
		// is reused across starts.
		return memory ? indexer.indexToRAM(geoRepositories) : indexer.indexToFS(geoRepositories,
				FSUtils.createTempDir(NamesSearchServiceImpl.class.getCanonicalName()));
	}

	/**
	 * @param indexToRAM
	 *            defines whether the index is loaded to memory or not
	 * @param geoRepositories
	 *            the repositories to index
	 * @param indexDir
	 *            the directory where the index is stored
	 * @return the loaded index, or null if there are no repositories
	 */
	private static NamesIndex createIndex(final boolean indexToRAM, final List<GeoRepository> geoRepositories,
			final File indexDir) {
		if (geoRepositories.size() == 0) {
			return null;
		}
		if (indexDir.exists() && !indexDir.isDirectory()) {
			throw new IllegalArgumentException(indexDir + " is not a directory.");
		}
		if (!indexDir.exists()) {
			final boolean success = indexDir.mkdirs();
			if (!success) {
				throw new IndexingException("Failed to create the directory " + indexDir + "to store the index.");
			}
		}
		final NamesIndexer indexer = new NamesIndexer();
		// Every repository id and names timestamp go into one string, so a change in any
		// repository triggers a rebuild.
		final String timestamp = getTimestampFromRepositories(geoRepositories);
		if (isIndexChanged(indexDir, timestamp)) {
			// Only Lucene index files and files whose name contains "segments" are deleted.
			// timestamp.txt and any other files stay.
			final File[] indexFiles = indexDir.listFiles();
			for (final File indexFile : indexFiles) {
				final int sep = indexFile.getName().lastIndexOf(".");
				// A name without a dot gives sep = -1, so the whole name becomes the extension.
				// "segments_2" therefore fails every extension test and is caught by the
				// "segments" branch.
				final String extension = indexFile.getName().substring(sep + 1, indexFile.getName().length());
				if ((extension.equals("fdt")) || (extension.equals("fdx")) || (extension.equals("fnm"))
						|| (extension.equals("frq")) || (extension.equals("nrm")) || (extension.equals("prx"))
						|| (extension.equals("tii")) || (extension.equals("tis")) || (extension.equals("gen"))) {
					indexFile.delete();
				} else if (indexFile.getName().contains("segments")) {
					indexFile.delete();
				}
			}
			// The timestamp is written only after indexing succeeded. If indexing fails, the old
			// or missing timestamp forces another rebuild on the next start.
			indexer.indexToFS(geoRepositories, indexDir);

			final File timestampFile = new File(indexDir, TIMESTAMP_FILE_NAME);
			BufferedWriter out = null;
			try {
				timestampFile.createNewFile();
				final FileWriter fileWriter = new FileWriter(timestampFile);
				out = new BufferedWriter(fileWriter);
				// Written without a line break. isIndexChanged joins all lines, so the comparison
				// sees exactly this string.
				out.write(String.valueOf(timestamp));
				out.close();
			} catch (final IOException e) {
				throw new IndexingException("Failed to create the timestamp file : " + timestampFile);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (final IOException e) {
						DevTrace.Error(e, "I/O error while closing the reader.");
					}
				}
			}
		}
		// Whether rebuilt or not, the index is always loaded from indexDir, and copied into memory
		// when indexToRAM is true.
		return indexer.loadIndex(indexToRAM, indexDir);
	}

	/**
	 * Example: repositories "A" with timestamp 5 and "B" with timestamp 7 give "A:::5|||B:::7".
	 * The trailing "|||" is cut by dropping 3 characters. This needs at least one repository,
	 * which createIndex checks first.
	 */
	private static String getTimestampFromRepositories(final List<GeoRepository> repositories) {
		String timestamp = "";
		for (final GeoRepository repository : repositories) {
			timestamp = timestamp + repository.getId() + ":::" + repository.getNamesRepository().getTimestamp()
					+ "|||";
		}
		timestamp = timestamp.substring(0, timestamp.length() - 3);
		return timestamp;
	}

	/**
	 * A missing or unreadable timestamp file counts as changed and causes a full rebuild. Line
	 * breaks in the file are dropped before comparing.
	 */
	private static boolean isIndexChanged(final File indexDir, final String timestamp) {
		final File timestampFile = new File(indexDir, TIMESTAMP_FILE_NAME);
		BufferedReader bufferedReader = null;
		try {
			final FileReader fileReader = new FileReader(timestampFile);
			bufferedReader = new BufferedReader(fileReader);
			String originalTimestamp = "";
			String buffer;
			while ((buffer = bufferedReader.readLine()) != null) {
				originalTimestamp = originalTimestamp + buffer;
			}
			return !timestamp.equals(originalTimestamp);
		} catch (final FileNotFoundException e) {
			return true;
		} catch (final IOException e) {
			return true;
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (final IOException e) {
				DevTrace.Error(e, "I/O error while closing the reader.");
			}
		}
	}

	/**
	 * Can run from user code and from the shutdown hook. The lock and flag make later calls return
	 * at once. The index is released only when it was not placed in a caller-given directory.
	 */
	public void release() {

		synchronized (releaseLock_) {
			if (isAlreadyReleased_) {
				return;
			}

			if (searcher_ != null) {
				searcher_.close();
			}
			if (!isStoredOnFileSystem_ && index_ != null) {
				index_.release();
			}

			try {
				Runtime.getRuntime().removeShutdownHook(shutdownHook_);
			} catch (final IllegalStateException e) {
				// Thrown when the shutdown is already in progress; the shutdown hook is then already running.
			}

			isAlreadyReleased_ = true;
		}
	}

	/**
	 * Results are sorted before duplicates are removed, so each feature keeps its best-ranked
	 * view. Limits are applied last, so duplicates do not take up result slots.
	 */
	public NamesSearchResults search(final NamesSearchInput input, final NamesSearchOptions options) {
		GeoHierarchy hierarchySeek = options.getHierarchy();
		if (hierarchySeek == null) {
			// Use default
			hierarchySeek = manager_.getHierarchiesManager().getDefaultHierarchy();
		}
		final boolean ignoreInvalidcontext = options.ignoreInvalidContext();
		final List<OutputOption> outputOptions = options.getOutputOptions();
		final List<InputColumn> dims = input.getColumns();
		final List<ColumnResults> dimsRes = new ArrayList<ColumnResults>(dims.size());
		final boolean useFuzzySearch = options.isFuzzySearch();
		// A null limit means no limit.
		final int maxGroupResultsCount = options.getMaxGroupResultsCount() == null ? Integer.MAX_VALUE
				: options.getMaxGroupResultsCount();
		final int maxResultsCount = options.getMaxResultsCount() == null ? Integer.MAX_VALUE
				: options.getMaxResultsCount();

		// Fills dimsRes with one ColumnResults per input column, in input order.
		searchByRow(dims, dimsRes, ignoreInvalidcontext, hierarchySeek, outputOptions, useFuzzySearch);

		// Sorting results
		for (final ColumnResults colRes : dimsRes) {
			colRes.sortResults();
		}

		// Removing views with duplicated feature identifiers.
		removeDuplicateIds(dimsRes);

		// Selecting results with maximum groups count
		for (final ColumnResults colRes : dimsRes) {
			colRes.setInteferedAdminLevelMetadata();
			colRes.selectMaxResults(maxGroupResultsCount, maxResultsCount);
		}

		final NamesSearchResults result = new NamesSearchResults();
		result.addAllColumnsResults(dimsRes);
		return result;
	}

	/**
	 * Returns null when featureId is null, when there is no index, or when no bean has that
	 * identifier.
	 */
	public MatchingFeatureView getFeature(final FeatureIdentifier featureId, final NamesSearchOptions options) {
		MatchingFeatureView mfv = null;
		if (featureId != null && searcher_ != null) {

			final List<OutputOption> outputOptions = options.getOutputOptions();

			final List<AdminFeatureBean> beans = searcher_.searchOnFeatureIdentifier(featureId);
			if (beans.size() > 0) {

				GeoHierarchy hierarchySeek = options.getHierarchy();
				if (hierarchySeek == null) {
					hierarchySeek = manager_.getHierarchiesManager().getDefaultHierarchy();
				}

				mfv = fillMatchingFeatureView(outputOptions, new FeatureMatches(beans), null, hierarchySeek);
			}
		}
		return mfv;

	}

	/**
	 * Compute MatchingFeatureView for the given featureMatches object.
	 * 
	 * @param featureMatchesList
	 * @param matchingFeatures
	 *            Container where the MatchingFeatureView are added.
	 * @param isFirstFeature
	 *            Flag to indicated if the given featureMatches is the first one for the column. This flag indicates if
	 *            the commonLevel has to be initialized or not.
	 * @param commonLevel
	 *            The current common admin level or null if it has to be set.
	 * @return The updated common level.
	 */
	private GeoAdminLevel computeMatchingFeatureViews(final List<List<FeatureMatches>> featureMatchesList,
			final List<MatchingFeatureView> matchingFeatures, final boolean isFirstFeature,
			final GeoAdminLevel commonLevel, final List<OutputOption> outputOptions, final GeoHierarchy hierarchySeek) {

		// Only the first feature of the first group decides the column's common level. The first
		// row with results sets it. Each later row keeps it only if that row's first feature has
		// an equal level, otherwise it becomes null. Once null it stays null, because no level
		// equals null.
		GeoAdminLevel newCommonLevel = commonLevel;
		for (int featureGroupIndex = 0; featureGroupIndex < featureMatchesList.size(); featureGroupIndex++) {
			final List<FeatureMatches> groupFeatures = featureMatchesList.get(featureGroupIndex);
			for (int i = 0; i < groupFeatures.size(); i++) {
				final FeatureMatches featureMatches = groupFeatures.get(i);
				AdminFeature feature = null;

				final boolean needFeature = needsFeature(outputOptions);
				if (needFeature) {
					feature = createDummyFeature(featureMatches.getFirstBean());
				}

				if ((featureGroupIndex == 0) && (i == 0)) {
					final GeoAdminLevel matchingLevel = featureMatches.getAdminLevel();
					if (matchingLevel == null) {
						i = 0; // debug
					}
					if (isFirstFeature) {
						newCommonLevel = matchingLevel;
					} else {
						if ((matchingLevel == null) || !matchingLevel.equals(commonLevel)) {
							newCommonLevel = null;
						}
					}
				}

				// One view is added per feature match, across all groups in group order.
				matchingFeatures.add(fillMatchingFeatureView(outputOptions, featureMatches, feature, hierarchySeek));
			}
		}
		return newCommonLevel;
	}

	/**
	 * Each requested option becomes one property of the view. An option that matches no branch is
	 * stored with a null value.
	 */
	private MatchingFeatureView fillMatchingFeatureView(final List<OutputOption> outputOptions,
			final FeatureMatches featureMatches, final AdminFeature feature, final GeoHierarchy hierarchy) {
		final MatchingFeatureView mfv = new MatchingFeatureView();
		for (final OutputOption option : outputOptions) {
			Object retValue = null;
			if (option == OutputOption.FEATURE_IDENTIFIER) {
				retValue = featureMatches.getFeatureIdentifier();
			} else if (option == OutputOption.PARENT_FEATURE_IDENTIFIER) {
				retValue = featureMatches.getParentFeatureIdentifier();
			} else if (option == OutputOption.ADMINLEVEL) {
				retValue = featureMatches.getAdminLevel();
			} else if (option == OutputOption.SCORE) {
				retValue = featureMatches.getScore();
			} else if (option == OutputOption.MATCHED_NAME) {
				// FeatureNameType.valueOf throws IllegalArgumentException when the bean's name
				// type is not a constant of that enum.
				retValue = new NameFeatureMatch(featureMatches.getFirstNameValue(), FeatureNameType
						.valueOf(featureMatches.getFirstNameType()), featureMatches.getFirstNameLang());
			} else if (option instanceof NameOutputOption) {
				final NameOutputOption nameOutputOption = (NameOutputOption) option;
				// Check is the first returned name can be used, or if a new search has to be done
				if (nameOutputOption.getFeatureNameType().name().equals(featureMatches.getFirstNameType())
						&& (nameOutputOption.getPreferredLanguages().isEmpty() || nameOutputOption
								.getPreferredLanguages().get(0).equals(featureMatches.getFirstNameLang()))
						&& nameOutputOption.isPreferTransliteration() && featureMatches.getFirstBean().isTransliteration() != null
						&& featureMatches.getFirstBean().isTransliteration()
						&& nameOutputOption.isPreferExonym() && featureMatches.getFirstBean().isExonym() != null
						&& featureMatches.getFirstBean().isExonym()) {
					retValue = featureMatches.getFirstNameValue();
				} else {
					retValue = searcher_.searchOnFeatureIdForFeatureName(featureMatches.getFeatureIdentifier(),
							nameOutputOption);
				}
			} else if (option instanceof ParentOutputOption) {
				retValue = fillMatchingFeatureParents((ParentOutputOption) option, featureMatches.getFirstBean(),
						hierarchy);
			}
			mfv.setProperty(option, retValue);
		}
		return mfv;
	}

	private List<ParentFeatureMatch> fillMatchingFeatureParents(final ParentOutputOption option,
			final AdminFeatureBean firstBean, final GeoHierarchy hierarchy) {
		// Parents come ordered from the topmost ancestor down to the immediate parent. Each
		// parent's name is then looked up with this option's type and language preferences.
		final List<AdminFeatureBean> parentsInfo = getParentsInfo(firstBean, hierarchy, searcher_);
		final List<ParentFeatureMatch> parentFeatureMatches = new ArrayList<ParentFeatureMatch>(parentsInfo.size());
		for (final AdminFeatureBean parentBean : parentsInfo) {
			final String nameValue = searcher_.searchOnFeatureIdForFeatureName(parentBean.getFeatureIdentifier(),
					convertToNameOption(option));
			parentFeatureMatches.add(new ParentFeatureMatch(parentBean.getAdminLevel(), nameValue));
		}
		return parentFeatureMatches;
	}

	private NameOutputOption convertToNameOption(final ParentOutputOption option) {
		return new NameOutputOption(option.getFeatureNameType(), option
				.getPreferredLanguages(), option.isPreferTransliteration(), option.isPreferExonym());
	}

	/**
	 * The hierarchy's inter-repository parent takes precedence over the bean's own parent
	 * identifier. Recursion stops at a feature with no parent or a parent missing from the index.
	 * Example: a city under a region under a country gives [country, region].
	 */
	private static List<AdminFeatureBean> getParentsInfo(final AdminFeatureBean firstBean,
			final GeoHierarchy hierarchy, final NamesSearcher searcher) {

		final FeatureIdentifier featureIdentifier = firstBean.getFeatureIdentifier();

		// First check if exists any inter repository logical parent
		FeatureIdentifier parentIdentifier = hierarchy == null ? null : hierarchy
				.getInterRepositoryParent(featureIdentifier);
		if (parentIdentifier == null) {
			parentIdentifier = firstBean.getParentIdentifier();
		}
		if (parentIdentifier == null) {
			return Collections.emptyList();
		}

		final List<AdminFeatureBean> parentBeans = searcher.searchOnFeatureIdentifier(parentIdentifier);
		if (parentBeans.size() == 0) {
			return Collections.emptyList();
		}
		final AdminFeatureBean parentFirstBean = parentBeans.get(0);
		final List<AdminFeatureBean> parentsInfo = getParentsInfo(parentFirstBean, hierarchy, searcher);
		final List<AdminFeatureBean> parentsInfoHierarchy = new ArrayList<AdminFeatureBean>(parentsInfo.size() + 1);
		parentsInfoHierarchy.addAll(parentsInfo);
		parentsInfoHierarchy.add(parentFirstBean);
		return parentsInfoHierarchy;
	}

	/**
	 * Only the nearest earlier column with a non-empty first group serves as context. If every
	 * earlier column came back empty and parent filtering is still required, the filter receives
	 * an empty or null list and drops every match.
	 */
	List<List<FeatureMatches>> searchAndFilterForTerm(final String value, final boolean useAllValuesIfNoParents,
			final GeoAdminLevel adminLevelSeek, final GeoHierarchy hierarchySeek,
			final List<List<FeatureMatches>> parentColumn, final boolean useFuzzySearch) {

		// CHECKSTYLE VISIBILITY:OFF

		Match[] matches = searcher_ == null ? new Match[0] : searcher_.searchOnNameValue(value, useFuzzySearch);
		// Beans whose level differs from the requested level, or is null, are removed before any
		// parent filtering.
		if (adminLevelSeek != null) {
			matches = filterAdminLevel(matches, adminLevelSeek);
		}
		if (parentColumn != null) {
			List<FeatureMatches> parentColumnElement = null;
			boolean parentColumnElementExists = false;
			for (int parentColumnIndex = parentColumn.size() - 1; parentColumnIndex >= 0; parentColumnIndex--) {
				parentColumnElement = parentColumn.get(parentColumnIndex);
				if (parentColumnElement != null && !parentColumnElement.isEmpty()) {
					parentColumnElementExists = true;
					break;
				}
			}
			if (!useAllValuesIfNoParents || parentColumnElementExists) {
				matches = filterOnParentContext(matches, parentColumnElement, hierarchySeek);
			}
		}
		final List<List<FeatureMatches>> rets = new ArrayList<List<FeatureMatches>>();
		if (matches.length > 0) {
			// Inside a group of equal scores, c orders by repository id, feature id, then name
			// type, which makes tie order repeatable.
			final Comparator<Match> c = new MatchComparator();
			java.util.Comparator<Match> matchComparator = new MatchComparatorAccordingScore();
			// Only consecutive equal scores are merged, so this relies on the searcher's matches
			// arriving ordered by score.
			final Match[][] bestMatches = getGroupedMatches(matches, matchComparator, null);
			for (int i = 0; i < bestMatches.length; i++) {
				/*
				 * The grouped matches are also ordered. The next sort is done only for guarantee two matches with the
				 * same score, but with different name type or match type or also if the featureId should be provide to
				 * application.
				 */

				Arrays.sort(bestMatches[i], c);
				final List<FeatureMatches> featureMatchesList = FeatureMatches.compute(bestMatches[i],
						priorityRepository_, hierarchySeek, value);
				rets.add(featureMatchesList);
			}
		}
		return rets;
		// CHECKSTYLE VISIBILITY:ON
	}

	/**
	 * Run the search query for each row which is stored in {@link InputColumn} elements. The dimsRes variable is filled
	 * with all elements that are found in each column.
	 * 
	 * @param dims
	 * @param dimsRes
	 *            output variable which contains the results.
	 * 
	 */
	private void searchByRow(final List<InputColumn> dims, final List<ColumnResults> dimsRes,
			final boolean useAllValuesIfNoParents, final GeoHierarchy hierarchySeek,
			final List<OutputOption> options, final boolean useFuzzySearch) {

		// Rows are processed across all columns, so each column is filtered by what earlier
		// columns matched in the same row. A column shorter than the longest is skipped for rows
		// beyond its length.
		final int nbCols = dims.size(); // InputColumn number
		final int[] inputColsSizes = new int[nbCols]; // InputColumn length
		final List<List<ElementResults>> modifiableDimsRes = new ArrayList<List<ElementResults>>(nbCols);
		for (int colIdx = 0; colIdx < nbCols; colIdx++) {
			modifiableDimsRes.add(new ArrayList<ElementResults>());
		}

		final int maxSize = getInputColumnsSizes(dims, inputColsSizes);

		final List<List<FeatureMatches>> featuresRow = new ArrayList<List<FeatureMatches>>();
		final List<GeoAdminLevel> commonLevelsByColumn = new ArrayList<GeoAdminLevel>(nbCols);
		final boolean[] isNotFirstFeatureOfTheRowPerColumn = new boolean[nbCols];

		for (int rowIdx = 0; rowIdx < maxSize; rowIdx++) { // Process input currentColValues by rows
			featuresRow.clear(); // Feature array shared by all the columns
			// Empty when starting a new elementRow.
			for (int colIdx = 0; colIdx < inputColsSizes.length; colIdx++) {
				final List<String> currentColValues = dims.get(colIdx).getElements();// Getting current currentColValues

				final InputColumnMetadata metadata = dims.get(colIdx).getMetadata();
				final GeoAdminLevel levelSeek = metadata == null ? null : metadata.getAdminLevel();

				if (inputColsSizes[colIdx] > rowIdx) {
					final String value = currentColValues.get(rowIdx);

					final boolean isFirstColumn = colIdx == 0;

					// The first column is never restricted by parents, because no context exists
					// for it yet.
					final List<List<FeatureMatches>> featureMatchesList = searchAndFilterForTerm(value,
							useAllValuesIfNoParents || isFirstColumn, levelSeek, hierarchySeek, featuresRow,
							useFuzzySearch);
					// Only the first group is kept as context for the following columns
					if (featureMatchesList.size() > 0) {
						featuresRow.add(featureMatchesList.get(0));
					} else {
						// A column without matches still adds an entry, and the backward scan in
						// searchAndFilterForTerm skips it.
						featuresRow.add(Collections.<FeatureMatches> emptyList());
					}

					GeoAdminLevel commonLevel = colIdx < commonLevelsByColumn.size() ? commonLevelsByColumn.get(colIdx)
							: null;

					// First filter the output according to the requested options
					final List<MatchingFeatureView> matchingFeaturesViews = new LinkedList<MatchingFeatureView>();

					if (!featureMatchesList.isEmpty()) {
						commonLevel = computeMatchingFeatureViews(featureMatchesList, matchingFeaturesViews,
								!isNotFirstFeatureOfTheRowPerColumn[colIdx], commonLevel, options, hierarchySeek);
						isNotFirstFeatureOfTheRowPerColumn[colIdx] = true;
					}
					final ElementResults er = new ElementResults(matchingFeaturesViews);

					// Getting ElementResults for specified column
					List<ElementResults> colResElts = null;
					if (colIdx < modifiableDimsRes.size()) {
						colResElts = modifiableDimsRes.get(colIdx);
					} else {
						colResElts = new ArrayList<ElementResults>();
						modifiableDimsRes.add(colResElts);
					}
					// Inserting at rowIdx requires the list to hold exactly rowIdx entries. This
					// holds because a column is processed for every row below its length and
					// skipped only after it.
					colResElts.add(rowIdx, er);

					if (colIdx < commonLevelsByColumn.size()) {
						commonLevelsByColumn.set(colIdx, commonLevel);
					} else {
						commonLevelsByColumn.add(commonLevel);
					}
				}
			}
		}
		// Every column gets a ColumnResults with empty metadata, including columns that had no
		// matches.
		for (final List<ElementResults> colResElts : modifiableDimsRes) {
			final ColumnResultsMetadata colResMeta = new ColumnResultsMetadata();
			dimsRes.add(new ColumnResults(colResElts, colResMeta));
		}
	}

	/**
	 * Getting the size of each column and populating inputColsSizes with the result.
	 * 
	 * @param dims
	 * @param inputColsSizes
	 * @return max size for column.
	 */
	private int getInputColumnsSizes(final List<InputColumn> dims, final int[] inputColsSizes) {
		int maxColSize = 0;
		int curentColIdx = 0;

		for( final InputColumn dim : dims ){
			final List<String> inputElements = dim.getElements();
			inputColsSizes[curentColIdx] = inputElements.size();
			maxColSize = Math.max(inputColsSizes[curentColIdx], maxColSize);
			curentColIdx++;
		}
		return maxColSize;
	}

	/**
	 * Filter previous matches to keep only the ones that are geographically related to the parentFeatureMatches. If a
	 * null or empty parentFeatureMatches is provided, no match is returned.
	 * Values returned contain only AdminFeatureBean that are related to the supposedParentFeatureMatches parentBean.
	 * 
	 * @param matches
	 *            The AdminFeatureBean provided as elements of the array do not have the same AdminLevel.
	 * @param parentFeatureMatches
	 *            The FeatureMatches objets that contains the parents of the matches. The first parent of the list has to
	 *            have the nearest partial name value to match those of the matches objects.
	 * 
	 * @return Filtered matches according to the parentFeatureMatches and geographical hierarchy.
	 */
	private Match[] filterOnParentContext(final Match[] matches, final List<FeatureMatches> parentFeatureMatches,
			final GeoHierarchy hierarchySeek) {

		// A match is kept when it relates to any of the parent feature matches, and input order is
		// preserved. A null or empty parent list yields no matches at all.
		if ((parentFeatureMatches != null) && !parentFeatureMatches.isEmpty()) {
			final List<Match> filteredMatches = new ArrayList<Match>();
			int currentDegree = -1;
			final List<Match> bestMatches = new ArrayList<Match>();

			for (final Match currentMatch : matches) {
				final AdminFeatureBean currentFeatureBean = currentMatch.getAdminFeatureBean();
				for (final FeatureMatches parentMatches : parentFeatureMatches) {
					currentDegree = degreeOfRelationship(parentMatches, currentFeatureBean, hierarchySeek);

					if (currentDegree >= 0) {
						bestMatches.add(currentMatch);
						break;
					}
				}
			}

			filteredMatches.addAll(bestMatches);
			return filteredMatches.toArray(new Match[0]);

		} else {
			return new Match[0];
		}

	}

	/**
	 * Perform a postprocessing of the results in the list passed in argument, removing the matching feature views
	 * whose feature identifier already appeared in the same element results.
	 * 
	 * @param dimRes
	 */
	private void removeDuplicateIds(final List<ColumnResults> dimRes) {
		// In each element, the first view of a feature identifier is kept and later views with the
		// same identifier are removed. Indices are removed from last to first so the remaining
		// ones stay valid.
		for (int i = 0; i < dimRes.size(); i++) {
			final List<ElementResults> elList = dimRes.get(i).getElementsResults();
			for (int j = 0; j < elList.size(); j++) {
				final List<MatchingFeatureView> mfvl = elList.get(j).getMatchingFeatureViews();
				final List<FeatureIdentifier> alreadyInResult = new ArrayList<FeatureIdentifier>();
				final List<Integer> toDeleteList = new ArrayList<Integer>();
				for (int k = 0; k < mfvl.size(); k++) {
					if (!alreadyInResult.contains(mfvl.get(k).getProperty(OutputOption.FEATURE_IDENTIFIER))) {
						alreadyInResult.add((FeatureIdentifier) mfvl.get(k).getProperty(OutputOption.FEATURE_IDENTIFIER));
					} else {
						toDeleteList.add(k);
					}
				}
				for (int k = toDeleteList.size() - 1; k >= 0; k--) {
					mfvl.remove(mfvl.get(toDeleteList.get(k)));
				}
			}
		}
	}

	/**
	 * Returns the number of steps up from the current bean to the first bean of parentMatches (1
	 * means direct parent), or -1 when they are unrelated. Example: district, region, country with
	 * country as parent: the first step finds region, the second finds country and returns 2.
	 */
	private int degreeOfRelationship(final FeatureMatches parentMatches, final AdminFeatureBean currentFeatureBean,
			final GeoHierarchy hierarchySeek) {
		int degree = -1;

		final AdminFeatureBean parentBean = parentMatches.getFirstBean();

		// Obviously, it is sensible to suppose that the first parent bean is also the best to geographically match the
		// children beans. We have to search if the currentBean relates geographically to any of the parentBeans.

		// Check the geographical relation between the current feature and the feature stored as context data.
		AdminFeatureBean supposedHeirBean = currentFeatureBean;

		// Determine if supposedHeirBean is an heir of the supposedParentBean
		GeoAdminLevel currentLevel = currentFeatureBean.getAdminLevel();
		GeoAdminLevel parentLevel = parentBean.getAdminLevel();

		if ((currentLevel == null) || (parentLevel == null)) {
			// Admin level null, but the parent may be used (from context data) although a specific ADminLevel
			// cannot be found for a record.
			return -1;
		}
		// A geo hierarchy is required to walk up the parents
		if (hierarchySeek == null) {
			// A hierarchy is required only when both levels are known, since the null-level case
			// already returned.
			throw new IllegalStateException("GeoHierarchy is mandatory!");
		}
		// The walk continues while the hierarchy reports a positive gap between the parent level
		// and the level reached so far.
		while (hierarchySeek.gapBetweensLevels(parentLevel, currentLevel) > 0) {
			if (degree < 0) {
				degree = 1;
			} else {
				degree++;
			}
			// As in getParentsInfo, an inter-repository parent overrides the bean's own parent
			// identifier at each step.
			FeatureIdentifier parentFeatureIdentifier = hierarchySeek.getInterRepositoryParent(supposedHeirBean
					.getFeatureIdentifier());
			if (parentFeatureIdentifier == null) {
				parentFeatureIdentifier = supposedHeirBean.getParentIdentifier();
			}
			if (parentBean.getFeatureIdentifier().equals(parentFeatureIdentifier)) {
				// The supposedHeirBean has been found as a son/daughter of the supposedParentBean, so they are related
				// geographically. The degree of relationship is returned.
				return degree;
			}
			final List<AdminFeatureBean> beans = searcher_.searchOnFeatureIdentifier(parentFeatureIdentifier);
			// The parent feature should always be available
			if (beans.size() == 0) {
				return -1;
			}
			supposedHeirBean = beans.get(0);
			if (supposedHeirBean == null) {
				return -1;
			}
			currentLevel = supposedHeirBean.getAdminLevel();
		}
		return -1;

	}

	/**
	 * @param options
	 *            the requested output options
	 * @return true if a dummy feature has to be created for the requested options
	 */
	private boolean needsFeature(final List<OutputOption> options) {
		// Returns true only for a ParentOutputOption that is not also a NameOutputOption.
		for (final OutputOption option : options) {
			if (option != OutputOption.FEATURE_IDENTIFIER && option != OutputOption.ADMINLEVEL
					&& (option instanceof ParentOutputOption) && !(option instanceof NameOutputOption)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Divide the given list of Match according to the given comparator. Consecutive matches that compare equal are put
	 * in the same group, so the input is expected to be sorted according to this comparator.
	 * 
	 * @param matches
	 *            The Match elements to divided in group.
	 * @param comparator
	 *            The comparator used to do the grouping. All consecutive Match objects that compare equals are put in
	 *            the same group. Comparator is not null.
	 * @param groupComparator
	 *            Optional comparator used to sort the groups. Give null to keep the groups in input order.
	 * 
	 * @return All the groups of equals Match elements.
	 */
	Match[][] getGroupedMatches(final Match[] matches, final Comparator<Match> comparator,
			final Comparator<Match[]> groupComparator) {

		// CHECKSTYLE VISIBILITY:OFF
		final ArrayList<Match[]> groupedMatches = new ArrayList<Match[]>();

		// Fill in all groups
		int currentPos = 0;
		// Example: scores 0.9, 0.9, 0.5 give groups [0.9, 0.9] and [0.5]. At least one match is
		// required, because the final copy always takes one element. searchAndFilterForTerm calls
		// this only when matches is not empty.
		int matchNumsWithSameScore = 1;
		for (int i = 1, maxNums = matches.length; i < maxNums; i++) {
			if (comparator.compare(matches[currentPos], matches[i]) == 0) {
				matchNumsWithSameScore++;
			} else {
				final Match[] matchesWithSameScore = new Match[matchNumsWithSameScore];
				System.arraycopy(matches, currentPos, matchesWithSameScore, 0, matchNumsWithSameScore);
				groupedMatches.add(matchesWithSameScore);
				currentPos = i;
				matchNumsWithSameScore = 1;
			}

		}
		// Don't forget to add the remaining Match elements as last group.
		final Match[] matchesWithSameScore = new Match[matchNumsWithSameScore];
		System.arraycopy(matches, currentPos, matchesWithSameScore, 0, matchNumsWithSameScore);
		groupedMatches.add(matchesWithSameScore);

		// Without a groupComparator the groups keep input order, which is score order when the
		// input was sorted by score.
		if (groupComparator != null) {
			Collections.sort(groupedMatches, groupComparator);
		}

		final Match[][] rets = new Match[groupedMatches.size()][];
		groupedMatches.toArray(rets);

		return rets;
		// CHECKSTYLE VISIBILITY:ON
	}

	/**
	 * The feature carries only the bean's own name, with an empty list as the second constructor
	 * argument. FeatureNameType.valueOf throws IllegalArgumentException for an unknown name type.
	 */
	private AdminFeature createDummyFeature(final AdminFeatureBean bean) {
		final FeatureName featureName = new FeatureName(bean.getNameValue(), FeatureNameType
				.valueOf(bean.getNameType()), bean.getNameLang(), bean.isExonym());
		final Collection<FeatureName> featureNames = Collections.singleton(featureName);
		return new AdminFeature(bean.getFeatureIdentifier(), Collections.emptyList(),
				featureNames, bean.getAdminLevel(), bean.getParentIdentifier());
	}

	private Match[] filterAdminLevel(final Match[] matches, final GeoAdminLevel adminLevelSeek) {
		final List<Match> ret = new ArrayList<Match>();
		for (int i = 0; i < matches.length; i++) {
			// equals is called on the requested level, so beans with a null level are dropped
			// rather than failing.
			if (adminLevelSeek.equals(matches[i].getAdminFeatureBean().getAdminLevel())) {
				ret.add(matches[i]);
			}
		}
		final Match[] retmatches = new Match[ret.size()];
		return ret.toArray(retmatches);
	}

	/**
	 * Comparator ordering matches by score, then by repository id, feature id and name type.
	 */
	private static final class MatchComparator implements Comparator<Match> {

		/**
		 * Compare two matches.
		 * 
		 * @param arg0
		 *            first match.
		 * @param arg1
		 *            second match.
		 * @return a positive value if arg0 sorts after arg1, 0 if they are equal, a negative value if arg0 sorts
		 *         before arg1. Higher scores sort first.
		 */
		public int compare(final Match arg0, final Match arg1) {
			final AdminFeatureBean bean0 = arg0.getAdminFeatureBean();
			final AdminFeatureBean bean1 = arg1.getAdminFeatureBean();

			// first comparison according to the score
			final int scoreComp = MatchComparatorAccordingScore.INSTANCE.compare(arg0, arg1);
			if (scoreComp != 0) {
				return scoreComp;
			}

			// second comparison according to the featureId
			final FeatureIdentifier featureIdentifier0 = bean0.getFeatureIdentifier();
			final FeatureIdentifier featureIdentifier1 = bean1.getFeatureIdentifier();

			// Ties in score are broken by ascending repository id first, then feature id.
			final int repoIdComp = featureIdentifier0.getRepositoryId().compareTo(featureIdentifier1.getRepositoryId());
			if (repoIdComp != 0) {
				return repoIdComp;
			}

			final int featureIdComp = featureIdentifier0.getFeatureId().compareTo(featureIdentifier1.getFeatureId());
			if (featureIdComp != 0) {
				return featureIdComp;
			}

			// third comparison according the name type.
			final int nameTypeComp = new FeatureNameTypeComparator().compare(bean0.getNameType(), bean1.getNameType());
			if (nameTypeComp != 0) {
				return nameTypeComp;
			}

			return 0;
		}
	}

	static final class MatchComparatorAccordingScore implements Comparator<Match> {

		static final Comparator<Match> INSTANCE = new MatchComparatorAccordingScore();

		private MatchComparatorAccordingScore() {
			// Nothing to do here
		}

		/**
		 * Compare two {@link Match}es.
		 * 
		 * @param arg0
		 *            The first match to compare.
		 * @param arg1
		 *            The second match to compare.
		 * @return 1 if match 1 has lower score. 0 if both matches have the same score. -1 if match 1 has higher score.
		 */
		public int compare(final Match arg0, final Match arg1) {
			// signum keeps small differences from truncating to 0 in the int cast. Example: 0.8
			// against 0.3 gives -0.5, so -1, and the higher score sorts first.
			return (int) Math.signum(arg1.getScore() - arg0.getScore());
		}
	}

	/**
	 * Compares {@link Match}es according to their geographical feature id.
	 */
	static final class MatchComparatorAccordingFeatureId implements Comparator<Match> {

		/**
		 * Compares feature ids only, so equal feature ids from different repositories compare as
		 * equal.
		 */
		static final Comparator<Match> INSTANCE = new MatchComparatorAccordingFeatureId();

		private MatchComparatorAccordingFeatureId() {
			// Nothing to do here
		}

		/**
		 * @param arg0
		 *            The first match to compare.
		 * @param arg1
		 *            The two match to compare.
		 * @return Negative integer, zero, or a positive integer as this match is less than, equal to, or greater than
		 *         the specified match.
		 */
		public int compare(final Match arg0, final Match arg1) {
			final AdminFeatureBean bean0 = arg0.getAdminFeatureBean();
			final AdminFeatureBean bean1 = arg1.getAdminFeatureBean();

			final FeatureIdentifier featureIdentifier0 = bean0.getFeatureIdentifier();
			final FeatureIdentifier featureIdentifier1 = bean1.getFeatureIdentifier();
			final int featureIdComp = featureIdentifier0.getFeatureId().compareTo(featureIdentifier1.getFeatureId());
			return featureIdComp;
		}
	}

	/**
	 * Compares {@link Match} groups according to their first match/bean score.
	 */
	static final class MatchGroupComparatorByScore implements Comparator<Match[]> {

		static final Comparator<Match[]> INSTANCE = new MatchGroupComparatorByScore();

		private MatchGroupComparatorByScore() {
			// Nothing to do here
		}

		/**
		 * Compare two match groups.
		 * 
		 * @param arg0
		 *            The first group to compare.
		 * @param arg1
		 *            The second group to compare.
		 * @return 1 if group 0 has lower score. 0 if both groups have the same score. -1 if group 0 has higher score.
		 */
		public int compare(final Match[] arg0, final Match[] arg1) {
			// Only the first element is compared, so groups must not be empty, which
			// getGroupedMatches guarantees.
			return MatchComparatorAccordingScore.INSTANCE.compare(arg0[0], arg1[0]);
		}
	}
}
