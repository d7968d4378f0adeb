/*
 * Collects the per-column results of a search in order and exposes them as a read-only view.
 */
package com.sap.geo.services.names.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamesSearchResults {

	private List<ColumnResults> columns_;

	public NamesSearchResults() {
		this.columns_ = new ArrayList<ColumnResults>();
	}
	
	public List<ColumnResults> getColumnResults() {
		return Collections.unmodifiableList(columns_);
	}
	
	/**
	 * Appends all entries in order; a null list throws, and earlier columns are kept.
	 */
	public void addAllColumnsResults(List<ColumnResults> columns) 
	{
		this.columns_.addAll(columns);
	}
}
