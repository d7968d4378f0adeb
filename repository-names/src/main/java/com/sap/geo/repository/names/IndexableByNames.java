package com.sap.geo.repository.names;

import java.util.Iterator;

/**
 * Contains administrative features which are going to be indexed for being
 * searchable by names.
 */
public interface IndexableByNames {

	/**
	 * Returns the Iterator object which can iterate over all the features which
	 * need to be indexed.
	 * 
	 * @return the administrative features which need to be indexed
	 */
	public Iterator<AdminFeatureBean> getFeaturesToIndex();

	/**
	 * Returns a timestamp which indicates the state of this repository. When
	 * this timestamp changes, indexation upon this repo need to be
	 * re-performed.
	 * @return the timestamp
	 */
	public String getTimestamp();
	
}
