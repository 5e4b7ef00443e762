/*
 * Checks an HTTP endpoint's configuration and reports problems to a ValidationMessageCollector. A
 * blank URL or an incomplete response setup is reported as INVALID, while an endpoint with no
 * triggered operations gets only a WARNING. run performs every check in turn without stopping at
 * the first problem, so one pass can report several messages.
 */
package org.alrania.integration.data.entity.httpendpoint;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

public final class HttpEndpointValidator {

  private final HttpEndpoint endpoint;
  private final ValidationMessageCollector collector;

  public HttpEndpointValidator(final HttpEndpoint endpoint, final ValidationMessageCollector collector) {
    Preconditions.checkNotNull(endpoint, "endpoint");
    Preconditions.checkNotNull(collector, "collector");

    this.endpoint = endpoint;
    this.collector = collector;
  }

  public void run() {
    validateUrl();
    validateOperations();
  }

  private void validateUrl() {
    final String url = endpoint.getUrl();
    if (StringUtils.isBlank(url)) {
      fatal("The URL is missing");
    }
  }

  private void validateOperations() {
    final TriggeredOperations operations = endpoint.getTriggeredOperations();
    // Response settings are checked only when at least one operation is triggered; with none, only
    // the warning is reported.
    if (operations.isEmpty()) {
      warning("No operations are triggered by this endpoint");
    }
    else {
      validateResponse(operations);
    }
  }

  private void validateResponse(final TriggeredOperations operations) {
    // NONE needs no further checks. OPERATION and VARIABLE both require a synchronous endpoint,
    // plus a response-generating operation or a non-blank variable name respectively.
    switch (endpoint.getResponseType()) {
    case OPERATION:
      ensureSynchronous();
      checkResponseGenerator();
      break;
    case VARIABLE:
      ensureSynchronous();
      checkResponseVariable();
      break;
    default:
      break;
    }
  }

  private void ensureSynchronous() {
    // Only the call with a null verb is checked here; no per-verb check is made.
    if (!endpoint.isSynchronous(null)) {
      fatal("This endpoint is configured to return a response, but all operations are asynchronous");
    }
  }

  private void checkResponseGenerator() {
    final OperationId responseGenerator = endpoint.getResponseGeneratingOperationId(null);
    if (responseGenerator == null) {
      fatal("Must select an operation for generating the response");
    }
  }

  private void checkResponseVariable() {
    final String responseVariable = endpoint.getResponseVariable();
    if (StringUtils.isBlank(responseVariable)) {
      fatal("The response variable name is missing");
    }
  }

  private void warning(final String message) {
    collector.addMessage(message, ValidationStatus.WARNING);
  }

  private void fatal(final String message) {
    collector.addMessage(message, ValidationStatus.INVALID);
  }
}
