/*
 * Holds the matches for one input value and works on them by score. sortMatches puts the highest
 * scores first, and selectMaxResults and getBestAdminLevels both assume that order. Every match
 * must carry a Double under SCORE, and getBestAdminLevels also reads ADMINLEVEL.
 */
package com.sap.geo.services.names.search;

import com.sap.geo.model.hierarchy.GeoAdminLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ElementResults {

	private List<MatchingFeatureView> matches_;

	public ElementResults(List<MatchingFeatureView> matches) {
		matches_ = matches;
	}
	
	public List<MatchingFeatureView> getMatchingFeatureViews()
	{
		return matches_;
	}

	public void sortMatches()
	{
		Collections.sort(matches_, MatchingFeatureViewComparatorScore.INSTANCE);

	}
	
	/**
	 * Keeps a prefix of the sorted matches, ending before the first match of the score group past
	 * maxGroupResultsCount or once maxResultsCount matches are kept. Example: scores 9,9,8,7,7
	 * with limits 2 and 10 keep 9,9,8; with limits 5 and 2 they keep 9,9.
	 */
	public void selectMaxResults(int maxGroupResultsCount, int maxResultsCount)
	{
		List<MatchingFeatureView> finalMatchList = new LinkedList<MatchingFeatureView>();
		int nbGroup = 0;
		Double currentScore = null;
		for(MatchingFeatureView match : matches_)
		{
			Double score = (Double) match.getProperty(OutputOption.SCORE);
			// The first match always opens group 1, because currentScore starts as null.
			if(!(score.equals(currentScore)))
			{
				nbGroup++;
			}
			currentScore = score;
			if(nbGroup > maxGroupResultsCount)
			{
				break;
			}
			finalMatchList.add(match);
			if(finalMatchList.size() >= maxResultsCount)
			{
				break;
			}
		}
		matches_ = finalMatchList;
	}
	
	/**
	 * Returns the admin level of every match tied with the first match's score, or an empty list
	 * when there are no matches.
	 */
	public List<GeoAdminLevel> getBestAdminLevels()
	{
		List<GeoAdminLevel> bestAdminLevels = new ArrayList<GeoAdminLevel>();
		if(matches_.size() == 0)
		{
			return bestAdminLevels;
		}
		
		Double currentScore = (Double) matches_.get(0).getProperty(OutputOption.SCORE);
		for(MatchingFeatureView match : matches_)
		{
			Double score = (Double) match.getProperty(OutputOption.SCORE);
			if(!(score.equals(currentScore)))
			{
				break;
			}
			bestAdminLevels.add((GeoAdminLevel) match.getProperty(OutputOption.ADMINLEVEL));
		}
		return bestAdminLevels;
	}

	static final class MatchingFeatureViewComparatorScore implements Comparator<MatchingFeatureView>
	{

		static final Comparator<MatchingFeatureView> INSTANCE = new MatchingFeatureViewComparatorScore();

		private MatchingFeatureViewComparatorScore() {}

		@Override
		public int compare(MatchingFeatureView arg0, MatchingFeatureView arg1) {
			if (arg0 == null)
				return 1;
			if (arg1 == null)
				return -1;
			// Sorts in descending score order, with nulls last; signum turns any difference, such
			// as 0.3, into -1, 0 or 1.
			return (int)Math.signum(((Double)arg1.getProperty(OutputOption.SCORE)) - ((Double)arg0.getProperty(OutputOption.SCORE)));
		}

	}
	
}
