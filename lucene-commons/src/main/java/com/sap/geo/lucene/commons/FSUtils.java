package com.sap.geo.lucene.commons;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * File system helpers for creating and cleaning up temporary directories.
 */
public final class FSUtils {
    private static final SecureRandom RAND = new SecureRandom();
    /** Name of the file whose lock marks a temp directory as still in use. */
    private static final String LOCK_FILE_NAME = "inuse.lock";
    /** Channels holding the locks of the temp directories of this JVM, by directory name. */
    private static final Map<String, FileChannel> LOCKS = new ConcurrentHashMap<String, FileChannel>();

    private FSUtils() {
    };

    public static boolean deleteDir(File dir) {
        FileChannel lock = LOCKS.remove(dir.getName());
        if (lock != null) {
            try {
                lock.close();
            } catch (IOException e) {
                // the lock file is deleted with the directory
            }
        }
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
            // null means the random name already existed; another name is drawn.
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
        if (!f.mkdirs()) {
            // A failed mkdirs on an existing path is a name collision and is retried; any other
            // failure is fatal.
            if (f.exists()) {
                return null;
            }
            throw new RuntimeException("Cannot create the temp directory " + f);
        }
        try {
            // The channel stays open in LOCKS for as long as the directory is in use; closing it
            // releases the lock.
            FileChannel lock = FileChannel.open(new File(f, LOCK_FILE_NAME).toPath(), StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE);
            lock.lock();
            // Keyed by directory name, which is what deleteDir and the cleanup look up.
            LOCKS.put(randomName, lock);
        } catch (IOException e) {
            throw new RuntimeException("Cannot lock the temp directory " + f, e);
        }
        return f;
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
        // The cutoff is fixed when the thread is created. Directories touched in the last 60
        // seconds are skipped, so one just created but not yet locked is not deleted.
        long deadline = System.currentTimeMillis() - 60 * 1000l; // older than 60 sec?

        Thread cleanupThread = new Thread() {
            @Override
            public void run() {
                FSUtils.deleteUnusedTempDir(parent, dirPrefix, deadline);
            }
        };

        cleanupThread.start();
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
            // renaming to itself fails on Windows while the folder is still in use;
            // elsewhere the lock file of a folder still in use is locked
            if (folder.renameTo(folder) && !LOCKS.containsKey(folder.getName()) && !isLocked(folder)) {
                deleteDir(folder);
            }
        }
    }

    private static boolean isLocked(final File folder) {
        try (FileChannel channel = FileChannel.open(new File(folder, LOCK_FILE_NAME).toPath(),
                StandardOpenOption.WRITE)) {
            FileLock lock = channel.tryLock();
            // null means another process holds the lock.
            if (lock == null) {
                return true;
            }
            lock.release();
            return false;
        } catch (NoSuchFileException e) {
            // A directory without a lock file is treated as unused.
            return false;
        } catch (IOException | OverlappingFileLockException e) {
            // A lock that overlaps one held in this JVM, or any I/O error, counts as in use, so
            // the folder is kept.
            return true;
        }
    }
}
