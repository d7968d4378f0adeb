/*
 * Checks three things: that PrebuiltIndexHelper.readZipIndex finds a zipped Lucene index as a
 * resource under a package path of a given class loader and opens it for search; that a missing
 * zip raises FileNotFoundException; and that FSUtils.createTempDir leaves an older directory with
 * the same prefix in place. The index test builds everything itself: it writes a two-document
 * index, zips its files, and exposes the zip through a class loader limited to a temporary folder.
 */
package com.sap.geo.lucene.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrebuiltIndexHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsZippedIndexFoundThroughClassLoader() throws Exception {
        File indexDir = tmp.newFolder("index");
        IndexWriter writer = new IndexWriter(FSDirectory.open(indexDir),
                new IndexWriterConfig(Version.LUCENE_36, new WhitespaceAnalyzer(Version.LUCENE_36)));
        for (String name : new String[] { "France", "Germany" }) {
            Document doc = new Document();
            // NOT_ANALYZED keeps the whole name as a single term, so the TermQuery for "Germany"
            // matches it exactly.
            doc.add(new Field("name", name, Field.Store.YES, Field.Index.NOT_ANALYZED));
            writer.addDocument(doc);
        }
        // Closing the writer commits the index files before they are copied into the zip.
        writer.close();

        File root = tmp.newFolder("classpath");
        File pkg = new File(root, "com/example/index");
        pkg.mkdirs();
        // The zip sits in the folder of the package path later passed to readZipIndex, under the
        // name geometries.lucene.zip.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(pkg, "geometries.lucene.zip")));
        // Entries take only the file name, with no folder part.
        for (File f : indexDir.listFiles()) {
            zip.putNextEntry(new ZipEntry(f.getName()));
            zip.write(java.nio.file.Files.readAllBytes(f.toPath()));
            zip.closeEntry();
        }
        zip.close();

        // With a null parent, the loader sees only the temporary classpath root and not the test's
        // own classpath.
        ClassLoader loader = new URLClassLoader(new URL[] { root.toURI().toURL() }, null);
        Directory directory = PrebuiltIndexHelper.readZipIndex(loader, "com/example/index");
        IndexSearcher searcher = new IndexSearcher(directory);
        TopDocs hits = searcher.search(new TermQuery(new Term("name", "Germany")), 10);
        assertEquals(1, hits.totalHits);
        assertEquals("Germany", searcher.doc(hits.scoreDocs[0].doc).get("name"));
        searcher.close();
    }

    @Test
    public void newTempDirKeepsAnOlderOneStillInUse() throws Exception {
        // Backdating the first directory by two minutes checks that creating a second one with the
        // same prefix leaves the older directory in place; the pause runs the existence check one
        // second after that call.
        File inUse = FSUtils.createTempDir("com.example.inuse.");
        assertTrue(inUse.setLastModified(System.currentTimeMillis() - 2 * 60 * 1000));
        File other = FSUtils.createTempDir("com.example.inuse.");
        Thread.sleep(1000);
        assertTrue(inUse.exists());
        // These directories are not made through the TemporaryFolder rule, so the test removes
        // them itself.
        FSUtils.deleteDir(inUse);
        FSUtils.deleteDir(other);
    }

    @Test(expected = FileNotFoundException.class)
    public void missingZipThrowsFileNotFound() throws Exception {
        // The root holds no zip under com/example/missing.
        ClassLoader loader = new URLClassLoader(new URL[] { tmp.getRoot().toURI().toURL() }, null);
        PrebuiltIndexHelper.readZipIndex(loader, "com/example/missing");
    }
}
