/*
 * Key read from a file that is opened lazily on the first getKeyData call and shared until close;
 * close discards the stream, so the next getKeyData opens the file again. The key is identified by
 * a key ID, a user ID or both, and the lock serializes opening and closing across threads.
 */
package org.alrania.crypto.pgp;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.alrania.io.KongaIoUtils;

public final class FileBasedKey implements Key {

    private final File file;
    private final Long keyId;
    private final String userId;
    private InputStream stream;
    private final Object lock;

    public FileBasedKey(File file) {
        // Without an explicit ID, -1L is stored as the key ID and userId stays null.
        this(file, -1L);
    }

    public FileBasedKey(File file, Long keyId) {
        this.file = checkNotNull(file, "file");
        this.keyId = checkNotNull(keyId, "keyId");
        this.userId = null;
        lock = new Object();
    }

    public FileBasedKey(File file, String userId) {
        this.file = checkNotNull(file, "file");
        this.userId = checkNotNull(userId, "userId");
        this.keyId = null;
        lock = new Object();
    }

    public FileBasedKey(File file, Long keyId, String userId) {
        this.file = checkNotNull(file, "file");

        // Here either ID may be null but not both, whereas each of the other constructors sets
        // exactly one.
        checkArgument(
            keyId != null || userId != null,
            "Must provide either a key ID or a user ID");

        this.userId = userId;
        this.keyId = keyId;
        lock = new Object();
    }

    @Override
    public Long getKeyId() {
        return keyId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public InputStream getKeyData() throws IOException {
        synchronized (lock) {
            if (stream == null) {
                // Every call before close returns the same stream object, so a second reader
                // continues wherever the first one stopped.
                stream = new FileInputStream(file);
            }
            return stream;
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (lock) {
            if (stream != null) {
                KongaIoUtils.close(stream);
                stream = null;
            }
        }
    }
}
