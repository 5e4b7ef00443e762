/*
 * Base for server calls configured through a CppWebServiceConfiguration; it only fixes the generic
 * type.
 */
package org.alrania.integration.client.server.webservice;

public abstract class CppWebServiceServerCall extends WebServiceServerCall<CppWebServiceConfiguration> {

  protected CppWebServiceServerCall(CppWebServiceConfiguration configuration) {
    super(configuration);
  }

}
