/*
 * Infers one administrative level shared by the results of several searched values, and reorders
 * each value's feature views to suit it. mapResults must be called once per value, then
 * calculateAdminLevelStats, then process or getBestAdminLevel. The statistics count, for each
 * admin level, how many values have a match at that level in their first match list, as a
 * percentage of all values. process takes the level with the highest percentage, moves matching
 * views to the front of each value's first view list, and returns that level only if no value
 * points to a different one. The lists passed to mapResults are held by reference and changed in
 * place.
 */
package com.sap.geo.services.names.search.internal;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.services.names.search.MatchingFeatureView;
import com.sap.geo.services.names.search.OutputOption;

import java.util.ArrayList;
import java.util.List;

class SearchImprovement {

    /**
     * One container per mapResults call, in call order.
     */
    private List<ResultContainer> results_ = new ArrayList<ResultContainer>();
    /**
     * One entry per distinct admin level seen in any value's first match list.
     */
    private List<AdminLevelStatistics> commonsAdminLevel_ = new ArrayList<AdminLevelStatistics>();
    /**
     * Number of values mapped; this is the denominator for every percentage.
     */
    private int nbValues_;

    void mapResults(List<List<FeatureMatches>> featureMatchesList, List<List<MatchingFeatureView>> matchingFeaturesBestScores) {
        nbValues_++;
        results_.add(new ResultContainer(featureMatchesList, matchingFeaturesBestScores));
    }

    /**
     * Only featureMatchesList_.get(0) of each value is examined. Example: three values where level
     * X appears in the first lists of two of them gives 2 counts and 100*2/3 ≈ 66.7%. A value
     * listing X several times still counts once, because adminLevelMatchs_ records which stats it
     * has already incremented.
     */
    public void calculateAdminLevelStats() {
        //inferer le fromAdminLevel
        AdminLevelStatistics als;

        for (ResultContainer result : results_) {
            List<FeatureMatches> matches = result.featureMatchesList_.get(0);
            for (FeatureMatches match : matches) {
                GeoAdminLevel adminLevel = match.getAdminLevel();
                als = getAdminLevelStats(adminLevel, commonsAdminLevel_);
                if (als == null) {
                    als = new AdminLevelStatistics(match.getAdminLevel());
                    commonsAdminLevel_.add(als);
                }

                //ne pas prendre en compte les adminLevel dupliqués
                if (als != null && !result.adminLevelMatchs_.contains(als)) {
                    als.nbValuesContainingAdminLevel_++;
                    result.adminLevelMatchs_.add(als);
                }
            }
        }

        // With no mapped values this list is empty, so a division by a zero nbValues_ cannot
        // happen.
        for (AdminLevelStatistics als2 : commonsAdminLevel_) {
            als2.calculatePercentageMatching(nbValues_);
        }
    }

    /**
     * Returns null when no level has a percentage above 0. Each value is checked against the best
     * level within its first two match lists, and any value whose resulting level differs makes
     * the result null. The reordering of views still happens for every value.
     */
    public GeoAdminLevel process() {
        //inferer le fromAdminLevel
        boolean bestAdminLevelIsInferredAdminLevel = true;
        AdminLevelStatistics bestAdminLevel = getBestAdminLevelStats();
        if (bestAdminLevel == null) {
            return null;
        }

        GeoAdminLevel adminLevelKeep = bestAdminLevel.adminLevel_;
        for (ResultContainer result : results_) {
            GeoAdminLevel currentAdminLevel = checkOrderingWithBestAdminLevel(result, adminLevelKeep, 2);
            if (currentAdminLevel != null && !(currentAdminLevel == adminLevelKeep)) {
                bestAdminLevelIsInferredAdminLevel = false;
            }
        }

        return bestAdminLevelIsInferredAdminLevel ? adminLevelKeep : null;
    }


