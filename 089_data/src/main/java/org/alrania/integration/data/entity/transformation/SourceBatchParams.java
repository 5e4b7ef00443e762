/*
 * Holds the node path and batch size of a batch source as one immutable value. The constructor
 * requires both to be set or both to be unset. It then stores a trimmed path, which is empty when
 * unset, and a size of at least zero, so NONE stands for no batching.
 */
package org.alrania.integration.data.entity.transformation;

import com.google.common.base.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * Immutable class containing the batching parameters of a batch source.
 *
 */
public final class SourceBatchParams implements Cloneable {

    public static final SourceBatchParams NONE = new SourceBatchParams(null, 0);

    private final String nodePath;
    private final int size;

    public SourceBatchParams(String nodePath, int size) {
        // Validation sees the raw arguments. For example, "  " with size -5 passes as unset and is
        // stored as "" and 0, equal to NONE, while "items" with size 0 throws.
        validateArguments(nodePath, size);

        this.nodePath = nodePath != null ? nodePath.trim() : "";
        this.size = Math.max(0, size);
    }

    private void validateArguments(String nodePath, int size) {
        if (StringUtils.isBlank(nodePath)) {
            if (size > 0) {
                throw new IllegalArgumentException("Conflicting arguments: nodePath is null or empty, but size is > 0");
            }
        } else {
            if (size <= 0) {
                throw new IllegalArgumentException("Conflicting arguments: nodePath has a non-blank value, but size is <= 0");
            }
        }
    }

    public String getNodePath() {
        return nodePath;
    }

    public int getBatchSize() {
        return size;
    }

    @Override
    public SourceBatchParams clone() {
        try {
            return (SourceBatchParams) super.clone();

        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SourceBatchParams) {
            SourceBatchParams other = (SourceBatchParams) obj;
            return this.nodePath.equals(other.getNodePath()) &&
                   this.size == other.getBatchSize();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(nodePath, size);
    }

    @Override
    public String toString() {
        // The constructor trims blank paths to "", so this single test covers every unset
        // instance.
        if (nodePath.isEmpty()) {
            return "[None]";
        }
        return "Node path: " + nodePath + ", batch size: " + size;
    }
}
