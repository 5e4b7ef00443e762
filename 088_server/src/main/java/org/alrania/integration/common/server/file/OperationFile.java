/*
 * Holds an immutable record of a file produced by one operation instance, such as an SFDC success
 * or failure file, together with its size, encoding, record count and status. The constructor
 * checks and normalizes the inputs once, and the getters then return the stored values unchanged.
 * The stored path becomes a java.io.File only on demand, so existence is checked against the disk
 * at call time.
 */
package org.alrania.integration.common.server.file;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.File;
import java.nio.charset.Charset;

import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.system.ArgCheck;
import org.alrania.util.id.KongaGuid;

public final class OperationFile {
    private final OperationId  opId;
    private final long         opInstanceId;
    private final FileCategory category;
    private final KongaGuid    fileGuid;
    private final String       path;
    private final long         size;
    private final Charset      encoding;
    private final long         numberOfRecords;
    private final String       statusMessage;

    public OperationFile(OperationId  opId,
                         long         opInstanceId,
                         FileCategory category,
                         KongaGuid    fileGuid,
                         String       path,
                         long         size,
                         Charset      encoding,
                         long         numberOfRecords,
                         String       statusMessage) {
        // A null opId, category or fileGuid fails here with a NullPointerException naming the
        // argument. opInstanceId and encoding are stored unchecked, so getEncoding may return
        // null.
        this.opId = Preconditions.checkNotNull(opId, "opId");
        this.opInstanceId = opInstanceId;
        this.category = Preconditions.checkNotNull(category, "category");
        this.fileGuid = Preconditions.checkNotNull(fileGuid, "fileGuid");
        this.path = ArgCheck.checkNotEmpty(path, "path");
        this.size = ArgCheck.checkNotNegative(size, "size");
        this.encoding = encoding;
        // Any negative count collapses to -1, so -5 becomes -1 while 0 and above are kept. Callers
        // therefore see -1 as the only negative value.
        this.numberOfRecords = Math.max(-1, numberOfRecords);
        // A null message is stored as the empty string, so getStatusMessage never returns null.
        this.statusMessage = Strings.nullToEmpty(statusMessage);
    }

    public OperationId getOperationId() {
        return opId;
    }

    public long getOpInstanceId() {
        return opInstanceId;
    }

    public FileCategory getCategory() {
        return category;
    }

    public KongaGuid getGuid() {
        return fileGuid;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public long sizeInBytes() {
        return size;
    }

    public Charset getEncoding() {
        return encoding;
    }

    public long getNumberOfRecords() {
        return numberOfRecords;
    }

    /**
     * Builds a fresh File on each call. canRead is false both for a missing file and for an
     * unreadable one.
     */
    public boolean existsLocally() {
        return asLocalFile().canRead();
    }

    public File asLocalFile() {
        return new File(path);
    }

    @Override
    public String toString() {
        return path;
    }
}
