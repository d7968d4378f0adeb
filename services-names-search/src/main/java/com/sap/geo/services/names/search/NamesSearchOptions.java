/*
 * Mutable settings for a search: result limits, output options, fuzzy matching, the hierarchy to
 * use, and whether an invalid context is ignored. The constructor sets both limits to 5 and
 * requests score, feature identifier and admin level. Later addOutputOption calls append to that
 * list.
 */
package com.sap.geo.services.names.search;

import com.sap.geo.model.hierarchy.GeoHierarchy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamesSearchOptions {

	/**
	 * Null stands for no limit, so the limit getters may return null and callers must handle that
	 * before unboxing.
	 */
	public static final Integer UNLIMITED_RESULTS_COUNT = null;

	public static final Integer DEFAULT_MINIMAL_GROUP_RESULTS_COUNT = 5;
	public static final Integer DEFAULT_MINIMAL_RESULTS_COUNT = 5;

	private GeoHierarchy geoHierarchy_;

	private List<OutputOption> returnedOptions_;
	private boolean ignoreInvalidContext_;
	private boolean useFuzzySearch_;
	private Integer maxResultsCount_;
	private Integer maxGroupResultsCount_;

	public NamesSearchOptions()
	{
		maxResultsCount_ = DEFAULT_MINIMAL_RESULTS_COUNT;
		maxGroupResultsCount_ = DEFAULT_MINIMAL_GROUP_RESULTS_COUNT;
		returnedOptions_ = new ArrayList<OutputOption>();
		useFuzzySearch_ = false;
		// SCORE and ADMINLEVEL are among the defaults; ElementResults casts those two properties
		// when it ranks and trims matches.
		addOutputOption(OutputOption.SCORE);
		addOutputOption(OutputOption.FEATURE_IDENTIFIER);
		addOutputOption(OutputOption.ADMINLEVEL);
	}

	public boolean ignoreInvalidContext()
	{
		return ignoreInvalidContext_;
	}

	public void setMaxGroupResultsCount(Integer count) {
		// Because the constant is null, the first test is a null check: null is accepted as
		// unlimited, while 0 or a negative value throws.
		if (count != UNLIMITED_RESULTS_COUNT && count.intValue() < 1) {
			throw new IllegalArgumentException("The max count must either be greater than 0 or UNLIMITED_RESULTS_COUNT.");
		}
		maxGroupResultsCount_ = count;
	}
	
	public void setMaxResultsCount(Integer count) {
		if (count != UNLIMITED_RESULTS_COUNT && count.intValue() < 1) {
			throw new IllegalArgumentException("The max count must either be greater than 0 or UNLIMITED_RESULTS_COUNT.");
		}
		maxResultsCount_ = count;
	}
	
	public Integer getMaxGroupResultsCount() {
		return maxGroupResultsCount_;
	}
	
	public Integer getMaxResultsCount() {
		return maxResultsCount_;
	}

	public void setIgnoreInvalidContext(boolean ignoreInvalidContext)
	{
		ignoreInvalidContext_ = ignoreInvalidContext;
	}

	public void setFuzzySearch(boolean useFuzzySearch) {
		useFuzzySearch_ = useFuzzySearch;
	}

	public boolean isFuzzySearch()
	{
		return useFuzzySearch_;
	}

	public void setGeoHierarchy(GeoHierarchy hierarchy)
	{
		geoHierarchy_ = hierarchy;
	}

	public GeoHierarchy getHierarchy()
	{
		return geoHierarchy_;
	}

	/**
	 * Has no effect; it is kept only for its signature.
	 */
	@Deprecated
	public void setSortedByScore(boolean sortedByScore)
	{
		//do nothing, results are already sorted by score in ElementResults
	}

	/**
	 * Always reports true, whatever was passed to setSortedByScore.
	 */
	@Deprecated
	public boolean isSortedByScore()
	{
		return true;
	}

	/**
	 * Appends without checking for duplicates or null, so an option added twice appears twice.
	 */
	public void addOutputOption(OutputOption options)
	{
		returnedOptions_.add(options);
	}

	public List<OutputOption> getOutputOptions()
	{
		return Collections.unmodifiableList(returnedOptions_);
	}
}
