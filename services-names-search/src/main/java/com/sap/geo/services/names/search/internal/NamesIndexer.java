package com.sap.geo.services.names.search.internal;

import com.sap.geo.repository.GeoRepository;
import com.sap.geo.repository.names.AdminFeatureBean;
import com.sap.geo.repository.names.IndexableByNames;
import com.sap.geo.repository.names.exceptions.IndexingException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

/**
 * Cares of creating a {@link NamesIndex} with a bunch of {@link IndexableByNames} repositories.
 */
class NamesIndexer {

    /**
     * Holds no state, so one instance can serve any number of indexing or loading calls.
     */
    NamesIndexer() {
    }

    /**
     * Creates a Lucene index in the file system with the {@link IndexableByNames} repositories of the given geo
     * repositories.
     * 
     * @param geoRepositories The geo repositories from which to create the index.
     * @param indexDir the index directory
     * @return the index
     */
    NamesIndex indexToFS(List<GeoRepository> geoRepositories, File indexDir) {
        // A path that exists but is not a directory is rejected. A missing directory is created
        // together with its parents before Lucene opens it.
        if (indexDir.exists() && !indexDir.isDirectory()) {
            throw new IllegalArgumentException(indexDir + " is not a directory.");
        }
        if (!indexDir.exists()) {
            boolean success = indexDir.mkdirs();
            if (!success) {
                throw new IndexingException("Failed to create the directory " + indexDir + " to store the index.");
            }
        }
        try {
            Directory directory = FSDirectory.open(indexDir);
            // On success the opened Directory belongs to the returned NamesIndex. It is closed
            // here only when indexing fails with an IndexingException, which is then rethrown
            // unchanged. An IOException from opening or closing becomes an IndexingException.
            try {
                return indexToDirectory(geoRepositories, directory);
            } catch (IndexingException e) {
                directory.close();
                throw e;
            }
        } catch (IOException e) {
            throw new IndexingException("Error while creating the index.", e);
        }
    }

    /**
     * Creates a Lucene index in the file system with a given {@link IndexableByNames} repository.
     * 
     * @param ibn The IndexableByNames from which to create the index.
     * @param indexDir the index directory
     * @return the index
     */
    @Deprecated
    NamesIndex indexToFS(IndexableByNames ibn, File indexDir) {
        // Same steps as the list-based indexToFS, but for a single IndexableByNames.
        if (indexDir.exists() && !indexDir.isDirectory()) {
            throw new IllegalArgumentException(indexDir + " is not a directory.");
        }
        if (!indexDir.exists()) {
            boolean success = indexDir.mkdirs();
            if (!success) {
                throw new IndexingException("Failed to create the directory " + indexDir + " to store the index.");
            }
        }
        try {
            Directory directory = FSDirectory.open(indexDir);
            try {
                return indexToDirectory(ibn, directory);
            } catch (IndexingException e) {
                directory.close();
                throw e;
            }
        } catch (IOException e) {
            throw new IndexingException("Error while creating the index.", e);
        }
    }

    /**
     * Creates a Lucene index in-memory with the {@link IndexableByNames} repositories of the given geo
     * repositories.
     * 
     * @param geoRepositories The geo repositories from which to create the index.
     * @return the index
     */
    NamesIndex indexToRAM(List<GeoRepository> geoRepositories) {
        // The RAMDirectory exists only through the returned NamesIndex. Nothing is written to
        // disk.
        Directory directory = new RAMDirectory();
        return indexToDirectory(geoRepositories, directory);
    }

    /**
     * Creates a Lucene index in-memory with an {@link IndexableByNames} repository.
     * 
     * @param ibn The IndexableByNames from which to create the index.
     * @return the index
     */
    @Deprecated
    NamesIndex indexToRAM(IndexableByNames ibn) {
        Directory directory = new RAMDirectory();
        return indexToDirectory(ibn, directory);
    }

