/*
 * Immutable value describing one operation that an endpoint triggers: its operation id, its HTTP
 * verb (null meaning every verb), its run mode, and flags for generating the response and for
 * using the request as source. replaceOperationId changes the id by building a new instance.
 * equals, hashCode and toString cover all five fields, so a set treats two triggers of the same
 * operation as distinct if they differ in any field.
 */
package org.alrania.integration.data.entity.httpendpoint;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.http.HttpVerb;

/**
 * Definition of an operation that is triggered with an HTTP verb by an
 * HTTP(S) endpoint.
 */
public final class TriggeredOperation {

  private final OperationId opId;
  private final OperationRunMode runMode;
  private final boolean responseGenerator;
  private final HttpVerb httpVerb;
  private final boolean useRequestAsSource;

  /**
   * Defaults useRequestAsSource to true, the same default that PersistorImpl in
   * TriggeredOperations applies when the stored flag is absent.
   */
  public TriggeredOperation(final OperationId opId, final HttpVerb httpVerb, final OperationRunMode runMode, final boolean responseGenerator) {
    this(opId, httpVerb, runMode, responseGenerator, true);
  }

  public TriggeredOperation(final OperationId opId, final HttpVerb httpVerb, final OperationRunMode runMode, final boolean responseGenerator, final boolean useRequestAsSource) {
    Preconditions.checkNotNull(opId, "opId");
    Preconditions.checkNotNull(runMode, "runMode");
    // A response generator cannot be ASYNCHRONOUS: responseGenerator true with ASYNCHRONOUS throws
    // IllegalArgumentException, while false passes with any mode.
    Preconditions.checkArgument(!responseGenerator || runMode != OperationRunMode.ASYNCHRONOUS, "The response generating operation must run synchronously");
    this.opId = opId;
    // httpVerb is not null-checked; a null value is the case that isForAllVerbs reports.
    this.httpVerb = httpVerb;
    this.runMode = runMode;
    this.responseGenerator = responseGenerator;
    this.useRequestAsSource = useRequestAsSource;
  }

  public TriggeredOperation replaceOperationId(final OperationId newId) {
    return new TriggeredOperation(newId, httpVerb, runMode, responseGenerator, useRequestAsSource);
  }

  public OperationId getOperationId() {
    return opId;
  }

  public OperationRunMode getRunMode() {
    return runMode;
  }

  public boolean isResponseGenerator() {
    return responseGenerator;
  }

  public boolean isUsingRequestAsSource() {
    return useRequestAsSource;
  }

  public HttpVerb getHttpVerb() {
    return httpVerb;
  }
  
  public boolean isForAllVerbs() {
    return (httpVerb == null);
  }

  @Override
  public boolean equals(final Object object) {
    if (object == this) {
      return true;
    }

    if (object instanceof TriggeredOperation) {
      final TriggeredOperation other = (TriggeredOperation) object;
      return opId.equals(other.opId)
          && (httpVerb == other.httpVerb)
          && runMode == other.runMode
          && responseGenerator == other.responseGenerator
          && useRequestAsSource == other.useRequestAsSource;
    }

    return false;
  }

  @Override
  public int hashCode() {
    int hash = 17;
    hash = 31 * hash + opId.hashCode();
    hash = 31 * hash + (httpVerb != null ? httpVerb.hashCode() : 0);
    hash = 31 * hash + runMode.hashCode();
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the hash stays
    // consistent with equals.
    hash = 31 * hash + (responseGenerator ? 1231 : 1237);
    hash = 31 * hash + (useRequestAsSource ? 1231 : 1237);

    return hash;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("Verb: ");
    sb.append(httpVerb == null ? "all" : httpVerb);
    sb.append(" - ");
    sb.append("Mode: ");
    sb.append(runMode);
    sb.append(" - ");
    sb.append("Uses request as source: ");
    sb.append(useRequestAsSource ? "Yes" : "No");
    sb.append(" - ");
    sb.append("Generates response: ");
    sb.append(responseGenerator ? "Yes" : "No");
    return sb.toString();
  }
}
