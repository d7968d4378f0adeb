/*
 * Holds one column of input strings to search, together with optional metadata such as an expected
 * admin level.
 */
package com.sap.geo.services.names.search;

import java.util.Collections;
import java.util.List;

public class InputColumn {

	private final List<String> elements_;
	private final InputColumnMetadata metadata_;

	public InputColumn(List<String> elements, InputColumnMetadata metadata) {
		if(elements == null) {
			throw new IllegalArgumentException("Cannot create a column with a null list of elements.");
		}
		
		// The read-only view blocks changes made through this class, but changes the caller makes
		// to the original list still show through.
		elements_ = Collections.unmodifiableList(elements);
		metadata_ = metadata;
	}
	
	public List<String> getElements()
	{
		return elements_;
	}
	
	public InputColumnMetadata getMetadata() {
		return metadata_;
	}

}
