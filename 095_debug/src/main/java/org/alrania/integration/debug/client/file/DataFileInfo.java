/*
 * Serializable value holding a data file's type and its chunk count. DefaultDataFilesInfo stores
 * one per file instance and compares a requested chunk number against this count.
 */
package org.alrania.integration.debug.client.file;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.Serializable;

public final class DataFileInfo implements Serializable {
    
    private static final long serialVersionUID = -5324997600091814744L;
    
    private final DataFileType type;
    private final int numberOfChunks;
    
    public DataFileInfo(DataFileType type, int nchunks) {
        Preconditions.checkNotNull(type, "type");
        // Zero chunks is allowed. A negative count throws IllegalArgumentException and a null type
        // throws NullPointerException.
        Preconditions.checkArgument(nchunks >= 0, "numberOfChunks must be >= 0");
        
        this.type = type;
        this.numberOfChunks = nchunks;
    }
    
    public DataFileType getType() {
        return type;
    }
    
    public int getNumberOfChunks() {
        return numberOfChunks;
    }
    
    @Override
    public int hashCode() {
        return Objects.hashCode(type, numberOfChunks);
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof DataFileInfo) {
            DataFileInfo other = (DataFileInfo)o;
            // The type is an enum constant, so an identity comparison is enough.
            return type == other.type && numberOfChunks == other.numberOfChunks;
        }
        return false;
    }
}
