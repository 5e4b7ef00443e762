/*
 * Uses an exclusive operating-system file lock as an in-use marker that other processes can see.
 * acquire opens the file, tries the lock without waiting, and on success puts this object in the
 * static HELD set. release undoes those steps in reverse order and then deletes the file. The
 * access and lock fields are set and cleared together, and both public methods synchronize on the
 * instance.
 */
package org.alrania.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A file whose exclusive lock marks a resource as in use, by this or another process. The lock
 * goes with the process, so a crash leaves no stale lock behind.
 */
public final class LockingFile {

    /**
     * The files locked now. A caller may drop its LockingFile once acquired; without this
     * reference the collector would close the file and so give up the lock.
     */
    private static final Set<LockingFile> HELD = ConcurrentHashMap.newKeySet();

    private final File file;
    private Logger logger = Logger.getLogger(LockingFile.class.getName());
    private RandomAccessFile access;
    private FileLock lock;

    public LockingFile(final File file) {
        this.file = file;
    }

    public void setLogger(final Logger logger) {
        this.logger = logger;
    }

    /**
     * Tries to take the lock, creating the file if needed.
     *
     * @return true if this object now holds the lock; false if someone else holds it or the file
     *         cannot be locked
     */
    public synchronized boolean acquire() {
        // A second acquire by the holder succeeds without reopening the file.
        if (lock != null) {
            return true;
        }
        try {
            // Mode "rw" creates a missing file, and an exclusive lock needs a channel opened for
            // writing.
            access = new RandomAccessFile(file, "rw");
            // tryLock returns null at once when another process holds the lock, instead of
            // blocking.
            lock = access.getChannel().tryLock();
        } catch (final OverlappingFileLockException e) {
            lock = null;
        } catch (final IOException e) {
            logger.log(Level.WARNING, "Could not lock " + file, e);
            lock = null;
        }
        if (lock == null) {
            // Closing here stops a failed attempt from leaving the file handle open.
            closeQuietly();
            return false;
        }
        // Keeping a strong reference stops the collector from closing the file, which would give
        // up the lock.
        HELD.add(this);
        return true;
    }

    /**
     * Gives up the lock, if held, and deletes the file. Does nothing otherwise.
     */
    public synchronized void release() {
        if (lock == null) {
            return;
        }
        try {
            lock.release();
        } catch (final IOException e) {
            logger.log(Level.WARNING, "Could not release the lock on " + file, e);
        }
        // The lock is cleared even when release failed, because closing the channel below also
        // drops any lock it holds.
        lock = null;
        HELD.remove(this);
        closeQuietly();
        // The file is deleted only after the lock is gone and the file is closed. A failed delete
        // is logged at FINE only, and a later acquire simply reuses the file.
        if (!file.delete()) {
            logger.fine("Could not delete " + file);
        }
    }

    private void closeQuietly() {
        if (access == null) {
            return;
        }
        try {
            access.close();
        } catch (final IOException e) {
            logger.log(Level.FINE, "Could not close " + file, e);
        }
        access = null;
    }
}
