/*
 * Checks that a LockingFile lock on a file in a temporary folder stays held after the acquiring
 * object becomes unreachable and garbage collection has had a chance to run. It also checks that
 * release lets a new LockingFile acquire the same file.
 */
package org.alrania.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LockingFileTest {

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /** The client's FileLock drops its LockingFile once acquired; the lock must stay taken. */
    @Test
    public void lockHeldAfterItsObjectIsDroppedUntilReleased() throws Exception {
        File file = new File(tmp.getRoot(), "app.lock");
        assertTrue(new LockingFile(file).acquire());
        // Several gc calls with pauses give the collector a chance to reclaim the first
        // LockingFile; if that released the lock, the acquire below would succeed.
        for (int i = 0; i < 5; i++) {
            System.gc();
            Thread.sleep(50);
        }
        // A second LockingFile on the same file, in the same process, must be refused while the
        // first lock is held.
        assertFalse(new LockingFile(file).acquire());
    }

    @Test
    public void releaseFreesTheFileForTheNextOwner() {
        File file = new File(tmp.getRoot(), "app.lock");
        LockingFile first = new LockingFile(file);
        assertTrue(first.acquire());
        first.release();
        // After release the same path can be locked again by a fresh object.
        assertTrue(new LockingFile(file).acquire());
    }
}
