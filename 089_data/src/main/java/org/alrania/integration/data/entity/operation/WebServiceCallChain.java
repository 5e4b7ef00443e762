/*
 * Splits a web service call operation's function id list into its request transformation, web
 * service call and response transformation, resolving each id through the given entity lookup
 * once, at construction. The getters only return these stored results, any of which may be null.
 * The request is the first id if it is a transformation, and the call is the first web service
 * call id. The response is the first transformation id that comes after the call's id.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.base.Preconditions;

import java.util.List;

import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.id.WebServiceCallId;

/**
 * Helper class for extracting the elements of a Web Service Call Operation.
 * <p>
 * Service call operations have a chain of elements including Request and Response Transformations,
 * and a Web Service Call.
 */
public final class WebServiceCallChain {

  private final Transformation requestTf;
  private final Transformation responseTf;
  private final WebServiceCall wsCall;

  /**
   * Constructor.
   *
   * @param op a WebServiceCall operation
   * @param entityLookup a source for fetching entities
   * @throws IllegalArgumentException if op is not a WebServiceCall operation
   */
  public WebServiceCallChain(final Operation op, final IntegrationEntityLookup entityLookup) {
    // An operation of any other type fails with IllegalArgumentException before the list is read.
    Preconditions.checkArgument(op.getOperationType() == WebServiceOperationType.TYPE,
                                "op must be of type WebServiceCall");

    List<IntegrationId> functions = op.getFunctionIDs();
    // An empty function list leaves all three parts null, which keeps functions.get(0) below from
    // failing.
    if (functions.isEmpty()) {
      wsCall = null;
      requestTf = null;
      responseTf = null;
    }
    else {
      // The call must be extracted first, because extractResponseTransformation reads the wsCall
      // field, which would still be null if this order were swapped.
      wsCall = extractWebServiceCall(functions, entityLookup);
      requestTf = extractRequestTransformation(functions, entityLookup);
      responseTf = extractResponseTransformation(functions, entityLookup);
    }
  }

  public Transformation getRequestTransformation() {
    return requestTf;
  }

  public Transformation getResponseTransformation() {
    return responseTf;
  }

  public WebServiceCall getWebServiceCall() {
    return wsCall;
  }

  private WebServiceCall extractWebServiceCall(List<IntegrationId> functions,
                                               IntegrationEntityLookup entityLookup) {
    for (IntegrationId id: functions) {
      if (id instanceof WebServiceCallId) {
        return entityLookup.getEntity((WebServiceCallId) id, WebServiceCall.class);
      }
    }
    return null;
  }

  private Transformation extractRequestTransformation(List<IntegrationId> functions,
                                                      IntegrationEntityLookup entityLookup) {
    IntegrationId id = functions.get(0);
    if (id instanceof TransformationId) {
      return entityLookup.getEntity((TransformationId) id, Transformation.class);
    }
    return null;
  }

  private Transformation extractResponseTransformation(List<IntegrationId> functions,
                                                       IntegrationEntityLookup entityLookup) {
    // Example: ids [T1, W1, T2] give response T2, while [T1, T2, W1] give null because no
    // transformation follows the call. If wsCall is null, no id matches, so the response is null.
    boolean wsCallFound = false;
    for (IntegrationId id: functions) {
      if (id instanceof TransformationId) {
        if (wsCallFound) {
          return entityLookup.getEntity((TransformationId) id, Transformation.class);
        }
      }
      else if (wsCall != null && id.equals(wsCall.getID())) {
        wsCallFound = true;
      }
    }
    return null;
  }
}
