package com.sap.geo.repository.names;

import au.com.bytecode.opencsv.CSVReader;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.repository.names.exceptions.IndexingException;
import com.sap.tracelog.DevTrace;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.zip.GZIPInputStream;

/**
 * The IndexableByNames data object which loads the list of features contained
 * in a TSV file. The file must be accessible though a URL and it can be
 * gzipped.
 * 
 */
public class TSVIndexableByNames implements IndexableByNames {

	private final URL tsvURL_;
	private final boolean gzip_;
	private final String repoID_;
	private final URL timestampURL_;

	/**
	 * Constructor which takes a URL pointing to the TSV file which contains the
	 * data to be indexed.
	 * 
	 * @param tsvURL
	 *            the URL pointing to an accessible TSV file.
	 */
	public TSVIndexableByNames(final URL tsvURL, final String repoID, URL timestampURL) {
		this(tsvURL, false, repoID, timestampURL);
	}

	/**
	 * Constructor to use based on whether the contained file is compressed or
	 * not.
	 * 
	 * @param tsvURL
	 *            the URL pointing to an accessible TSV file.
	 * @param gzip
	 *            if true, the file is considered to be gzipped
	 */
	public TSVIndexableByNames(final URL tsvURL, final boolean gzip,
			final String repoID, URL timestampURL) {
		tsvURL_ = tsvURL;
		gzip_ = gzip;
		repoID_ = repoID;
		timestampURL_ = timestampURL;
	}

	@Override
	public Iterator<AdminFeatureBean> getFeaturesToIndex() {
		// Each call opens the file again, so every iterator starts at the first row.
		return new CSVITerator(tsvURL_, gzip_);
	}

	@Override
	public String getTimestamp() {
		InputStream is = null;
		BufferedReader bufferedReader = null;
		try {
			is = timestampURL_.openStream();
			bufferedReader = new BufferedReader(new InputStreamReader(is,
					Charset.forName("UTF-8")));
			String timestamp = "";
			String buffer;
			// Lines are joined without separators: "a\nb" gives "ab", and an empty file gives "".
			while (( buffer = bufferedReader.readLine()) != null) {
				timestamp += buffer; 
			}
			return timestamp;
		} catch (IOException e) {
			throw new IndexingException("I/O error while reading the timestamp.", e);
		} finally {
			 try {
				 if (bufferedReader != null) {
					 // Closing the buffered reader also closes is, and closing an already closed
					 // stream has no effect.
					 bufferedReader.close();
				 }
				if (is != null) {
					is.close();
				}
			 } catch (IOException e) {
				 DevTrace.Error(e, "I/O error while closing the reader.");
			 }
		}
	}

	private final class CSVITerator implements Iterator<AdminFeatureBean> {
		private static final String I_O_ERROR_WHILE_ITERATING_ON_NAMES = "I/O error while iterating on names.";
		private final CSVReader csvReader_;
		private String[] nextLine_;
		/**
		 * Null means the next row is not read yet. Caching the answer keeps repeated hasNext calls
		 * from consuming rows.
		 */
		private Boolean hasNext_; // has more than 1 state: undefined, true,
									// false

		private CSVITerator(final URL tsvURL, final boolean gzip) {
			csvReader_ = initCSVReader(tsvURL, gzip);
		}

		private CSVReader initCSVReader(final URL tsvURL, final boolean gzip) {
			BufferedReader reader = null;
			InputStream is = null;
			try {
				is = tsvURL.openStream();
				// is is reassigned only after GZIPInputStream's constructor succeeds, so on a bad
				// gzip header the raw stream is still the one closed below.
				if (gzip) {
					is = new GZIPInputStream(is);
				}
				reader = new BufferedReader(new InputStreamReader(is,
						Charset.forName("UTF-8")));
			} catch (IOException e) {
				closeReader(reader);
				closeReader(is);
				throw new IndexingException(
						I_O_ERROR_WHILE_ITERATING_ON_NAMES, e);
			}
			// Rows are tab-separated and decoded as UTF-8.
			return new CSVReader(reader, '\t');
		}

		private void closeReader(final Closeable reader) {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					DevTrace.Error(e, "I/O error while closing the reader.");
				}
			}
		}

		@Override
		protected void finalize() throws Throwable {
			try {
				closeReader(csvReader_);
			} finally {
				super.finalize();
			}
		}

		@Override
		public boolean hasNext() {
			if (hasNext_ != null) {
				return hasNext_;
			}

			try {
				nextLine_ = csvReader_.readNext();
				hasNext_ = nextLine_ != null;
			} catch (IOException e) {
				throw new IndexingException(
						I_O_ERROR_WHILE_ITERATING_ON_NAMES, e);
			}
			// hasNext_ stays false from here on, so the closed reader is never read again.
			if (!hasNext_) {
				// the reading is over, let's clean the resources
				closeReader(csvReader_);
			}
			return hasNext_;
		}

		@Override
		public AdminFeatureBean next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			} else {
				// Clearing the cache makes the following hasNext read a fresh row.
				hasNext_ = null;
			}

			final AdminFeatureBean afb;
			try {
				afb = createBean(nextLine_);
			} catch (RuntimeException e) {
				// the row cannot be read, the iteration stops here: let's clean the resources
				closeReader(csvReader_);
				throw e;
			}

			return afb;
		}

		/**
		 * Columns: feature id ; parent id ; admin level ; name ; language ;
		 * exonym ; transliteration ; name type
		 */
		private AdminFeatureBean createBean(final String[] nextLine) {
			// A row needs at least eight columns, or this throws ArrayIndexOutOfBoundsException.
			// That and an unknown level reach next as RuntimeException, which closes the reader.
			final AdminFeatureBean afb = new AdminFeatureBean();

			afb.setFeatureIdentifier(new FeatureIdentifier(nextLine[0],
					repoID_));

			final String parentId = csvToNullableString(nextLine[1]);
			if (parentId != null) {
				afb.setParentIdentifier(new FeatureIdentifier(parentId, repoID_));
			}

			// The level column must match a GeoAdminLevel constant name exactly, case included.
			final GeoAdminLevel level = GeoAdminLevel.valueOf(nextLine[2]);
			afb.setAdminLevel(level);

			// Name and name type keep empty strings. Only parent id, language and the two flags
			// map an empty column to null.
			afb.setNameValue(nextLine[3]);
			afb.setNameType(nextLine[7]);
			afb.setNameLang(csvToNullableString(nextLine[4]));
			afb.setExonym(csvToNullableBoolean(nextLine[5]));
			afb.setTransliteration(csvToNullableBoolean(nextLine[6]));

			return afb;
		}

		private int csvToInt(final String csvString) {
			return Integer.parseInt(csvString);
		}

		private String csvToNullableString(final String csvString) {
			if (csvString != null && csvString.length() == 0) {
				return null;
			} else {
				return csvString;
			}
		}

		/**
		 * Returns null for an empty string, otherwise the value parsed by
		 * Boolean.valueOf.
		 */
		private Boolean csvToNullableBoolean(final String csvString) {
			final Boolean booleanObject;
			if (csvString != null && csvString.length() == 0) {
				booleanObject = null;
			} else {
				// Boolean.valueOf gives true only for "true" in any letter case. Any other text,
				// null included, gives false.
				booleanObject = Boolean.valueOf(csvString);
			}
			return booleanObject;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException(
					"Remove is not supported by this iterator.");
		}
	}

}
