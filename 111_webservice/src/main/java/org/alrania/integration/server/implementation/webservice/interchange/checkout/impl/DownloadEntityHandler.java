/*
 * Turns one parsed table row into an entity for addEntities; returning null skips the row.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.impl;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.IntegrationEntity;

public interface DownloadEntityHandler {

    IntegrationEntity createEntity(StringKeyValuePairs pairs) throws ItemCheckoutException;
}
