/*
 * Value object naming an activity slot by a type string and a count, written as type|count so it
 * can round-trip through a string.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import com.google.common.base.Objects;

public final class PipelineActivityPosition {

    private static final String DELIMITER = "|";
    /**
     * The pipe must be escaped because String.split takes a regular expression, in which a bare |
     * matches the empty string.
     */
    private static final String DELIMITER_REGEX = "\\|";
    
    private final String type;
    private final int count;
    
    PipelineActivityPosition(String type, int count) {
        this.type = type;
        this.count = count;
    }
    
    /**
     * Parses the form toString writes: "SOURCE|2" splits into "SOURCE" and 2. Input without a
     * delimiter throws ArrayIndexOutOfBoundsException, and a non-numeric count throws
     * NumberFormatException, rather than returning null.
     */
    public static final PipelineActivityPosition fromString(String s) {
        String[] split = s.split(DELIMITER_REGEX);
        return new PipelineActivityPosition(split[0], Integer.parseInt(split[1]));
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof PipelineActivityPosition) {
            PipelineActivityPosition other = (PipelineActivityPosition) object;
            return type.equals(other.type)
                    && count == other.count;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type, count);
    }

    @Override
    public String toString() {
        return type + DELIMITER + count;
    }
}
