/*
 * Holds an operation's chunking settings as an immutable value: chunk size, target chunk size, a
 * thread cap, and the source and target chunk node names. The values are read from the operation's
 * properties and written back by applyTo. The option is offered only when the pipeline type allows
 * chunking and so does the input structure of the pipeline's first transformation.
 */
package org.alrania.integration.data.entity.operation.options;

import com.google.common.base.Objects;

import java.util.List;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.structure.DataStructure;

public final class ChunkingOption implements OperationOption {

    private final int chunkSize;
    private final int targetChunkSize;
    private final int maxNumberOfThreads;
    private final String sourceNode;
    private final String targetNode;

    /**
     * Reads the stored settings. A missing thread count falls back to 1, and node names that come
     * back null become empty strings in the main constructor.
     */
    public ChunkingOption(Operation operation) {
        this(
            operation.getChunkSize(),
            operation.getTargetChunkSize(),
            operation.getIntProperty("max_number_of_threads", 1),
            operation.getProperty("source_chunk_node"),
            operation.getProperty("target_chunk_node"));
    }

    /**
     * Copy constructor. Every field is final, so the copy equals the original.
     */
    public ChunkingOption(ChunkingOption chunkingOption) {
        this(
            chunkingOption.getChunkSize(),
            chunkingOption.getTargetChunkSize(),
            chunkingOption.getMaxNumberOfThreads(),
            chunkingOption.getSourceChunkNode(),
            chunkingOption.getTargetChunkNode());
    }

    public ChunkingOption(int chunkSize, int targetChunkSize, int maxNumberOfThreads, String sourceChunkNode, String targetChunkNode) {
        this.chunkSize = chunkSize;
        this.targetChunkSize = targetChunkSize;
        this.maxNumberOfThreads = maxNumberOfThreads;
        // Null node names are stored as empty strings, so equals can call String.equals on both
        // names without a null check.
        this.sourceNode = sourceChunkNode != null ? sourceChunkNode : "";
        this.targetNode = targetChunkNode != null ? targetChunkNode : "";
    }

    @Override
    public void applyTo(Operation operation) {
        // A zero or negative thread count is written as 1; for example, maxNumberOfThreads 0
        // stores 1. The getter still returns the raw value, so an option read back from the
        // operation no longer equals this one.
        operation.setProperty("max_number_of_threads", maxNumberOfThreads > 0 ? maxNumberOfThreads : 1);
        operation.setProperty("chunk_size", chunkSize);
        operation.setProperty("target_chunk_size", targetChunkSize);
        operation.setProperty("source_chunk_node", sourceNode);
        operation.setProperty("target_chunk_node", targetNode);
    }

    @Override
    public boolean isApplicableFor(OperationPipeline pipeline) {
        // The type check runs first, so the walk over the pipeline's activities happens only for
        // chunkable types.
        if (!pipeline.getType().isChunkable()) {
            return false;
        }
        DataStructure structure = getInputStructure(pipeline);
        // If there is no transformation activity, or its content is null, the structure is null
        // and the result is false.
        return structure != null && structure.isChunkable();
    }

    /**
     * Chunking counts as on only for a positive chunk size. The target size and thread count play
     * no part here.
     */
    public boolean isEnabled() {
        return chunkSize > 0;
    }

    public final int getChunkSize() {
        return chunkSize;
    }

    public final int getTargetChunkSize() {
        return targetChunkSize;
    }

    public int getMaxNumberOfThreads() {
        return maxNumberOfThreads;
    }

    public String getSourceChunkNode() {
        return sourceNode;
    }

    public String getTargetChunkNode() {
        return targetNode;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof ChunkingOption) {
            ChunkingOption other = (ChunkingOption) object;
            return chunkSize == other.chunkSize &&
                targetChunkSize == other.targetChunkSize &&
                maxNumberOfThreads == other.maxNumberOfThreads &&
                sourceNode.equals(other.sourceNode) &&
                targetNode.equals(other.targetNode);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // targetChunkSize is left out of the hash. Equal options still hash equally, because
        // equals compares all of these fields and more.
        return Objects.hashCode(chunkSize, maxNumberOfThreads, sourceNode, targetNode);
    }

    private static DataStructure getInputStructure(OperationPipeline pipeline) {
        Transformation transformation = getFirstTransformation(pipeline);
        return transformation != null ? transformation.getInputStructure() : null;
    }

    private static Transformation getFirstTransformation(OperationPipeline pipeline) {
        return findFirstTransformation(pipeline.getActivities());
    }

    /**
     * Returns the content of the first TransformationActivity in list order and ignores any later
     * ones. Returns null when the list has none.
     */
    private static Transformation findFirstTransformation(List<PipelineActivity> activities) {
        for (PipelineActivity activity : activities) {
            if (activity instanceof TransformationActivity) {
                return ((TransformationActivity) activity).getContent();
            }
        }
        return null;
    }

}
