/*
 * Key wrapping a single caller-supplied or classpath stream that cannot be reopened: once close
 * has run, getKeyData throws. The key carries either a key ID or a user ID, never both, and the
 * lock orders close against getKeyData across threads.
 */
package org.alrania.crypto.pgp;

import static com.google.common.base.Preconditions.checkNotNull;

import java.io.IOException;
import java.io.InputStream;

import org.alrania.io.KongaIoUtils;

public final class StreamBasedKey implements Key {

    private final InputStream stream;
    private final Long keyId;
    private final String userId;
    private boolean closed;
    private final Object lock;

    public StreamBasedKey(String resourceName) {
        // When no ID is given, -1L is stored as the key ID, as in FileBasedKey.
        this(resourceName, -1L);
    }

    public StreamBasedKey(String resourceName, Long keyId) {
        // getResourceAsStream returns null for a missing resource, which checkNotNull then rejects
        // with a NullPointerException naming the stream.
        this(StreamBasedKey.class.getClassLoader().getResourceAsStream(
            resourceName), keyId);
    }

    public StreamBasedKey(String resourceName, String userId) {
        this(StreamBasedKey.class.getClassLoader().getResourceAsStream(
            resourceName), userId);
    }

    public StreamBasedKey(InputStream stream) {
        this(stream, -1L);
    }

    public StreamBasedKey(InputStream stream, Long keyId) {
        checkNotNull(stream, "stream");
        checkNotNull(keyId, "keyId");

        this.stream = stream;
        this.keyId = keyId;
        this.userId = null;
        lock = new Object();
    }

    public StreamBasedKey(InputStream stream, String userId) {
        checkNotNull(stream, "stream");
        checkNotNull(userId, "userId");

        this.stream = stream;
        this.userId = userId;
        this.keyId = null;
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
            if (closed) {
                throw new IOException(
                    "This key has been closed. It cannot be reused.");
            }

            // The same stream object is returned on every call, without rewinding.
            return stream;
        }
    }

    @Override
    public void close() {
        synchronized (lock) {
            // The stream is closed on every call, even when already closed, and the key is then
            // marked unusable.
            KongaIoUtils.close(stream);
            closed = true;
        }
    }
}
