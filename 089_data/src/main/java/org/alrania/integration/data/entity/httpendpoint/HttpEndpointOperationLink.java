/*
 * Links an operation, the main object, to an HTTP endpoint, the dependant, and keeps the
 * endpoint's triggered operations in step with it. When the operation is deleted, or changes so
 * that TriggerableOperationFilter no longer accepts it, every trigger of that operation is removed
 * from the endpoint.
 */
package org.alrania.integration.data.entity.httpendpoint;

import java.beans.PropertyChangeEvent;

import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.link.AbstractEntityLink;

public class HttpEndpointOperationLink extends AbstractEntityLink {

  public HttpEndpointOperationLink(final Operation operation, final HttpEndpoint httpEndpoint) {
    super(operation, httpEndpoint);
  }

  @Override
  public HttpEndpoint getDependantObject() {
    return (HttpEndpoint) super.getDependantObject();
  }

  @Override
  public Operation getMainObject() {
    return (Operation) super.getMainObject();
  }

  public boolean isStrong() {
    return false;
  }

  @Override
  protected void mainObjectChanged(final PropertyChangeEvent event) {
    if (!TriggerableOperationFilter.FILTER.apply(getMainObject())) {
      removeOperation();
    }
  }

  @Override
  protected void mainObjectDeleted() {
    super.mainObjectDeleted();

    removeOperation();
  }

  private void removeOperation() {
    final OperationId opId = getMainObject().getID();
    final TriggeredOperations operations = getDependantObject().getTriggeredOperations();

    // The removal works on the object returned by getTriggeredOperations, and the setter is called
    // only when something was removed, so an unchanged endpoint gets no update.
    if (operations.removeOperation(opId)) {
      getDependantObject().setTriggeredOperations(operations);
    }
  }
}
