package com.sap.geo.lucene.commons;

import java.io.File;
import java.io.FileFilter;
import java.security.SecureRandom;

/**
 * File system helpers for creating and cleaning up temporary directories.
 */
public final class FSUtils {
    private static final SecureRandom RAND = new SecureRandom();

    private FSUtils() {
    };

    public static boolean deleteDir(File dir) {
        if (!dir.exists())
            return false;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    public static File createTempDir(final String dirPrefix) {
        // remove the temp folder which are not used.

        newThreadToDeleteUnusedTempDir(System.getProperty("java.io.tmpdir"), dirPrefix);
        File f = null;
        do {
            f = tryCreateTempDir(dirPrefix);
        } while (f == null);
        return f;
    }

    private static File tryCreateTempDir(String dirPrefix) {
        long l = RAND.nextLong();
        if (l == Long.MIN_VALUE) {
            // MIN_VALUE == -MIN_VALUE so we have to get rid of it
            l = Long.MAX_VALUE;
        }
        l = Math.abs(l);
        String randomName = dirPrefix + Long.toString(l);
        File f = new File(System.getProperty("java.io.tmpdir"), randomName);
        return f.mkdirs() ? f : null;
    }

    /**
     * Tries to create a thread running in background to delete the folder
     * 
     * @param parent
     *            String
     * @param dirPrefix
     *            String
     */
    private static void newThreadToDeleteUnusedTempDir(final String parent, final String dirPrefix) {
        long deadline = System.currentTimeMillis() - 60 * 1000l; // older than 60 sec?

        Thread localThread = new Thread() {
            @Override
            public void run() {
                FSUtils.deleteUnusedTempDir(parent, dirPrefix, deadline);
            }
        };

        localThread.start();
    }

    private static void deleteUnusedTempDir(final String parent, final String dirPrefix, final long deadline) {
        File tempFolder = new File(parent);
        if (!tempFolder.exists() || !tempFolder.isDirectory()) {
            return;
        }

        File[] listFolders = tempFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                long lastModified = file.lastModified();
                return file.isDirectory() && lastModified < deadline && file.getName().startsWith(dirPrefix);
            }
        });

        for (File folder : listFolders) {
            // renaming to itself fails while the folder is still in use
            if (folder.renameTo(folder)) {
                deleteDir(folder);
            }
        }
    }
}
