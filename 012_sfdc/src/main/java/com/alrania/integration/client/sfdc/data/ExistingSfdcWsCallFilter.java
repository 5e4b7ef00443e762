/*
 * Entity filter that accepts a web service call only if it carries either Salesforce wizard flag,
 * calls the named operation, uses the Salesforce service URL variable as its URL and, when a WSDL
 * locator is set, uses that WSDL file.
 */
package com.alrania.integration.client.sfdc.data;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.salesforce.SfdcMethod;

public final class ExistingSfdcWsCallFilter implements EntityFilter {

  /**
   * Compared ignoring case, so a call whose URL differs only in letter case still matches.
   */
  private final String expectedUrl = "[__Salesforce.ServiceURL]";
  private final String operationName;

  private String wsdlLocator;

  public ExistingSfdcWsCallFilter(SfdcMethod method) {
    this(method.getMethodName());
  }

  public ExistingSfdcWsCallFilter(String operationName) {
    this.operationName = operationName;
  }

  /**
   * Optional: while it is null, any WSDL file passes the check.
   */
  public void setWsdlLocator(String wsdlLocator) {
    this.wsdlLocator = wsdlLocator;
  }

  @Override
  public boolean apply(IntegrationEntity entity) {

    if (entity instanceof WebServiceCall) {
      return isProbablySfdcCall((WebServiceCall) entity);
    }

    return false;
  }

  private boolean isProbablySfdcCall(WebServiceCall call) {

    // Calls made outside both wizards are rejected before the other checks run.
    if (!call.isPartOfSalesforceWizard()
        && !call.isPartOfSalesforcePartnerWizard()) {
      return false;
    }

    return isCallingTheCorrectMethod(call)
        && isUsingTheCorrectWsdl(call)
        && isUsingTheCorrectVariableAsUrl(call);
  }

  private boolean isCallingTheCorrectMethod(WebServiceCall call) {

    String calledMethodName = call.getOperationName();
    // The operation name must match exactly, including case.
    return operationName.equals(calledMethodName);
  }

  private boolean isUsingTheCorrectWsdl(WebServiceCall call) {
    return wsdlLocator == null
        || wsdlLocator.equals(call.getWsdlFile().getLocator());
  }

  private boolean isUsingTheCorrectVariableAsUrl(WebServiceCall call) {

    return call.getUrl().equalsIgnoreCase(expectedUrl);
  }

}
