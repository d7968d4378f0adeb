/*
 * Serves administrative-area features from a Lucene index in which each feature is one document,
 * keyed by an exact featureId term and holding its parent id, level and stored geometry strings.
 * The constructor can copy the source index into RAM and then delete a file-system source. It
 * opens one IndexSearcher that every lookup shares, and it registers a JVM shutdown hook that
 * calls release(). Bounding-box queries ask the supplied SpatialIndex for ids and hand them to the
 * inherited getFeatures, while parent and neighbour lookups run exact term queries on the parent
 * field. release() is idempotent, so the hook and an explicit call together tear down only once.
 */
package com.sap.geo.repository.geometries.lucene;

import com.sap.geo.lucene.commons.FSUtils;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.repository.geometries.DatabaseFeature;
import com.sap.geo.repository.geometries.InternalDatabaseGeoRepository;
import com.sap.geo.repository.geometries.spatial.SpatialIndex;
import com.sap.tracelog.DevTrace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.LockObtainFailedException;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.opengis.feature.Feature;
import org.opengis.geometry.BoundingBox;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class LuceneRepository extends InternalDatabaseGeoRepository {

    private final Directory directory_;
    private final IndexSearcher searcher_;
    private final SpatialIndex spatialIndex_;
    private final boolean deleteDirectoryOnClose_;
    /**
     * Read and written only inside the synchronized block of release(), so a second call, such as
     * the shutdown hook after an explicit release, returns at once.
     */
    private Boolean isAlreadyReleased_ = false;
    /**
     * Kept so that release() can unregister the same hook instance it registered.
     */
    private final Thread shutdownHook_;

    /**
     * When inMemory is true, directory_ becomes a RAMDirectory, so deleteDirectoryOnClose only has
     * an effect for a repository that reads a file-system index directly.
     */
    public LuceneRepository(String id, GeoAdminLevel maxCachedLevel, Directory sourceDirectory, final boolean inMemory, SpatialIndex spatialIndex, final boolean deleteDirectoryOnClose) {
        super(id, maxCachedLevel);
        Directory actualDirectory = sourceDirectory;
        if (inMemory) {

            Directory ramDirectory = new RAMDirectory();
            try {
                // Load the index in memory
                IndexWriter writer = createIndexWriter(ramDirectory);
                // Copies every document of the source into the RAM index. close() then commits,
                // and without it the searcher opened below would not see the copied documents.
                writer.addIndexes(new Directory[]{actualDirectory});
                writer.optimize();
                writer.close();
            } catch (IOException e) {
                throw new RuntimeException("I/O error while loading the index.", e);
            }
            actualDirectory = ramDirectory;
            // Delete the file system index once it has been loaded into RAM
            if (sourceDirectory instanceof FSDirectory) {
                File f = ((FSDirectory) sourceDirectory).getDirectory();
                FSUtils.deleteDir(f);
                DevTrace.Debug("Deleting the Lucene index directory at " + f);
            }
        }
        directory_ = actualDirectory;
        try {
            // A failure here propagates before the shutdown hook is registered, so no hook is left
            // for a repository that never opened.
            searcher_ = new IndexSearcher(directory_);
        } catch (IOException e) {
            throw new RuntimeException("I/O error while loading the index.", e);
        }
        spatialIndex_ = spatialIndex;
        deleteDirectoryOnClose_ = deleteDirectoryOnClose;


        // Add a shutdown hook to release the repository on JVM exit
        shutdownHook_ = new Thread() {
            @Override
            public void run() {
                release();
            }
        };

        // Register the shutdown hook
        DevTrace.Debug("Register shutdown hook for repository " + this.toString());
        Runtime.getRuntime().addShutdownHook(shutdownHook_);
    }

    /**
     * Same as the main constructor with a null maxCachedLevel.
     */
    public LuceneRepository(String id, Directory sourceDirectory, boolean inMemory, SpatialIndex spatialIndex, boolean deleteDirectoryOnClose) {
        this(id, null, sourceDirectory, inMemory, spatialIndex, deleteDirectoryOnClose);
    }

    public static IndexWriter createIndexWriter(Directory directory) throws CorruptIndexException, LockObtainFailedException, IOException {
        // KeywordAnalyzer keeps each value as one token, which matches the raw-string TermQuery
        // lookups below: ids must match exactly, including case and spaces.
        IndexWriterConfig writerConfig = new IndexWriterConfig(Version.LUCENE_32, new KeywordAnalyzer());
        return new IndexWriter(directory, writerConfig);
    }

    /**
     * Results follow the input order, and unknown ids are skipped silently, so the list can be
     * shorter than the input. An id given twice yields the feature twice, and an id stored in more
     * than one document aborts the whole call.
     */
    protected List<DatabaseFeature> getFeaturesAsDatabaseFeatures(List<String> featureIds) {
        List<DatabaseFeature> databaseFeatures = new ArrayList<DatabaseFeature> (featureIds.size());
        for (String featureId : featureIds) {
            Term featureIdTerm = new Term("featureId", featureId);
            TermQuery featureIdQuery = new TermQuery(featureIdTerm);
            TopDocs topDocs = null;
            try {
                // 100 caps only the returned hits; totalHits still counts every match, so the
                // duplicate check below works however many copies exist.
                topDocs = searcher_.search(featureIdQuery, 100);
            } catch (IOException e) {
                throw new RuntimeException("I/O error while searching for a feature.", e);
            }
            int hitsCount = topDocs.totalHits;
            if (hitsCount == 0) {
                continue;
            }
            else if (hitsCount > 1) {
                throw new RuntimeException("Invalid repository, multiple feature with same ID: " + featureId);
            }
            else {
                try {
                    databaseFeatures.add(getDatabaseFeature(searcher_.doc(topDocs.scoreDocs[0].doc)));
                } catch (CorruptIndexException e) {
                    throw new RuntimeException("Error while retrieving result from Lucene search.", e);
                } catch (IOException e) {
                    throw new RuntimeException("Error while retrieving result from Lucene search.", e);
                }
            }
        }
        return databaseFeatures;
    }

    /**
     * Fields that getDocument omitted for null values come back as null. The level field must hold
     * a GeoAdminLevel constant name, or valueOf throws.
     */
    private DatabaseFeature getDatabaseFeature(Document doc) {
        String featureId = doc.get("featureId");
        String parentId = doc.get("parent");
        String polygons = doc.get("polygons");
        String point = doc.get("point");
        String boundingBox = doc.get("boundingBox");
        GeoAdminLevel level = GeoAdminLevel.valueOf(doc.get("level"));
        return new DatabaseFeature(featureId, parentId, polygons, point, boundingBox, level);
    }

    /**
     * Builds the document that getDatabaseFeature reads back. featureId, parent and level are
     * indexed untokenized so they can be found by term query, while the geometry strings are only
     * stored. Optional null values leave their field out, but featureId, polygons and level must
     * be present.
     */
    public static Document getDocument(DatabaseFeature dbf) {
        Document doc = new Document();

        doc.add(new Field("featureId", dbf.getFeatureId(), Field.Store.YES, Field.Index.NOT_ANALYZED));
        if (dbf.getParentId() != null) {
            doc.add(new Field("parent", dbf.getParentId(), Field.Store.YES, Field.Index.NOT_ANALYZED));
        }
        doc.add(new Field("polygons", dbf.getPolygons(), Field.Store.YES, Field.Index.NO));
        if (dbf.getPoint() != null) {
            doc.add(new Field("point", dbf.getPoint(), Field.Store.YES, Field.Index.NO));
        }
        if (dbf.getBoundingBox() != null) {
            doc.add(new Field("boundingBox", dbf.getBoundingBox(), Field.Store.YES, Field.Index.NO));
        }
        doc.add(new Field("level", dbf.getLevel().name(), Field.Store.YES, Field.Index.NOT_ANALYZED));
        return doc;
    }

    public Collection<Feature> getBoundedFeatures(BoundingBox bbox, GeoHierarchy hierarchy, GeoAdminLevel level, Collection<String> excludedFeatures, double simplification, CoordinateReferenceSystem crs) {
        Collection<String> featureIds = getBoundedFeaturesIDs(bbox, level, excludedFeatures);
        // The cast requires the spatial index to return a List; any other Collection raises
        // ClassCastException here.
        List<String> idsList = (List<String>)featureIds; // TODO: create the list in the first place
        return getFeatures(idsList, simplification, hierarchy, crs);
    }

    public Collection<String> getBoundedFeaturesIDs(BoundingBox bbox, GeoAdminLevel level, Collection<String> excludedFeaturesIDs) {
        // Answered entirely by the spatial index; the Lucene documents are not consulted.
        return spatialIndex_.getBoundedFeaturesIDs(bbox, level, excludedFeaturesIDs);
    }

    public Collection<String> getParents(Collection<String> featureIds) {

        // A List argument is used as is; other collections are copied so they can be passed to
        // getFeaturesAsDatabaseFeatures.
        List<String> list = featureIds instanceof List ? (List<String>)featureIds : new ArrayList<String>(featureIds);
        List<DatabaseFeature> dFeatures = getFeaturesAsDatabaseFeatures(list);
        // Duplicates collapse and order is lost. A feature without a parent contributes null to
        // the result, and ids not in the index contribute nothing.
        Set<String> parentsIds = new HashSet<String>();
        for (DatabaseFeature dFeature : dFeatures) {
            parentsIds.add(dFeature.getParentId());
        }
        return parentsIds;
    }

    /**
     * Collects the children of each input feature's parent, i.e. its siblings including itself.
     * With includeItselfIfNoNeighbors, a parentless root stands for itself unless it is the parent
     * of another input feature. For example, input [R, C] with C under R first adds R, then C
     * removes R and its parent R yields C and its siblings. Input [C, R] skips R because R is
     * already a known parent.
     */
    public Collection<String> getSameLevelNeighbours(Collection<String> featureIds, boolean includeItselfIfNoNeighbors) {

        List<String> list = featureIds instanceof List ? (List<String>)featureIds : new ArrayList<String>(featureIds);
        List<DatabaseFeature> dFeatures = getFeaturesAsDatabaseFeatures(list);
        Set<String> parentsIds = new HashSet<String>();
        Set<String> neighbours = new LinkedHashSet<String>();
        for (DatabaseFeature dFeature : dFeatures) {
            String parentId = dFeature.getParentId();
            String featureId = dFeature.getFeatureId();
            
            // Without the flag, a root adds null to parentsIds; the loop below then skips it, so
            // the root contributes nothing.
            if (includeItselfIfNoNeighbors && parentId == null) {
                if (!parentsIds.contains(featureId)) {
                    neighbours.add(featureId);
                }
            }
            else {
                parentsIds.add(parentId);
                // If this is a new parent ID we might relocate it after its children
                if (neighbours.contains(parentId)) {
                    neighbours.remove(parentId);
                }
            }
        }
        
        // parentsIds is a HashSet, so the order of child groups is not stable; the LinkedHashSet
        // only keeps each id at its first position.
        for (String parentId : parentsIds) {
            if (parentId != null) {
                neighbours.addAll(getChildrenFeaturesIDs(parentId));
            }
        }

        return neighbours;
    }

    /**
     * Returns the ids of all documents whose parent field equals parentId exactly; an unknown
     * parent gives an empty set.
     */
    protected Collection<String> getChildrenFeaturesIDs(String parentId) {
        Set<String> children = new HashSet<String>();
        Term parentIdTerm = new Term("parent", parentId);
        TermQuery parentIdQuery = new TermQuery(parentIdTerm);
        TopDocs topDocs = null;
        try {
            topDocs = searcher_.search(parentIdQuery, 100);
            // Fetch all hits when there are more children than the first page holds
            if (topDocs.totalHits > topDocs.scoreDocs.length) {
                // The second search is sized to totalHits, so all children are returned; without
                // it, groups over 100 would be cut off.
                topDocs = searcher_.search(parentIdQuery, topDocs.totalHits);
            }
        } catch (IOException e) {
            throw new RuntimeException("I/O error while searching parent feature.", e);
        }

        List<DatabaseFeature> dFeatures = new ArrayList<DatabaseFeature> (topDocs.scoreDocs.length);
        for (int i=0; i<topDocs.scoreDocs.length; ++i) {
            Document doc = null;
            try {
                doc = searcher_.doc(topDocs.scoreDocs[i].doc);
            } catch (CorruptIndexException e) {
                throw new RuntimeException("Error while retrieving result from Lucene search.", e);
            } catch (IOException e) {
                throw new RuntimeException("Error while retrieving result from Lucene search.", e);
            }
            // Each hit is fully decoded only for its id, so a document with a missing or unknown
            // level makes this throw.
            dFeatures.add(getDatabaseFeature(doc));
        }
        for (DatabaseFeature dFeature : dFeatures) {
            children.add(dFeature.getFeatureId());
        }
        return children;
    }

    @Override
    public void release() {
        synchronized (this) {
            if (isAlreadyReleased_) {
                return;
            }
            super.release();

            File f = null;
            // An in-memory repository holds a RAMDirectory, so this never deletes anything for it.
            if (deleteDirectoryOnClose_ && directory_ instanceof FSDirectory) {
                f = ((FSDirectory) directory_).getDirectory();
            }
            try {
                searcher_.close();
            } catch (IOException e) {
                safeTrace(e, "I/O error while releasing Lucene IndexSearcher");
            }
            try {
                directory_.close();
            } catch (IOException e) {
                safeTrace(e, "I/O error while releasing Lucene Directory");
            }
            if (f != null) {
                FSUtils.deleteDir(f);
                safeTrace("Deleting the Lucene index directory at " + f);
            }

            // Unregister the shutdown hook
            try {
                // Throws IllegalStateException when the JVM is already shutting down, which is the
                // case when release() runs from the hook itself.
                Runtime.getRuntime().removeShutdownHook(shutdownHook_);
            } catch (IllegalStateException e) {
                // Swallow the case when it is called on shutdown
            }
            safeTrace("Unregistered shutdown hook for repository " + this.toString());
            // Set last, after every teardown step has run.
            isAlreadyReleased_ = true;
        }
    }

    // Swallow null pointer exception due to call from shutdown hook

    private static void safeTrace(IOException e, String message) {
        // Used from release(), where a tracing failure must not interrupt the remaining teardown
        // steps.
        try {
            DevTrace.Debug(e, message);
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Message-only variant with the same swallowing, used for the deletion and unregistration
     * traces.
     */
    private static void safeTrace(String message) {
        try {
            DevTrace.Debug(message);
        } catch (NullPointerException npe) {
        }
    }
}
