/*
 * Turns an operation into a new HTTP endpoint that triggers it. The response type is chosen first,
 * because the run mode of the single triggered operation depends on it.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Optional;

import org.alrania.integration.client.ui.entity.ProjectItemTransform;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.httpendpoint.OperationRunMode;
import org.alrania.integration.data.entity.httpendpoint.ResponseType;
import org.alrania.integration.data.entity.httpendpoint.TriggerableOperationFilter;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperation;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperations;

public final class OperationToHttpEndpointFactory extends ProjectItemTransform {

    public OperationToHttpEndpointFactory(UiEntityFactory delegate) {
        super(delegate, EntityType.HttpEndpoint);
    }

    @Override
    public boolean isSupported(IntegrationEntity source, Optional<Folder> parent) {
        // Only the operation filter decides; the parent folder is ignored.
        return TriggerableOperationFilter.FILTER.apply(source);
    }

    @Override
    protected void configureDestination(IntegrationEntity source, IntegrationEntity dest) {
        Operation operation = (Operation) source;
        HttpEndpoint endpoint = (HttpEndpoint) dest;
        ResponseType responseType = configureResponseType(operation, endpoint);
        configureOperationsToRun(operation, endpoint, responseType);
    }

    private ResponseType configureResponseType(Operation operation, HttpEndpoint endpoint) {
        // An operation with a target gets OPERATION; one whose target ID is null gets NONE.
        ResponseType responseType = (operation.getTargetId() == null) ? ResponseType.NONE : ResponseType.OPERATION;
        endpoint.setResponseType(responseType);
        return responseType;
    }

    private void configureOperationsToRun(Operation operation, HttpEndpoint endpoint,
            ResponseType responseType) {
        TriggeredOperations operations = new TriggeredOperations();
        // OPERATION maps to SYNCHRONOUS and NONE to ASYNCHRONOUS; e.g. an operation with a target
        // whose source is the HTTP-endpoint system source gives SYNCHRONOUS with both boolean
        // arguments true, while one without a target gives ASYNCHRONOUS and a false fourth
        // argument.
        OperationRunMode operationRunMode = (responseType == ResponseType.OPERATION)
                ? OperationRunMode.SYNCHRONOUS
                : OperationRunMode.ASYNCHRONOUS;
        operations.addOperation(new TriggeredOperation(operation.getID(),
                null,
                operationRunMode,
                (operationRunMode == OperationRunMode.SYNCHRONOUS),
                isUsingRequestAsSource(operation)));
        endpoint.setTriggeredOperations(operations);
    }

    private boolean isUsingRequestAsSource(Operation operation) {
        // The comparison is made on the system source's ID, so an operation whose source ID is
        // null gives false.
        return SystemSource.FROM_HTTP_ENDPOINT.getID().equals(operation.getSourceId());
    }

}
