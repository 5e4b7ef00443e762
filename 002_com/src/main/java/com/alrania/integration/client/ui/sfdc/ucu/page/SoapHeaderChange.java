/*
 * Request-mappings modifier that rewrites the SOAP headers in a list of mapping strings to a fixed
 * set captured at construction, delegating the rewrite to SoapHeaderMappingsReplacer.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.alrania.integration.client.sfdc.data.SoapHeaderMappingsReplacer;

import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.alrania.integration.salesforce.wsdl.SoapHeader;

final class SoapHeaderChange implements RequestMappingsModifier {

  private final ImmutableSet<SoapHeader> soapHeaders;
  private Logger logger = Logger.getAnonymousLogger();

  public SoapHeaderChange(Set<SoapHeader> soapHeaders) {
    // Copied into an immutable set, so later changes to the caller's set do not change the headers
    // applied.
    this.soapHeaders = ImmutableSet.copyOf(soapHeaders);
  }

  @Override
  public void setLogger(Logger logger) {
    // Null is rejected here; until this is called, an anonymous logger is used.
    this.logger = Preconditions.checkNotNull(logger);
  }

  @Override
  public void modifyMapList(List<String> maps) {
    SoapHeaderMappingsReplacer replacer = new SoapHeaderMappingsReplacer(soapHeaders);
    replacer.setLogger(logger);
    replacer.replaceSoapHeaders(maps);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName();
  }

}
