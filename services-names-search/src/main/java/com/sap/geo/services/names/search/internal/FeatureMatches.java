/*
 * Groups search hits by feature and ranks the groups. compute walks the matches in order and
 * appends a bean to the last group when its feature identifier equals that group's; otherwise it
 * starts a new group. Only adjacent hits merge, so a feature whose hits are not contiguous yields
 * several groups. Each group takes its identity, level and name type from its first bean. The
 * groups are then sorted by repository priority, then level gap, then name type.
 */
package com.sap.geo.services.names.search.internal;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.repository.names.AdminFeatureBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Gathers all matches ({@link AdminFeatureBean}) to a given feature
 * and provides the first feature bean (usually the strongest match).
 */
final class FeatureMatches {

    private final List<AdminFeatureBean> beans_ = new ArrayList<AdminFeatureBean>();

    private final double score_;

    FeatureMatches(AdminFeatureBean bean, String originalName) {
        add(bean);
        // The score comes only from the first bean's name compared with the searched name; beans
        // added later do not change it.
        score_ = StringMatchScoring.optimalStringAlignmentDistancePercentage(bean.getNameValue(), originalName);
    }

    FeatureMatches(List<AdminFeatureBean> beans) {
        beans_.addAll(beans);
        // A fixed full score with no string comparison. An empty list would make every getFirst*
        // call throw.
        score_ = 100d;
    }

    private void add(AdminFeatureBean bean) {
        beans_.add(bean);
    }

    AdminFeatureBean getFirstBean() {
        // The first bean is the one that opened the group, that is, the earliest of its hits in
        // match order.
        return beans_.get(0);
    }

    String getFirstNameType() {
        return getFirstBean().getNameType();
    }

    String getFirstNameValue() {
        return getFirstBean().getNameValue();
    }

    String getFirstNameLang() {
        return getFirstBean().getNameLang();
    }

    FeatureIdentifier getFeatureIdentifier() {
        return getFirstBean().getFeatureIdentifier();
    }

    FeatureIdentifier getParentFeatureIdentifier() {
        return getFirstBean().getParentIdentifier();
    }

    GeoAdminLevel getAdminLevel() {
        return getFirstBean().getAdminLevel();
    }

    String getOriginalSearchedName() {
        return getFirstBean().getOriginalSearchedName();
    }

    double getScore() {
        return score_;
    }

    public static ArrayList<FeatureMatches> compute(Match[] matches, List<String> priorityRepository,
            GeoHierarchy hierarchy, String originalName) {
        ArrayList<FeatureMatches> ret = new ArrayList<FeatureMatches>();
        for (Match match : matches) {
            AdminFeatureBean bean = match.getAdminFeatureBean();
            // Only the most recent group is checked, which is why merging needs a feature's hits
            // to be adjacent.
            FeatureMatches previous = ret.isEmpty() ? null : ret.get(ret.size() - 1);
            if (previous != null && previous.getFeatureIdentifier().equals(bean.getFeatureIdentifier())) {
                previous.add(bean);
            } else {
                ret.add(new FeatureMatches(bean, originalName));
            }
        }
        // The comparator never looks at score_. Collections.sort is stable, so groups that compare
        // equal keep their match order.
        Collections.sort(ret, new FeatureMatchesComparator(priorityRepository, hierarchy));
        return ret;
    }

    private static final class FeatureMatchesComparator implements Comparator<FeatureMatches> {

        private List<String> priorityRepository_;

        private GeoHierarchy hierarchy_;

        private FeatureMatchesComparator(List<String> priorityRepository, GeoHierarchy hierarchy) {
            priorityRepository_ = priorityRepository;
            hierarchy_ = hierarchy;
        }

        public int compare(FeatureMatches o1, FeatureMatches o2) {
            // Repository priority applies only for a non-empty list, and a lower rank sorts first.
            // With priority ["A","B"], A ranks 0, B ranks 1 and any other repository ranks 2, so A
            // against B gives -1 and A sorts first.
            if (priorityRepository_ != null && priorityRepository_.size() != 0) {
                int repoPrioComp = rankPriorityRepository(o1.getFirstBean().getFeatureIdentifier().getRepositoryId());
                repoPrioComp -= rankPriorityRepository(o2.getFirstBean().getFeatureIdentifier().getRepositoryId());
                if (repoPrioComp != 0) {
                    return repoPrioComp;
                }
            }

            GeoAdminLevel o1Level = o1.getAdminLevel();
            GeoAdminLevel o2Level = o2.getAdminLevel();
            // If there is no hierarchy or either level is not in it, only the name types are
            // compared.
            if (hierarchy_ == null || !(hierarchy_.contains(o1Level) && hierarchy_.contains(o2Level))) {
                // At least one of the administration levels is not known, don't compare them.
                int nameTypeComp = new FeatureNameTypeComparator().compare(o1.getFirstNameType(), o2.getFirstNameType());
                if (nameTypeComp != 0) {
                    return nameTypeComp;
                }
                return 0;
            } else {
                // The negated gap from the hierarchy decides the order; a zero gap falls through
                // to the name types.
                int gap = -hierarchy_.gapBetweensLevels(o1Level, o2Level);
                if (gap != 0) {
                    return gap;
                } else {
                    // Same gap, use the nametypes to order the features.
                    int nameTypeComp = new FeatureNameTypeComparator().compare(o1.getFirstNameType(),
                            o2.getFirstNameType());
                    if (nameTypeComp != 0) {
                        return nameTypeComp;
                    }
                    return 0;
                }
            }
        }

        /**
         * The rank is the id's index in the priority list, and the first index wins for
         * duplicates. A null or unlisted id gets the list size, so it ranks after every listed
         * repository.
         */
        private int rankPriorityRepository(String repositoryId) {
            if (repositoryId == null) {
                return priorityRepository_.size();
            } else {
                int i = 0;
                for (String repoId : priorityRepository_) {
                    if (repositoryId.equals(repoId)) {
                        return i;
                    }
                    i++;
                }
                return i;
            }
        }
    }
}
