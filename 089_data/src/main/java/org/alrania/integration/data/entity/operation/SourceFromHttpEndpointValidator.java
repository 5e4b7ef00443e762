/*
 * Checks that an operation using the FROM_HTTP_ENDPOINT system source is started by an HTTP
 * endpoint. validate takes the objects that depend on the operation from the collector's
 * validation context. It records one INVALID message in the collector when none of them is an
 * HttpEndpoint that triggers this operation.
 */
package org.alrania.integration.data.entity.operation;

import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

/**
  * Validates 'Source' pipeline activities that have
  * SystemSource.FROM_HTTP_ENDPOINT defined.
  *
  * To be valid, SystemSource.FROM_HTTP_ENDPOINT MUST be used only in operations that
  * are triggered by an HTTP endpoint.
  */
final class SourceFromHttpEndpointValidator {

  private final Operation operation;
  private final ValidationMessageCollector collector;

  public SourceFromHttpEndpointValidator(final Operation operation,
                                         final ValidationMessageCollector collector) {
    this.operation = operation;
    this.collector = collector;
  }

  public void validate() {
    if (!isTriggeredByEndpoint()) {
      fatal(SystemSource.FROM_HTTP_ENDPOINT.getName() +
            " can only be used in an operation that is triggered by an HTTP Endpoint.");
    }
  }

  private boolean isTriggeredByEndpoint() {
    for (Object dependingObject : collector.context().getDependencies().getDependingObjects(operation)) {
      // Every depending object is cast to IntegrationEntity; any other kind would raise
      // ClassCastException here.
      IntegrationEntity dependingEntity = (IntegrationEntity) dependingObject;
      if (isEndpointTrigger(dependingEntity)) {
        return true;
      }
    }
    return false;
  }

  private boolean isEndpointTrigger(IntegrationEntity entity) {
    if (entity instanceof HttpEndpoint) {
      HttpEndpoint endpoint = (HttpEndpoint) entity;
      // Depending on the operation is not enough: the endpoint must also report that it triggers
      // this operation.
      if (endpoint.isTriggering(operation)) {
        return true;
      }
    }
    return false;
  }

  private void fatal(String message) {
    // Messages carry INVALID status only; this validator produces no warnings.
    collector.addMessage(message, ValidationStatus.INVALID);
  }
}
