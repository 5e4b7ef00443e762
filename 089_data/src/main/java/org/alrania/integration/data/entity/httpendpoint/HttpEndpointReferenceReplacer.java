/*
 * Rewrites an endpoint's triggered operations once entities have been replaced. Each operation id
 * that the ReferenceReplacementService maps to a replacement is swapped for the replacement's id,
 * and the rebuilt set is stored back on the endpoint.
 */
package org.alrania.integration.data.entity.httpendpoint;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.ReferenceReplacementService;
import org.alrania.integration.data.entity.id.OperationId;

public final class HttpEndpointReferenceReplacer {

  private final HttpEndpoint endpoint;
  private final ReferenceReplacementService service;

  public HttpEndpointReferenceReplacer(final HttpEndpoint endpoint, final ReferenceReplacementService service) {
    this.endpoint = endpoint;
    this.service = service;
  }

  public void replaceReferences() {
    replaceTriggeredOperations();
  }

  private void replaceTriggeredOperations() {
    final TriggeredOperations operations = endpoint.getTriggeredOperations();
    final Map<OperationId, OperationId> clones = Maps.newHashMap();

    for (final OperationId operation : operations.getOperationIds()) {
      final Operation newOperation = service.getReplacement(operation, Operation.class);
      // Without a replacement the trigger keeps its original id, because Copier carries over
      // unmapped operations unchanged.
      if (newOperation != null) {
        clones.put(operation, newOperation.getID());
      }
    }

    // replaceOperations returns a new object, so the setter below is what makes the change take
    // effect.
    final TriggeredOperations newOperations = operations.replaceOperations(clones);
    endpoint.setTriggeredOperations(newOperations);
  }
}
