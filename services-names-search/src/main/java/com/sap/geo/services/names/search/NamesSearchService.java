/*
 * Entry points of the names search: a batch search, a single-feature lookup, and a release call.
 */
package com.sap.geo.services.names.search;

import com.sap.geo.model.hierarchy.FeatureIdentifier;

public interface NamesSearchService {
	public NamesSearchResults search(NamesSearchInput input, NamesSearchOptions options);
	public MatchingFeatureView getFeature(FeatureIdentifier id, NamesSearchOptions options);
	public void release();
}