    /**
     * Scans at most maxLevel match lists, stopping at the first list that holds matches at
     * adminLevelFirst, and collects those features' identifiers. Example: lists [[A at COUNTRY],
     * [B at CITY]] with CITY gives no match at i=0, then a match at i=1, so the result is CITY and
     * B's view moves to the front of view list 0. With no match, the level of the first entry of
     * the last non-empty scanned list is returned.
     */
    private GeoAdminLevel checkOrderingWithBestAdminLevel(ResultContainer result, GeoAdminLevel adminLevelFirst, int maxLevel) {
        if (result.featureMatchesList_.get(0).isEmpty()) {
            return null;
        }

        //on cherche l'id du meilleur adminlevel
        List<FeatureIdentifier> featureIdFirst = new ArrayList<FeatureIdentifier>();
        GeoAdminLevel currentAdminLevel = null;
        int i = 0;
        while (featureIdFirst.isEmpty() && i < result.featureMatchesList_.size() && i < maxLevel) {
            if (!result.featureMatchesList_.get(i).isEmpty()) {
                currentAdminLevel = result.featureMatchesList_.get(i).get(0).getAdminLevel();
            }
            for (FeatureMatches featureMatches : result.featureMatchesList_.get(i)) {
                if (featureMatches.getAdminLevel().equals(adminLevelFirst)) {
                    if (featureIdFirst.isEmpty()) {
                        currentAdminLevel = featureMatches.getAdminLevel();
                    }

                    featureIdFirst.add(featureMatches.getFirstBean().getFeatureIdentifier());
                }
            }

            i++;
        }

        //on chope tous les maching feature views a remonter
        List<MatchingFeatureView> mfvToMove = new ArrayList<MatchingFeatureView>();
        // i is at least 1 here, because list 0 is non-empty and the loop ran once; i-1 is the last
        // list scanned.
        for(MatchingFeatureView mfv : result.matchingFeaturesViews_.get(i-1)) {
            FeatureIdentifier identifier = (FeatureIdentifier) mfv.getProperty(OutputOption.FEATURE_IDENTIFIER);
            if(identifier != null) {
               for (FeatureIdentifier featId : featureIdFirst) {
                   if(identifier.equals(featId)) {
                       mfvToMove.add(mfv);
                   }
               }
            }
        }

       //remonter tous les matching feature au debut de la liste
       int j = 0;
       for(MatchingFeatureView mfv : mfvToMove) {
            // The moved views go to positions 0, 1, … in their found order. When i-1 is 0, they
            // are moved within the same list.
            result.matchingFeaturesViews_.get(i-1).remove(mfv);
            result.matchingFeaturesViews_.get(0).add(j, mfv);
            j++;
       }

       return currentAdminLevel;
    }

    /**
     * Requires calculateAdminLevelStats to have run; before that every percentage is 0 and the
     * result is null.
     */
    public GeoAdminLevel getBestAdminLevel() {
        AdminLevelStatistics bestAdminLevelStats = getBestAdminLevelStats();
        if (bestAdminLevelStats == null) {
            return null;
        }
        return bestAdminLevelStats.adminLevel_;
    }

    /**
     * The strict comparison keeps the earliest-seen level on ties and never selects a level at 0%.
     */
    private AdminLevelStatistics getBestAdminLevelStats() {
        AdminLevelStatistics ret = null;
        double maxfound = 0d;
        for (AdminLevelStatistics als : commonsAdminLevel_) {
            if (als.percentageMatching_ > maxfound) {
                maxfound = als.percentageMatching_;
                ret = als;
            }
        }
        return ret;
    }

    private AdminLevelStatistics getAdminLevelStats(GeoAdminLevel adminLevel, List<AdminLevelStatistics> list) {
        for (AdminLevelStatistics als : list) {
            if (als.adminLevel_ != null && als.adminLevel_.equals(adminLevel)) {
                return als;
            }
        }

        return null;
    }


    /**
     * Holds one value's match and view lists, plus the stats already counted for that value so
     * duplicates are skipped.
     */
    private class ResultContainer {
        private List<List<FeatureMatches>> featureMatchesList_;
        private List<List<MatchingFeatureView>> matchingFeaturesViews_;
        private List<AdminLevelStatistics> adminLevelMatchs_;

        ResultContainer(List<List<FeatureMatches>> featureMatchesList, List<List<MatchingFeatureView>> matchingFeaturesViews) {
            adminLevelMatchs_ = new ArrayList<AdminLevelStatistics>();
            featureMatchesList_ = featureMatchesList;
            matchingFeaturesViews_ = matchingFeaturesViews;
        }
    }

    /**
     * Equality depends only on adminLevel_, so list contains() lookups find stats by level.
     */
    private final class AdminLevelStatistics {
        private GeoAdminLevel adminLevel_;
        private int nbValuesContainingAdminLevel_;
        private double percentageMatching_;

        private AdminLevelStatistics(GeoAdminLevel adminLevel) {
            this.adminLevel_ = adminLevel;
        }

        private void calculatePercentageMatching(int total) {
            percentageMatching_ = 100d * nbValuesContainingAdminLevel_ / (total);
        }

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
            AdminLevelStatistics other = (AdminLevelStatistics) obj;
            if (adminLevel_ == null) {
                if (other.adminLevel_ != null) {
                    return false;
                }
            } else if (!adminLevel_.equals(other.adminLevel_)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return adminLevel_.hashCode();
        }
    }
}
