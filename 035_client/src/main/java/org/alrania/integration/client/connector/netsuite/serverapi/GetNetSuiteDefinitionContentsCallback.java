/*
 * Receives the NetSuiteDefinitionContents that
 * NetSuiteDesignInfoProvider.getNetSuiteDefinitionContents supplies for a NetSuite endpoint; that
 * provider call takes only the endpoint and this callback.
 */
package org.alrania.integration.client.connector.netsuite.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.server.netsuite.wsdl.NetSuiteDefinitionContents;

/**
 * Callback for {@link NetSuiteDesignInfoProvider#getNetSuiteDefinitionContents()
 * NetSuiteDesignInfoProvider.getNetSuiteDefinitionContents()}.
 */
public interface GetNetSuiteDefinitionContentsCallback extends ServerCallback {

  public void gotNetSuiteDefinitionContents(NetSuiteDefinitionContents contents);
}
