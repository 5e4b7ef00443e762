/*
 * A Guava predicate that answers true when OpInfoFinder finds no operation in the stored
 * WebServiceInfo matching the stored call's service, port, binding and operation values. Both
 * values are fixed when the detector is constructed.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.edit.wsdl;

import com.google.common.base.Predicate;

import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;

class ConflictDetector implements Predicate<WebServiceCall> {

  private final WebServiceCall wsCall;
  private final WebServiceInfo wsInfo;

  public ConflictDetector(WebServiceCall wsCall, WebServiceInfo wsInfo) {
    this.wsCall = wsCall;
    this.wsInfo = wsInfo;
  }

  @Override
  public boolean apply(WebServiceCall obj) {
    return OpInfoFinder.findMatchingOpInfo(wsCall, wsInfo) == null;
  }
}
