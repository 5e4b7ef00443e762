/*
 * Immutable, non-negative byte count that orders, hashes and compares by its value, for use in
 * sortable table cells.
 */
package org.alrania.integration.activity.ui;

import com.google.common.primitives.Longs;

import org.alrania.system.ArgCheck;

public final class TransferSize implements Comparable<TransferSize> {
    private final long bytes;

    public TransferSize(long bytes) {
        // Negative counts are rejected at construction, so every instance holds zero or more
        // bytes.
        this.bytes = ArgCheck.checkNotNegative(bytes);
    }

    public long getBytes() {
        return bytes;
    }

    @Override
    public int compareTo(TransferSize that) {
        return Longs.compare(this.bytes, that.bytes);
    }

    @Override
    public String toString() {
        // Raw form only, for example 2048 prints as "2048 b". Tables format it through
        // TransferSizeTableRenderer.
        return bytes + " b";
    }

    @Override
    public int hashCode() {
        return Longs.hashCode(bytes);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        return (obj instanceof TransferSize) && (bytes == ((TransferSize) obj).bytes);
    }
}
