package org.alrania.integration.client.ui.connector.mscrm;

import com.google.common.base.Optional;

import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.mscrm.metadata.MSCrmObject;

/**
 * Cache contract for MSCRM metadata: a ConnectorObjectCache of basic object descriptions plus
 * per-endpoint detailed MSCrmObject lookups, with evictOldEntries to expire stale entries.
 */
public interface MSCrmObjectCache {

    ConnectorObjectCache getBasicDetailsCache();

    Optional<MSCrmObject> getDetailedMetaData(MSCrmEndpoint endpoint, String objectName);

    void storeDetailedMetaData(MSCrmEndpoint endpoint, MSCrmObject object);

    void evictOldEntries();
}
