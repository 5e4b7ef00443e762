package com.alrania.integration.client.sfdc.facade;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.salesforce.ConnectionResult;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceConnection;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.query.QueryRunner;
import org.alrania.integration.salesforce.wsdl.CachingSObjectSchemaProvider;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProvider;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProviderFactory;
import org.alrania.util.name.Nameables;

/**
 * Wraps around a Salesforce Connection.
 * <p>
 * Use {@link FacadeFactory} to create separate instances for concurrent use.
 * <p>
 * {@code SalesforceFacade}'s {@code login(...)} method updates the connector's
 * connection status.
 *
 */
public final class SalesforceFacade {

	private final SalesforceConnectionFactory connectionFactory;
	private final FacadeConnectionManager connectionManager;

	private final SObjectSchemaProviderFactory schemaProviderFactory;
	private volatile SObjectSchemaProvider schemaProvider;

	/**
	 * Caches flattened Object definitions by object name.
	 */
	private final Map<String, SObjectSchema> flatObjectDefs =
			Collections.synchronizedMap(new HashMap<String, SObjectSchema>());

	// Guards the connection and the schema provider.
	private final Object lock = new Object();

	public SalesforceFacade(SalesforceConnectionFactory connectionFactory,
			SObjectSchemaProviderFactory schemaProviderFactory) {

		this.connectionFactory = connectionFactory;
		this.connectionManager = new FacadeConnectionManager(connectionFactory);
		this.schemaProviderFactory = schemaProviderFactory;
	}

	public SalesforceConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	/**
	 * The lock is reentrant, so login and reconnect can call this while holding it.
	 */
	public SalesforceConnection getConnection() {
		synchronized (lock) {
			return connectionManager.getConnection();
		}
	}

	/**
	 * @return {@code null} if not logged in
	 * @see #login(SalesforceConnector)
	 */
	public SObjectSchemaProvider getSchemaProvider() {
		synchronized (lock) {
			return schemaProvider;
		}
	}

	/**
	 * Logs into the Salesforce Org of the connector.
	 * <p>
	 * A new connection is opened, and the old one (if any) closed, only if there is no
	 * open connection to the same Org.
	 * <p>
	 * The last connection status information of the connector is updated according to
	 * the result of the login attempt, and the connector is saved if the status changed.
	 * @param connector connection tab model
	 */
	public SalesforceConnection login(SalesforceConnector connector)
			throws SalesforceException {

		// A SalesforceException from any step marks the connector as failed and is rethrown.
		try {
			SalesforceConnection oldConnection;
			SalesforceConnection newConnection;
			synchronized (lock) {
				// Keep track if our call to the impl method opens a new connection (i.e.
				// replaces the old one).
				oldConnection = getConnection();
				try {
					newConnection =
							connectionManager.login(connector.getOrgIdentifier());
				} catch (SalesforceException e) {
					// The old connection was closed, so its provider and definitions go too.
					if (getConnection() != oldConnection) {
						closeSchemaProvider();
						flatObjectDefs.clear();
					}
					throw e;
				}

				// Compares references. The same instance means the open connection was reused, so
				// the provider and cached definitions stay. A new connection gets a new provider,
				// and the definitions cached from the old session are dropped.
				if (oldConnection != newConnection) {
					closeSchemaProvider();
					flatObjectDefs.clear();

					schemaProvider = schemaProviderFactory.newProvider(newConnection);
				}
			}

			// Runs outside the lock, so saving the connector does not block other facade calls.
			if (oldConnection != newConnection) {
				// Update connector only if we opened a new connection.
				updateConnectorOnSuccessfulLogin(connector);
			}

			return newConnection;
		} catch (SalesforceException e) {
			updateConnectorOnFailedLogin(connector, e);
			throw e;
		}
	}

	private void closeSchemaProvider() {
		if (schemaProvider != null) {
			schemaProvider.close();
			schemaProvider = null;
		}
	}

	private void updateConnectorOnSuccessfulLogin(SalesforceConnector connector) {
		updateOrgsConnectionStatus(connector, ConnectionResult.success());
	}

	private void updateOrgsConnectionStatus(SalesforceConnector connector,
			ConnectionResult connectionResult) {

		// Saves only when the status actually changed. A failed save is logged but not thrown, so
		// it never turns a successful login into a failure.
		if (connector.updateConnectionStatus(connectionResult)) {
			try {
				connector.save();
			} catch (InterchangeSavingException e) {
				ErrorLog.log(
						getClass(),
						"Failed to save the updated connection status for the " +
						"Salesforce Org " + connector.getName(),
						e);
			}
		}
	}

