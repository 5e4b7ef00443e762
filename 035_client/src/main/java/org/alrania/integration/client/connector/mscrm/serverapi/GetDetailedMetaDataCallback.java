/*
 * Receives the MSCRM metadata object that MSCrmDesignInfoProvider.getDetailedMetaData fetches for
 * one named object through an endpoint, delivered to gotMetaData as a single MSCrmObject.
 */
package org.alrania.integration.client.connector.mscrm.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.mscrm.metadata.MSCrmObject;

/**
 * Callback for {@link MSCrmDesignInfoProvider#getDetailedMetaData(org.alrania.integration.data.connector.MSCrmEndpoint, String, GetDetailedMetaDataCallback)
 * MSCrmDesignInfoProvider.getDetailedMetaData()}.
 * 
 */
public interface GetDetailedMetaDataCallback extends ServerCallback {

  public void gotMetaData(MSCrmObject metaData);
}
