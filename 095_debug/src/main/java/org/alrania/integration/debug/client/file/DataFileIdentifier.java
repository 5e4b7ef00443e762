/*
 * Immutable key naming one chunk of one data file by an optional operation, a transformation, a
 * file type, a 1-based instance number and a chunk number. The constructor checks reject bad
 * values up front. Because equals and hashCode compare all five fields, identifiers work as map
 * keys and can be tested against DataFilesInfo.contains.
 */
package org.alrania.integration.debug.client.file;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.TransformationId;

public final class DataFileIdentifier {
    
    public static DataFileIdentifier forLoadSource(TransformationId txId) {
        // Gives a null operation, SOURCE, the first instance and chunk 1, which
        // DataFilesInfoBuilder.buildForLoadSource's single one-chunk SOURCE entry accepts for the
        // same transformation.
        return new DataFileIdentifier(null, txId, DataFileType.SOURCE, 1, 1);
    }
    
    public final OperationId operationId;
    public final TransformationId transformationId;
    public final DataFileType type;
    public final int instanceNumber;
    public final int chunkNumber;
    
    /**
     * @param opId
     *            may be null
     * @param instanceNumber
     *            >= 1
     * @param chunkNumber
     *            >= 0
     */
    public DataFileIdentifier(OperationId opId, TransformationId txId,
            DataFileType type, int instanceNumber, int chunkNumber) {
        Preconditions.checkNotNull(txId, "transformationId");
        Preconditions.checkNotNull(type, "type");
        // Instance numbers start at 1 because DefaultDataFilesInfo subtracts one to index its
        // lists. Chunk 0 is allowed.
        Preconditions.checkArgument(instanceNumber >= 1, "instanceNumber must be >= 1");
        Preconditions.checkArgument(chunkNumber >= 0, "chunkNumber must be >= 0");
        
        this.operationId = opId;
        this.transformationId = txId;
        this.type = type;
        this.instanceNumber = instanceNumber;
        this.chunkNumber = chunkNumber;
    }
    
    @Override
    public int hashCode() {
        return Objects.hashCode(operationId, transformationId, type, instanceNumber, chunkNumber);
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof DataFileIdentifier) {
            DataFileIdentifier other = (DataFileIdentifier)o;
            // Objects.equal lets two null operation ids match, while transformationId is non-null
            // by the constructor check.
            return Objects.equal(operationId, other.operationId) &&
                   transformationId.equals(other.transformationId) &&
                   type == other.type &&
                   instanceNumber == other.instanceNumber &&
                   chunkNumber == other.chunkNumber;
        }
        return false;
    }
}
