/*
 * Holds a file's size and the byte offset where sending starts, both passed through
 * ArgCheck.checkNotNegative; BulkLoadInstance measures progress against fileSize minus startPos.
 */
package org.alrania.integration.salesforce.bulkload.backend;

import org.alrania.system.ArgCheck;

public final class FileStats {

    public final long fileSize;

    public final long startPos;

    public FileStats(final long fileSize, final long startPos) {
        this.fileSize = ArgCheck.checkNotNegative(fileSize);
        this.startPos = ArgCheck.checkNotNegative(startPos);
    }
}
