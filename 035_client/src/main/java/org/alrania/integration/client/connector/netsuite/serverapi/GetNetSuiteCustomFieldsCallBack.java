/*
 * Receives the NetSuiteObjectCustomFields that
 * NetSuiteDesignInfoProvider.getNetSuiteCustomFieldsNew supplies for one named object on a
 * NetSuite endpoint, through gotNetSuiteCustomFields.
 */
package org.alrania.integration.client.connector.netsuite.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.design.netsuite.cf.meta.NetSuiteObjectCustomFields;

/**
 * Callback for {@link NetSuiteDesignInfoProvider#getNetSuiteCustomFieldsNew()
 * NetSuiteDesignInfoProvider.getNetSuiteCustomFieldsNew()}.
 */

public interface GetNetSuiteCustomFieldsCallBack extends ServerCallback {

  public void gotNetSuiteCustomFields(NetSuiteObjectCustomFields cf);
}