    /**
     * Loads an index from a given directory (on filesystem) and optionally pulls it to RAM.
     * 
     * @param indexToRAM <code>true</code> if you want the index to be pulled from the directory to RAM.
     * @param indexDir the path to the directory storing the index.
     * @return the created index.
     */
    NamesIndex loadIndex(boolean indexToRAM, File indexDir) {
        try {
            Directory directory = FSDirectory.open(indexDir);
            // The on-disk segments are copied into a fresh RAMDirectory and merged by optimize.
            // The writer is closed in finally, which commits the copy before NamesIndex opens it.
            // From then on the returned index reads only the RAM copy.
            if (indexToRAM) {
                Directory ramDirectory = new RAMDirectory();
                IndexWriterConfig writerConfig = new IndexWriterConfig(Version.LUCENE_32, LuceneHelper.getAnalyzer());
                IndexWriter writer = new IndexWriter(ramDirectory, writerConfig);
                try {
                    writer.addIndexes(directory);
                    writer.optimize();
                } finally {
                    writer.close();
                }
                directory = ramDirectory;
            }
            return new NamesIndex(directory);
        } catch (IOException e) {
            // Load failures surface as a plain RuntimeException, not as IndexingException as in
            // the indexing methods.
            throw new RuntimeException("I/O error while loading the index.", e);
        }
    }

    /**
     * One writer collects the documents of all repositories, in list order. A repository whose
     * iterator is empty adds nothing, and an empty list still yields a valid empty index. Closing
     * the writer in finally commits the added documents, so they are visible to the NamesIndex
     * only after close.
     */
    private NamesIndex indexToDirectory(List<GeoRepository> geoRepositories, Directory directory) {
        IndexWriter writer = null;
        try {
            try {
                IndexWriterConfig writerConfig = new IndexWriterConfig(Version.LUCENE_32, LuceneHelper.getAnalyzer());
                writer = new IndexWriter(directory, writerConfig);
            } catch (IOException e) {
                throw new IndexingException("Error while creating the index.", e);
            }

            for (GeoRepository geoRepository : geoRepositories) {
                // Each repository supplies its features through its names repository. Every
                // AdminFeatureBean becomes one Lucene document.
                IndexableByNames ibn = geoRepository.getNamesRepository().getIndexableByNames();
                Iterator<AdminFeatureBean> iterator = ibn.getFeaturesToIndex();
                while (iterator.hasNext()) {
                    AdminFeatureBean bean = iterator.next();
                    Document doc = AdminFeatureBeanLuceneHelper.beanToDocument(bean);
                    try {
                        writer.addDocument(doc);
                    } catch (IOException e) {
                        throw new IndexingException("Error while adding an entry to the index.", e);
                    }
                }
            }
            try {
                writer.optimize();
            } catch (IOException e) {
                throw new IndexingException("Error while optimizing the index.", e);
            }

            return new NamesIndex(directory);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    throw new IndexingException("Error while committing the index.", e);
                }
            }
        }
    }

    /**
     * Single-repository variant of the method above, with the same writer lifecycle and error
     * mapping.
     */
    @Deprecated
    private NamesIndex indexToDirectory(IndexableByNames ibn, Directory directory) {
        IndexWriter writer = null;
        try {
            try {
                IndexWriterConfig writerConfig = new IndexWriterConfig(Version.LUCENE_32, LuceneHelper.getAnalyzer());
                writer = new IndexWriter(directory, writerConfig);
            } catch (IOException e) {
                throw new IndexingException("Error while creating the index.", e);
            }

            Iterator<AdminFeatureBean> iterator = ibn.getFeaturesToIndex();
            while (iterator.hasNext()) {
                AdminFeatureBean bean = iterator.next();
                Document doc = AdminFeatureBeanLuceneHelper.beanToDocument(bean);
                try {
                    writer.addDocument(doc);
                } catch (IOException e) {
                    throw new IndexingException("Error while adding an entry to the index.", e);
                }
            }
            try {
                writer.optimize();
            } catch (IOException e) {
                throw new IndexingException("Error while optimizing the index.", e);
            }

            return new NamesIndex(directory);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    throw new IndexingException("Error while committing the index.", e);
                }
            }
        }
    }
}
