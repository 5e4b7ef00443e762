/*
 * Checks that HttpEndpoint keeps its own copy of triggered operations in both directions. Adding
 * to the object returned by getTriggeredOperations changes neither the endpoint nor the object
 * first passed to setTriggeredOperations, so both still hold one GET operation.
 */
package org.alrania.integration.data.entity.httpendpoint;

import static org.junit.Assert.assertEquals;

import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.http.HttpVerb;
import org.junit.Test;

public class TriggeredOperationsTest {

    @Test
    public void editingACopyLeavesTheEndpointUnchanged() {
        HttpEndpoint endpoint = new HttpEndpoint("Orders");
        TriggeredOperations operations = new TriggeredOperations();
        operations.addOperation(new TriggeredOperation(new OperationId(), HttpVerb.GET, OperationRunMode.SYNCHRONOUS, true));
        endpoint.setTriggeredOperations(operations);

        TriggeredOperations edited = endpoint.getTriggeredOperations();
        edited.addOperation(new TriggeredOperation(new OperationId(), HttpVerb.GET, OperationRunMode.ASYNCHRONOUS, false));

        assertEquals(1, endpoint.getTriggeredOperations().getOperationsForVerb(HttpVerb.GET).size());
        assertEquals(1, operations.getOperationsForVerb(HttpVerb.GET).size());
    }
}
