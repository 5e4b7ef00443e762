/*
 * Runs the extra source checks that apply when an operation's source is one of two system sources,
 * handing each case to its own validator and collector. Any other source id, including null, gets
 * no check here.
 */
package org.alrania.integration.data.entity.operation;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.validation.ValidationMessageCollector;

final class OperationSourceValidator {

    private final Operation operation;
    private final ValidationMessageCollector collector;

    public OperationSourceValidator(final Operation operation, final ValidationMessageCollector collector) {

        this.operation = operation;
        this.collector = collector;
    }

    public void validate() {

        final SourceId sourceId = operation.getSourceId();

        // The two cases are exclusive, since the id is compared with a different system source id
        // in each.
        if (isSourceFromPreviousOperation(sourceId)) {
            new SourceFromPreviousOperationValidator(operation, collector).validate();
        } else if (isSourceFromHttpEndpoint(sourceId)) {
            new SourceFromHttpEndpointValidator(operation, collector).validate();
        }
    }

    private static boolean isSourceFromPreviousOperation(final SourceId id) {
        // equals is called on the constant id, so a null sourceId is passed safely and simply does
        // not match.
        return SystemSource.SOURCE_FROM_PREVIOUS_OPERATION.getID().equals(id);
    }

    private static boolean isSourceFromHttpEndpoint(final SourceId id) {
        return SystemSource.FROM_HTTP_ENDPOINT.getID().equals(id);
    }
}
