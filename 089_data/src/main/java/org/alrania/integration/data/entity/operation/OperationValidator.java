/*
 * Validates an operation's type-specific properties by adding messages to a shared collector. The
 * pipeline check is delegated to the validator supplied by the operation's type, and the source
 * check to OperationSourceValidator. Each chain check walks the On Success or On Failure chain
 * through OperationChainValidator, using a getter that resolves the next operation id in the data
 * store of the collector's context.
 */
package org.alrania.integration.data.entity.operation;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

/**
 * <p>Allows to validate properties specific to the Operation type.
 */
public final class OperationValidator {

    private final Operation operation;
    private final ValidationMessageCollector collector;

    public OperationValidator(final Operation operation, final ValidationMessageCollector collector) {
        this.operation = operation;
        this.collector = collector;
    }

    public void validatePipeline() {
        // The operation type decides which validator runs, so each type enforces its own pipeline
        // rules.
        operation.getOperationType().getPipelineValidator(operation, operation.getPipeline(), collector).validate();
    }

    public void validateOperationChains() {
        // The success chain is validated first, so its messages precede those of the failure chain
        // in the collector.
        validateSuccessOperationChain();
        validateFailureOperationChain();
    }

    private void validateSuccessOperationChain() {

        // The label names the chain in messages, and the getter supplies each next operation to
        // follow.
        new OperationChainValidator("On Success", new SuccessOperationGetter(collector.context().getDataStore()))
            .validate(operation, collector);
    }

    private void validateFailureOperationChain() {

        new OperationChainValidator("On Failure", new FailureOperationGetter(collector.context().getDataStore()))
            .validate(operation, collector);
    }

    public void validateSource() {
        new OperationSourceValidator(operation, collector).validate();
    }

    public void validateChunkingParameter() {
        if (operation.getChunkSize() < 0) {
            fatal("Invalid chunk size: must be > 0");
        }
    }

    /**
     * Every message added this way carries INVALID status.
     */
    private void fatal(final String message) {
        collector.addMessage(message, ValidationStatus.INVALID);
    }

    private static class SuccessOperationGetter implements OperationChainValidator.NextOperation {

        private final IntegrationEntityLookup dataLookup;

        public SuccessOperationGetter(final IntegrationEntityLookup dataLookup) {
            this.dataLookup = dataLookup;
        }

        @Override
        public Operation get(final Operation operation) {
            // Looks up the operation named by the success id; what the lookup returns for a
            // missing id is up to IntegrationEntityLookup.
            return dataLookup.getEntity(operation.getSuccessOperationId(), Operation.class);
        }
    }

    private static class FailureOperationGetter implements OperationChainValidator.NextOperation {

        private final IntegrationEntityLookup dataLookup;

        public FailureOperationGetter(final IntegrationEntityLookup dataLookup) {
            this.dataLookup = dataLookup;
        }

        @Override
        public Operation get(final Operation operation) {
            // Same as the success getter, but follows the failure operation id.
            return dataLookup.getEntity(operation.getFailureOperationId(), Operation.class);
        }
    }
}
