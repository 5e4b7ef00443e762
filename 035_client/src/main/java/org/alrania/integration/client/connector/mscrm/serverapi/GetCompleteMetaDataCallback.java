package org.alrania.integration.client.connector.mscrm.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.mscrm.metadata.MSCrmObject;

/**
 * Callback that receives the complete MSCRM meta data.
 * 
 * @see org.alrania.integration.client.connector.mscrm.serverapi.GetDetailedMetaDataCallback GetDetailedMetaDataCallback
 */
public interface GetCompleteMetaDataCallback extends ServerCallback {

  /**
   * Called once with the meta data of all objects together as one iterable, rather than once per
   * object.
   */
  public void gotMetaData(Iterable<MSCrmObject> metaData);
}
