/*
 * Builds a geometries repository by pairing a Lucene index, unzipped from the classpath, with a
 * spatial index read by SpatialIndexLoader, and wraps both in a LuceneRepository tagged "NAVTEQ".
 * Each create call loads both resources again, so callers that want one shared repository must
 * keep the result.
 */
package com.sap.geo.repository.geometries.navteq.levels012c;

import com.sap.geo.lucene.commons.PrebuiltIndexHelper;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.repository.geometries.GeometriesRepository;
import com.sap.geo.repository.geometries.lucene.LuceneRepository;
import com.sap.geo.repository.geometries.spatial.SpatialIndex;

import java.io.IOException;

import org.apache.lucene.store.Directory;

public class NavteqGeometriesLevels012cFactory {

	public static final String INDEX_ZIP_LOCATION = "com/sap/geo/repository/geometries/navteq/levels012c";

	private NavteqGeometriesLevels012cFactory() {

	}

	public static GeometriesRepository create(boolean inMemory) {
		// Passes a null maxCachedLevel, which LuceneRepository receives unchanged.
		return create(inMemory, null);
	}

	public static GeometriesRepository create(boolean inMemory, GeoAdminLevel maxCachedLevel) {
		Directory directory;
		try {
			directory = PrebuiltIndexHelper.readZipIndex(NavteqGeometriesLevels012cFactory.class.getClassLoader(),
					INDEX_ZIP_LOCATION);
		} catch (IOException e) {
			// Wraps the checked exception so create can be called without a throws clause.
			throw new RuntimeException("I/O error while loading Lucene index.", e);
		}

		// Runs only after the Lucene directory has loaded, because an I/O failure above ends the
		// method first.
		SpatialIndex spatialIndex = SpatialIndexLoader.getSpatialIndex();

		return new LuceneRepository("NAVTEQ", maxCachedLevel, directory, inMemory, spatialIndex,
				true);

	}
}