	private void updateConnectorOnFailedLogin(SalesforceConnector connector,
			SalesforceException e) {

		updateOrgsConnectionStatus(connector, ConnectionResult.error(e));
	}

	public List<SObjectSchema> fetchAvailableSObjects() throws SalesforceException {
		return new SObjectFetcher().runWithRetry();
	}

	/**
	 * Returns null for names not yet fetched or refreshed.
	 */
	public SObjectSchema lookupObjectDefinition(String objectName) {
		return flatObjectDefs.get(objectName);
	}

	public List<SObjectSchema> refreshObjectList() throws SalesforceException {
		synchronized (lock) {
			// Clearing the cache makes the following fetch list the objects again. The fetch takes
			// the same lock again, which is allowed because the lock is reentrant.
			Preconditions.checkState(schemaProvider != null, "Must login first.");

			if (schemaProvider instanceof CachingSObjectSchemaProvider) {
				CachingSObjectSchemaProvider cachingProvider =
						(CachingSObjectSchemaProvider) schemaProvider;
				cachingProvider.clearCache();
			}

			return fetchAvailableSObjects();
		}
	}

	public SObjectSchema refreshFlatObject(String objectName) throws SalesforceException {
		return new SObjectDefinitionRefresher(objectName).runWithRetry();
	}

	/**
	 * The runner shares this facade's current connection instead of opening its own.
	 */
	public QueryRunner createQueryRunner() {
		synchronized (lock) {
			SalesforceConnection connection = getConnection();
			if (connection == null) {
				throw new IllegalStateException("Must login first.");
			}

			QueryRunner queryRunner =
					new QueryRunner(connectionFactory, connection.getOrgIdentifier());
			queryRunner.useExistingConnection(connection);
			return queryRunner;
		}
	}

	/**
	 * Cached definitions are kept, so lookupObjectDefinition still answers after close.
	 */
	public void close() {
		synchronized (lock) {
			connectionManager.closeCurrentConnection();
			closeSchemaProvider();
		}
	}

	/**
	 * Runs call() under the lock. On an invalid session id it logs in once more to the same Org
	 * and calls again. A second failure, or any other error, propagates.
	 */
	private abstract class Executor<T> {

		public final T runWithRetry() throws SalesforceException {
			synchronized (lock) {
				try {
					return call();
				} catch (SalesforceException e) {
					if (e.isInvalidSessionId()) {
						return retry();
					}
					throw e;
				}
			}
		}

		protected abstract T call() throws SalesforceException;

		private T retry() throws SalesforceException {
			reconnect();
			return call();
		}

		private void reconnect() throws SalesforceException {
			// Read before close(), which nulls the connection.
			OrgIdentifier orgIdentifier = getConnection().getOrgIdentifier();
			close();
			// Unlike login(SalesforceConnector), this leaves the connector status and the
			// definition cache unchanged.
			SalesforceConnection newConnection = connectionManager.login(orgIdentifier);
			schemaProvider = schemaProviderFactory.newProvider(newConnection);
		}
	}

	private class SObjectFetcher extends Executor<List<SObjectSchema>> {

		@Override
		protected List<SObjectSchema> call() throws SalesforceException {
			Preconditions.checkState(schemaProvider != null, "Must login first.");
			List<SObjectSchema> objectDefs = schemaProvider.listAllObjects();
			storeObjectDefinitions(objectDefs);
			return objectDefs;
		}

		private void storeObjectDefinitions(List<SObjectSchema> defs) {
			// The synchronized map uses itself as its mutex, so other map calls never see it
			// between the clear and the refill.
			synchronized (flatObjectDefs) {
				flatObjectDefs.clear();
				Nameables.addToMap(flatObjectDefs, defs);
			}
		}
	}

	private class SObjectDefinitionRefresher extends Executor<SObjectSchema> {

		private final String objectName;

		public SObjectDefinitionRefresher(String objectName) {
			this.objectName = objectName;
		}

		@Override
		protected SObjectSchema call() throws SalesforceException {
			Preconditions.checkState(schemaProvider != null, "Must login first.");
			SObjectSchema objectSchema;

			// A caching provider replaces its cached entry; any other provider just describes the
			// object.
			if (schemaProvider instanceof CachingSObjectSchemaProvider) {
				CachingSObjectSchemaProvider cachingProvider =
						(CachingSObjectSchemaProvider) schemaProvider;
				objectSchema = cachingProvider.refreshObjectDefinition(objectName);
			} else {
				objectSchema = schemaProvider.describeObject(objectName);
			}

			// Only this object's entry is replaced; the others stay.
			flatObjectDefs.put(objectName, objectSchema);

			return objectSchema;
		}
	}
}
