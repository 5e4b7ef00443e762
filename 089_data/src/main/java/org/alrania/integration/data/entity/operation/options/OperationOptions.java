/*
 * Bundles an operation's five option values into one holder with final fields. The operation
 * constructor reads each option from the operation's properties, each with method returns a new
 * holder with one option replaced, and applyTo writes all five back. Equality and hashing combine
 * the five options, so two holders are equal only when every option is equal.
 */
package org.alrania.integration.data.entity.operation.options;

import com.google.common.base.Objects;

import org.alrania.integration.data.entity.Operation;

public final class OperationOptions {

    private final SourceHistoryOption historyOption;
    private final ChunkingOption chunkingOption;
    private final RunInDebugModeOption debugOption;
    private final SaveTargetRecordsOption saveTargetRecordsOption;
    private final ValidateSourceFileOption validateSourceFileOption;

    public OperationOptions(Operation operation) {
        this.historyOption = new SourceHistoryOption(operation);
        this.chunkingOption = new ChunkingOption(operation);
        this.debugOption = new RunInDebugModeOption(operation);
        this.saveTargetRecordsOption = new SaveTargetRecordsOption(operation);
        this.validateSourceFileOption = new ValidateSourceFileOption(operation);
    }

    /**
     * This constructor does no null checks. applyTo and equals dereference every field, so all
     * five arguments need to be non-null.
     */
    public OperationOptions(SourceHistoryOption sourceHistoryOption, ChunkingOption chunkingOption,
        RunInDebugModeOption debugOption, SaveTargetRecordsOption saveTargetRecordsOption,
        ValidateSourceFileOption validateSourceFileOption) {
        this.historyOption = sourceHistoryOption;
        this.chunkingOption = chunkingOption;
        this.debugOption = debugOption;
        this.saveTargetRecordsOption = saveTargetRecordsOption;
        this.validateSourceFileOption = validateSourceFileOption;
    }

    public SourceHistoryOption getSourceHistoryOption() {
        return historyOption;
    }

    /**
     * Only the history option is built anew. The other four instances are shared with this holder,
     * not copied.
     */
    public OperationOptions withSourceHistoryOption(boolean on) {
        return new OperationOptions(
            new SourceHistoryOption(on),
            chunkingOption,
            debugOption,
            saveTargetRecordsOption,
            validateSourceFileOption);
    }

    /**
     * The five options write disjoint property keys, so the call order does not change the result.
     * Each option is written whether or not it is applicable to the operation's pipeline.
     */
    public void applyTo(Operation operation) {
        historyOption.applyTo(operation);
        chunkingOption.applyTo(operation);
        debugOption.applyTo(operation);
        saveTargetRecordsOption.applyTo(operation);
        validateSourceFileOption.applyTo(operation);
    }

    public ChunkingOption getChunkingOption() {
        return chunkingOption;
    }

    /**
     * Takes a ready-made option rather than a flag, because chunking carries several numbers and
     * node names.
     */
    public OperationOptions withChunkingOption(ChunkingOption chunkingOption) {
        return new OperationOptions(
            historyOption,
            chunkingOption,
            debugOption,
            saveTargetRecordsOption,
            validateSourceFileOption);
    }

    public RunInDebugModeOption getDebugOption() {
        return debugOption;
    }

    /**
     * As in withSourceHistoryOption, only the debug option is built anew and the rest are shared.
     */
    public OperationOptions withDebugOption(boolean on) {
        return new OperationOptions(
            historyOption,
            chunkingOption,
            new RunInDebugModeOption(on),
            saveTargetRecordsOption,
            validateSourceFileOption);
    }

    public SaveTargetRecordsOption getSaveTargetRecordsOption() {
        return saveTargetRecordsOption;
    }

    public ValidateSourceFileOption getValidateSourceFileOption() {
        return validateSourceFileOption;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof OperationOptions) {
            OperationOptions other = (OperationOptions) object;
            return historyOption.equals(other.historyOption)
                && chunkingOption.equals(other.chunkingOption)
                && debugOption.equals(other.debugOption)
                && saveTargetRecordsOption.equals(other.saveTargetRecordsOption)
                && validateSourceFileOption.equals(other.validateSourceFileOption);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(historyOption, chunkingOption, debugOption, saveTargetRecordsOption, validateSourceFileOption);
    }

}
