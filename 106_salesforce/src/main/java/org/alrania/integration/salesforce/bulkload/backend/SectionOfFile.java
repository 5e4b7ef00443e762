/*
 * Holds an inclusive byte range of a file, checked on construction to be non-negative with the end
 * not before the start, and compares by both ends.
 */
package org.alrania.integration.salesforce.bulkload.backend;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.system.ArgCheck;

/**
 * Identifying characteristics of a section of a file
 */
public final class SectionOfFile {

    public final long startPos;

    public final long endPos;

    public SectionOfFile(final long startPos, final long endPos) {
        this.startPos = ArgCheck.checkNotNegative(startPos);
        this.endPos = ArgCheck.checkNotNegative(endPos);
        // An equal start and end is allowed and describes a single byte; endPos 9 with startPos 10
        // is rejected with IllegalArgumentException.
        Preconditions.checkArgument(endPos >= startPos, "endPos must be >= startPos (endPos = " + endPos
                + ", startPos = " + startPos + ")");
    }

    /**
     * The +1 makes the end inclusive, so a section never has a size below 1, and back-to-back
     * sections such as 0 to 999 and 1000 to 1999 sum to 2000 bytes.
     */
    public long sizeInBytes() {
        // fileSize can be 5000, startPos can be 0 and endPos can be 4999
        return endPos - startPos + 1;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(startPos, endPos);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SectionOfFile) {
            final SectionOfFile that = (SectionOfFile) obj;
            return startPos == that.startPos && endPos == that.endPos;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("startPos", startPos)
                .add("endPos", endPos)
                .toString();
    }
}
