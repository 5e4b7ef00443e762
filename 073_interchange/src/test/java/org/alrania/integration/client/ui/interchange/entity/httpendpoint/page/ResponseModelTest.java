/*
 * Checks that ResponseModel, built from an endpoint with two synchronous triggered operations and
 * an operation response type, writes the chosen response-generating operation back on applyTo. The
 * choice is given as a new OperationId parsed from the second id's string, not the same object.
 */
package org.alrania.integration.client.ui.interchange.entity.httpendpoint.page;

import static org.junit.Assert.assertEquals;

import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.httpendpoint.OperationRunMode;
import org.alrania.integration.data.entity.httpendpoint.ResponseType;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperation;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperations;
import org.alrania.integration.data.entity.id.OperationId;
import org.junit.Test;

public class ResponseModelTest {

    @Test
    public void aGeneratorGivenByAnEqualIdIsKeptWhenApplied() {
        OperationId first = new OperationId();
        OperationId second = new OperationId();
        TriggeredOperations operations = new TriggeredOperations();
        operations.addOperation(new TriggeredOperation(first, null, OperationRunMode.SYNCHRONOUS, false));
        operations.addOperation(new TriggeredOperation(second, null, OperationRunMode.SYNCHRONOUS, false));
        HttpEndpoint endpoint = new HttpEndpoint("endpoint");
        endpoint.setTriggeredOperations(operations);
        endpoint.setResponseType(ResponseType.OPERATION);

        ResponseModel model = new ResponseModel(endpoint);
        // The assertion compares with the original id, so it passes only if OperationId equality
        // goes by value.
        model.setResponseGenerator(new OperationId(second.toString()));
        model.applyTo(endpoint);

        assertEquals(second, endpoint.getTriggeredOperations().getResponseGeneratingOperationId(null));
    }
}
