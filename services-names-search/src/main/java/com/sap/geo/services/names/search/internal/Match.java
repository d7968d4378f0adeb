/*
 * Pairs a bean rebuilt from an index hit with that hit's float score; FeatureMatches.compute reads
 * only the bean.
 */
package com.sap.geo.services.names.search.internal;

import com.sap.geo.repository.names.AdminFeatureBean;

/**
 * Content built from a {@link org.apache.lucene.document.Document} hit.
 */
class Match {

    private final AdminFeatureBean bean_;

    private final float score_;

    Match(AdminFeatureBean bean, float score) {
        bean_ = bean;
        score_ = score;
    }

    AdminFeatureBean getAdminFeatureBean() {
        return bean_;
    }

    float getScore() {
        return score_;
    }
}
