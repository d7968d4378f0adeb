package com.sap.geo.repository.names;

/**
 * A NamesRepository is a source of data which can be searched by names.
 */
public final class NamesRepository {

	private final IndexableByNames ibn_;

	/**
	 * Constructor which needs to take a IndexableByNames object which contains
	 * the data which must be indexed in this repository.
	 * 
	 * @param ibn
	 *            the object that contains the data to index
	 */
	public NamesRepository(final IndexableByNames ibn) {
		// Rejecting null here keeps getTimestamp from failing later through a null delegate.
		if (ibn == null) {
			throw new IllegalArgumentException(
					"IndexableByNames cannot be null.");
		}
		ibn_ = ibn;
	}

	/**
	 * Returns the IndexableByNames object that this repository is based on.
	 * 
	 * @return the IndexableByNames object
	 */
	public IndexableByNames getIndexableByNames() {
		return ibn_;
	}

	/**
	 * Returns the timestamp for this data.
	 * 
	 * @return the repository's timestamp
	 */
	public String getTimestamp() {
		// Delegates on every call, so the value follows the current state of the underlying data.
		return ibn_.getTimestamp();
	}
}
