/*
 * Holds the per-element match lists for one input column plus the column's metadata, and applies
 * column-wide steps to every element: sorting, trimming to the result limits, and inferring which
 * admin level the column most likely holds. setInteferedAdminLevelMetadata reads each element's
 * best admin levels, so its answer depends on any sorting and trimming done before it. It writes
 * into the metadata object passed to the constructor, so that object must be non-null before it is
 * called.
 */
package com.sap.geo.services.names.search;

import com.sap.geo.model.hierarchy.GeoAdminLevel;

import java.util.ArrayList;
import java.util.List;

public class ColumnResults {

	private final List<ElementResults> results_;
	private final ColumnResultsMetadata metadata_;

	/**
	 * Only the results list is checked for null; a null metadata is stored and fails later, when
	 * an admin level is inferred.
	 */
	public ColumnResults(List<ElementResults> elementResultsList, ColumnResultsMetadata metadata) {
		if(elementResultsList == null) {
			throw new IllegalArgumentException("Cannot set a null results list.");
		}
		results_ = elementResultsList;
		metadata_ = metadata;
	}
	
	public List<ElementResults> getElementsResults()
	{
		return results_;
	}
	
	public ColumnResultsMetadata getMetadata() {
		return metadata_;
	}
	
	/**
	 * Sorts each element's matches by descending score; selectMaxResults and getBestAdminLevels
	 * rely on this order.
	 */
	public void sortResults()
	{
		for(ElementResults result : results_)
		{
			result.sortMatches();
		}
	}
	
	public void selectMaxResults(int maxGroupResultsCount, int maxResultsCount)
	{
		for(ElementResults result : results_)
		{
			result.selectMaxResults(maxGroupResultsCount, maxResultsCount);
		}
	}
	
	/**
	 * Votes across elements: an element whose top-score tie spans n levels gives each level 1/n.
	 * The level with the highest share of all elements wins, and elements with no matches still
	 * count in the total.
	 */
	public void setInteferedAdminLevelMetadata()
	{
		
		List<AdminLevelStatistics> adminLevelStats = new ArrayList<AdminLevelStatistics>();
		
		for(ElementResults result : results_)
		{
			List<GeoAdminLevel> bestAdminLevels = result.getBestAdminLevels();
			for(GeoAdminLevel bestAdminLevel : bestAdminLevels)
			{
				boolean founded = false;
				for(AdminLevelStatistics adminLevelStat : adminLevelStats)
				{
					if(adminLevelStat.adminLevel_.equals(bestAdminLevel))
					{
						founded = true;
						// Example with 4 elements: one ties levels A and B (0.5 each), two give A,
						// and one has no matches, so A reaches 2.5 and B 0.5.
						adminLevelStat.nbValuesContainingAdminLevel_ += (1.0/bestAdminLevels.size());
					}
				}
				if(!founded)
				{
					AdminLevelStatistics adminLevelStatistics = new AdminLevelStatistics(bestAdminLevel);
					adminLevelStatistics.nbValuesContainingAdminLevel_ += (1.0/bestAdminLevels.size());
					adminLevelStats.add(adminLevelStatistics);
				}
			}
		}
		
		int indexBestAdminLevel = 0;
		double bestPercentageAdminLevel = 0;
		for(int i = 0; i < adminLevelStats.size(); i++)
		{
			// Continuing the example, the total is 4, so A scores 62.5 and B 12.5; A is chosen.
			adminLevelStats.get(i).calculatePercentageMatching(results_.size());
			// The strict comparison keeps the earliest-seen level when two levels tie.
			if(adminLevelStats.get(i).percentage_ > bestPercentageAdminLevel)
			{
				bestPercentageAdminLevel = adminLevelStats.get(i).percentage_;
				indexBestAdminLevel = i;
			}
		}
		
		// An empty column, or one where no element has any match, yields no statistics and so a
		// null inferred level.
		if(adminLevelStats.size() == 0)
		{
			metadata_.setInferredAdminLevel(null);
		}
		else
		{
			metadata_.setInferredAdminLevel(adminLevelStats.get(indexBestAdminLevel).adminLevel_);
		}
	}
	
	
	
	/**
	 * Accumulates one admin level's fractional vote count and its percentage of all elements in
	 * the column.
	 */
	private final class AdminLevelStatistics
	{
		private GeoAdminLevel adminLevel_;
		private double nbValuesContainingAdminLevel_;
		private double percentage_;
		
		private AdminLevelStatistics(GeoAdminLevel adminLevel)
		{
			adminLevel_ = adminLevel;
		}
		
		private void calculatePercentageMatching(int total)
		{
			percentage_ = 100*nbValuesContainingAdminLevel_/total;
		}
	}
}
