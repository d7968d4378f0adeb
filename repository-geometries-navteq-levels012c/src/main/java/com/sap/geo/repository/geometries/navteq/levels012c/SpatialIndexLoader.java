/*
 * Reads the spatial index text file from the classpath into a SpatialIndex, closing the stream
 * whether construction succeeds or fails.
 */
package com.sap.geo.repository.geometries.navteq.levels012c;

import com.sap.geo.repository.geometries.spatial.SpatialIndex;
import com.sap.tracelog.DevTrace;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class SpatialIndexLoader {

    /**
     * The leading slash makes getResource resolve this path from the classpath root, not relative
     * to this class's package.
     */
    private static final String INDEX_FILE = "/com/sap/geo/repository/geometries/navteq/levels012c/spatialIndex.txt";

    private SpatialIndexLoader() {

    }

    public static SpatialIndex getSpatialIndex() {
        URL url = SpatialIndexLoader.class.getResource(INDEX_FILE);
        InputStream indexIs = null;
        try {
            indexIs = url.openStream();
            return new SpatialIndex(indexIs);
        } catch (IOException e) {
            // Rethrows as unchecked so callers such as the factory need no throws clause.
            throw new RuntimeException("I/O error while loading spatial index.", e);
        } finally {
            try {
                if (indexIs != null) {
                    indexIs.close();
                }
            } catch (IOException e) {
                // A close failure is only logged, so it never replaces the returned index or the
                // exception already being thrown.
                DevTrace.Error(e, "I/O error while closing the stream.");
            }
        }
    }
}
