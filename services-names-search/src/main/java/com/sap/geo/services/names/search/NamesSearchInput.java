/*
 * Collects the input columns for one search and makes sure they all have the same number of
 * elements. This lets element i of every column be read as one row. Columns keep the order in
 * which they are added, and getColumns gives a read-only view.
 */
package com.sap.geo.services.names.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamesSearchInput {

	private final List<InputColumn> columns_;

	public NamesSearchInput()
	{
		columns_ = new ArrayList<InputColumn>();
	}

	public void addColumn(InputColumn column)
	{
		if(column == null)
		{
			throw new IllegalArgumentException("Cannot add a null column.");
		}
		// Every added column is checked against the first one, so all columns end up with the
		// first column's length; the first column may have any length, including zero.
		if(columns_.size() > 0)
		{
			if(columns_.iterator().next().getElements().size() != column.getElements().size())
			{
				throw new IllegalArgumentException(
						"Added column has "+column.getElements().size()
						+" elements, whereas all previously added columns have "
						+ columns_.iterator().next().getElements().size()
						+" elements. All columns must have the same number of elements.");
			}
		}
		columns_.add(column);

	}

	public List<InputColumn> getColumns()
	{
		return Collections.unmodifiableList(columns_);
	}

}
