/*
 * Holds the six property key names used for triggered-operation deploy data, in a fixed order, as
 * constants; the private constructor keeps the class from being instantiated.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

public final class TriggeredOperationsProperties {

  public static final String D_HTTPENDPOINT_ID = "httpendpoint_id";
  public static final String D_OPERATION_ID = "operation_id";
  public static final String D_SYNCHRONOUS = "synchronous";
  public static final String D_USE_REQUEST_AS_SOURCE = "use_request_as_source";
  public static final String D_FINAL_TARGET_AS_RESPONSE = "final_target_as_response";
  public static final String D_HTTP_VERB = "http_verb";
  public static final String[] DEPLOY_PROPERTIES = new String[] { D_HTTPENDPOINT_ID, D_OPERATION_ID, D_SYNCHRONOUS,
      D_USE_REQUEST_AS_SOURCE, D_FINAL_TARGET_AS_RESPONSE, D_HTTP_VERB };

  private TriggeredOperationsProperties() {
    // disallow instances
  }

  /**
   * Returns a copy, so callers may change the returned array without affecting DEPLOY_PROPERTIES;
   * the key order is the same.
   */
  public static final String[] getPropertyKeys() {
    return DEPLOY_PROPERTIES.clone();
  }
}
