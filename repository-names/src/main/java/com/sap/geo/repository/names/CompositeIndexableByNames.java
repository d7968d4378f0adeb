package com.sap.geo.repository.names;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An IndexableByNames object composed of any number of other IndexableByNames
 * objects. The logic of concatenating items from the internal
 * IndexableByNames objects is lazily executed.
 */
public class CompositeIndexableByNames implements IndexableByNames {

	private final IndexableByNames[] ibns_;

	/**
	 * Constructor that takes a variable length arguments of
	 * IndexableByNames objects.
	 */
	public CompositeIndexableByNames(final IndexableByNames... ibns) {
		// Keeps the passed array itself, so a caller who later changes that array changes this
		// composite.
		ibns_ = ibns;
	}

	/**
	 * Constructor that takes a Collection of IndexableByNames objects.
	 */
	public CompositeIndexableByNames(
			final Collection<? extends IndexableByNames> ibns) {
		this(ibns.toArray(new IndexableByNames[0]));
	}

	@Override
	public Iterator<AdminFeatureBean> getFeaturesToIndex() {

		return new CompositeIterator();

	}

	@Override
	public String getTimestamp() {
		// Child timestamps are concatenated in order. An empty composite gives "", and a change in
		// any child changes the result.
		String finalTimestamp = "";

		for (IndexableByNames ibn : ibns_) {
			finalTimestamp += ibn.getTimestamp();
		}

		return finalTimestamp;
	}

	private class CompositeIterator implements Iterator<AdminFeatureBean> {

		private final Iterator<AdminFeatureBean>[] iterators_;
		private int currentIndex_;

		@SuppressWarnings("unchecked")
		public CompositeIterator() {
			// Every child's getFeaturesToIndex is called here, when iteration starts, not when
			// that child is reached.
			iterators_ = new Iterator[ibns_.length];
			for (int i = 0; i < ibns_.length; i++) {
				IndexableByNames ibn = ibns_[i];
				iterators_[i] = ibn.getFeaturesToIndex();
			}
		}

		@Override
		public boolean hasNext() {
			// Without this, iterators_[0] below would be out of bounds for an empty composite.
			if (ibns_.length == 0) {
				return false;
			}
			Iterator<AdminFeatureBean> current = iterators_[currentIndex_];
			boolean currentHasNext = current.hasNext();
			// Skips exhausted children but stops at the last one, so currentIndex_ stays in bounds
			// and only moves forward.
			while (!currentHasNext && currentIndex_ < iterators_.length - 1) {
				currentIndex_++;
				current = iterators_[currentIndex_];
				currentHasNext = current.hasNext();
			}
			return currentHasNext;
		}

		@Override
		public AdminFeatureBean next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}

			return iterators_[currentIndex_].next();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException(
					"Remove is not supported by this iterator.");
		}
	}

}
