/*
 * Abstract base for connector endpoints that fixes a non-empty connector type ID at construction
 * and stores connection parameters in the entity's key-value data, firing a property change when
 * they change.
 */
package org.alrania.integration.data.connector;

import com.google.common.hash.Hasher;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.system.ArgCheck;

/**
 * Intermediate abstract class for connector endpoints, before specialization
 * for the specific connector types.
 */
public abstract class ConnectorEndpoint extends IntegrationEntity {

	/**
	 * Event name passed to firePropertyChange when the parameters change.
	 */
	public static final String CONNECTION_PARAMS = "connectionParams";

	private final String connectorTypeId;

	protected ConnectorEndpoint(EntityType entityType, IntegrationEntityId id, String name,
			String type) {
		super(entityType, id, name);
		this.connectorTypeId = ArgCheck.checkNotEmpty(type);
	}

	public final String getConnectorTypeId() {
		return connectorTypeId;
	}

	/**
	 * Subclasses that support caching override this; the base always throws.
	 */
	public void contributeToCachingKey(Hasher hasher) {
		throw new UnsupportedOperationException();
	}

	public final void setConnectionParameters(EndpointParameters endpointParameters) {
		EndpointParameters oldParameters;
		// Old value is read and new value written under one lock, so no other writer slips in
		// between.
		synchronized (getDataLock()) {
			oldParameters = getConnectionParameters();
			endpointParameters.writeToKeyValueStore(getData());
		}
		// Fired outside the lock and only on a real change; with no earlier parameters the old
		// value is null, so the event fires.
		if (!endpointParameters.equals(oldParameters)) {
			firePropertyChange(CONNECTION_PARAMS, oldParameters, endpointParameters);
		}
	}

	/**
	 * Fetches the connection parameters, possibly <code>null</code> if none.
	 */
	public abstract EndpointParameters getConnectionParameters();

}
