package com.sap.geo.lucene.commons;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Is a utility class to simplify creating Directory instances from a lucene index zipped together and stored as resource in a package.
 * The zip is uncompressed to an autocreated temp directory. The contained index is returned as org.apache.lucene.store.Directory instance and can be used
 * for searches.
 * @see Directory
 */
public class PrebuiltIndexHelper {
    /** Default name of the zip file */
    private static final String INDEX_ZIP = "geometries.lucene.zip";
    /** Default buffer size of 16kb */
    private static final int BUFFERSIZE = 16 * 1024;

    /**
     * Wrapps the zipped index to an org.apache.lucene.store.Directory instance. If indexzip file ('geometries.lucene.zip') is not found,
     * an IOException is thrown.
     * @param classLoaderForZip
     *            ClassLoader which should be used to get access to the zip file.
     * @param indexzipTargetFolder
     *            the folder (in jar direcotry structure format e.g. com/sap/geo/lukene/index/) where the index should be found.
     * @return
     *         a new Directory instance.
     * @throws IOException
     *             thrown if anything goes wrong during handling the zipped index or the temp directory.
     */
    public static Directory readZipIndex(final ClassLoader classLoaderForZip, final String indexzipTargetFolder) throws IOException {

        // The folder is joined to the zip name with a '/', so it is given without a trailing
        // slash: "com/example/index" looks up "com/example/index/geometries.lucene.zip".
        InputStream stream = classLoaderForZip.getResourceAsStream(indexzipTargetFolder + '/' + INDEX_ZIP);
        // getResourceAsStream returns null rather than throwing when nothing is found; this maps
        // that to a FileNotFoundException, which callers catch as an IOException.
        if (stream == null) {
            throw new FileNotFoundException("Cannot find resource " + INDEX_ZIP + " in package " + indexzipTargetFolder);
        }

        // Slashes become dots for the temp directory name, so "com/example/index" gives
        // "com.example.index".
        File indexDir = FSUtils.createTempDir(indexzipTargetFolder.replaceAll("/", "."));
        unzip(stream, indexDir);
        // The Directory is opened only after every entry has been written.
        return FSDirectory.open(indexDir);
    }

    /**
     * Each entry is written as a file directly under indexDir, named by its entry name. The passed
     * stream is closed when this returns or throws.
     */
    private static void unzip(final InputStream stream, final File indexDir) throws IOException, FileNotFoundException {
        // very simple unzip of all files to dir.
        ZipInputStream zipStream = new ZipInputStream(stream);
        try {
            ZipEntry zipEntry;
            byte[] buffer = new byte[BUFFERSIZE];
            // getNextEntry positions the stream at the data of the next entry. read then returns
            // -1 at the end of that entry, not at the end of the whole zip.
            while ((zipEntry = zipStream.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                // This stays null when the FileOutputStream cannot be created, so the finally
                // block only closes what was opened.
                OutputStream os = null;
                try {
                    File file = new File(indexDir, fileName);

                    os = new BufferedOutputStream(new FileOutputStream(file), BUFFERSIZE);
                    int count;
                    // copy the entry content
                    while ((count = zipStream.read(buffer, 0, BUFFERSIZE)) != -1) {
                        os.write(buffer, 0, count);
                    }

                } finally {
                    if (os != null) {
                        try {
                            // Flush runs in its own try so that close still runs, and the file
                            // handle is released, even if flush throws.
                            os.flush();
                        } finally {
                            os.close();
                        }
                    }
                }
            }
        } finally {
            // Closing the zip stream also closes the resource stream it wraps.
            zipStream.close();
        }
    }

}
