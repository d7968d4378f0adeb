package com.sap.geo.services.names.search.internal;

import com.sap.geo.lucene.commons.FSUtils;

import java.io.File;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Index containing the {@link com.sap.geo.repository.names.AdminFeatureBean} objects in a single Lucene
 * {@link Directory}.
 */
class NamesIndex {

    private final Directory directory_;

    /**
     * Instantiates the index with a given Lucene {@link Directory}.
     * 
     * @param directory Lucene {@link Directory} storing the index.
     */
    NamesIndex(Directory directory) {
        // Rejected here so getDirectory never returns null.
        if (directory == null) {
            throw new IllegalArgumentException("Directory cannot be null.");
        }

        directory_ = directory;
    }

    /**
     * Returns the Lucene {@link Directory} storing the index.
     * 
     * @return Lucene {@link Directory} containing the index.
     */
    Directory getDirectory() {
        return directory_;
    }

    /**
     * Removes the index completely from the filesystem in case it is stored in an {@link FSDirectory}.
     */
    void release() {
        // Other Directory types are left untouched, since only a filesystem index has files to
        // delete. The directory is not closed here.
        if (directory_ instanceof FSDirectory) {
            File f = ((FSDirectory) directory_).getDirectory();
            FSUtils.deleteDir(f);
        }
    }
}
