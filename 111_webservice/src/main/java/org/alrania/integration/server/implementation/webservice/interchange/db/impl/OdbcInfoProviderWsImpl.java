/*
 * Answers database metadata requests (object lists, table details and the ODBC driver list) by
 * calling a remote web service and reporting each outcome through the caller's callback instead of
 * a return value. Every public request first gets a service stub from getDatabaseInfoProvider,
 * which also refreshes the userName and password fields from the configuration. Those fields are
 * then sent with the remote call, so the stub must be fetched before they are read. Replies are
 * turned into client types: database objects are grouped into per-type containers and drivers
 * become descriptors. Remote and server exceptions both end up in callback.caught.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.database.serverapi.GetDatabaseObjectCallback;
import org.alrania.integration.client.database.serverapi.GetTableInfoCallback;
import org.alrania.integration.client.database.serverapi.OdbcDriverListCallback;
import org.alrania.integration.client.database.serverapi.OdbcInfoProvider;
import org.alrania.integration.client.database.serverapi.WhereClauseValidationCallback;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.driver.DriverType;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;
import org.alrania.integration.database.driver.OdbcDriverDescriptorFactory;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.integration.database.info.DatabaseObjectType;
import org.alrania.integration.database.info.retriever.TableSearchFilter;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.OdbcInfoProviderServiceLocator;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsDatabaseDriverInfo;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsDatabaseInfo;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsDatabaseObject;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsOdbcDriverDescriptor;
import org.alrania.lang.Arrays2;
import org.alrania.lang.exception.NotImplementedYetException;

public final class OdbcInfoProviderWsImpl extends CppWebServiceServerCall
		implements OdbcInfoProvider {

	/**
	 * Name passed to configureWebservice to resolve this service's endpoint.
	 */
	private static final String SERVICE_NAME = "konga_odbc_infoprovider";

	/**
	 * Sent with every remote call. They start empty and are overwritten on each successful
	 * getDatabaseInfoProvider call; password holds the value of getPasswordHash.
	 */
	private String userName = "";
	private String password = "";

	public OdbcInfoProviderWsImpl(CppWebServiceConfiguration configuration) {
		super(configuration);
	}

	/**
	 * Returns null when configureWebservice reports false, and callers then return without calling
	 * their callback themselves. A ServiceException from creating the stub is wrapped in
	 * IntegrationServerException, which every public method catches and passes to the callback.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.db.client.OdbcInfoProvider getDatabaseInfoProvider(
			ServerCallback callback) throws IntegrationServerException {

		OdbcInfoProviderServiceLocator locator = new OdbcInfoProviderServiceLocator();
		try {
			StringBuilder endpoint = new StringBuilder();
			if (!getConfiguration().configureWebservice(locator, SERVICE_NAME,
					endpoint, callback)) {
				return null;
			}
			// Refreshed here so each remote call uses the configuration's current user and
			// password hash.
			userName = getConfiguration().getUserName();
			password = getConfiguration().getPasswordHash();

			locator.setkonga_odbc_infoproviderEndpointAddress(endpoint
					.toString());

			return locator.getkonga_odbc_infoprovider();
		} catch (ServiceException e) {
			throw new IntegrationServerException(
					"Failed to call web service: " + e.getMessage(), e);
		}
	}

	@Override
	public void getAllDatabaseObjects(ConnectionParams connectionParams,
			SourceId sourceId, TargetId targetId, GetDatabaseObjectCallback callback) {
		// Same request as getDatabaseObjects, with the filter that selects every object type.
		getDatabaseObjects(connectionParams, sourceId, targetId, TableSearchFilter.ALL_OBJECTS, callback);
	}

	@Override
	public void getDatabaseObjects(ConnectionParams connParams,
			SourceId sourceId, TargetId targetId, TableSearchFilter searchFilter,
			GetDatabaseObjectCallback callback) {

		try {
			org.alrania.integration.server.implementation.webservice.interchange.db.client.OdbcInfoProvider provider = getDatabaseInfoProvider(callback);
			// No provider if the web service could not be configured.
			if (provider == null) {
				return;
			}

			// Object types go over the wire as strings; Utils decides how SYSTEM_TABLE is spelled
			// for ODBC.
			String[] objTypes = Utils.getTypeNames(searchFilter, DriverType.ODBC);
			// A null sourceId or targetId is sent as null rather than the text "null", via the
			// private toString helper.
			WsDatabaseInfo dbInfo = provider.getDatabaseObjects(userName,
					password, connParams.getDriverName(),
					connParams.getConnectionString(), toString(sourceId), toString(targetId),
					objTypes, searchFilter.getSearchString());

			DatabaseObjectContainer[] result = convertObjectInfo(dbInfo);
			// The server's begin and end quote characters are handed to the callback together with
			// the objects.
			BeginEndQuote quoting = new BeginEndQuote(dbInfo.getQuoteBegin(), dbInfo.getQuoteEnd());
			callback.objectsRetrieved(result, quoting);
		} catch (RemoteException re) {
			callback.caught(convert(re));
		} catch (IntegrationServerException e) {
			callback.caught(new IntegrationServerException("Server exception: "
					+ e.getMessage(), e));
		}
	}
	
	/**
	 * Null-preserving toString: a null id maps to null instead of the "null" text that
	 * String.valueOf would give.
	 */
	private static String toString(Object o) {
		return o != null ? o.toString() : null;
	}

	/**
	 * Groups the converted objects into one container per DatabaseObjectType. An EnumMap iterates
	 * in enum declaration order, so the array is ordered by type, not by the server's order;
	 * inside a container, objects keep their arrival order. Example: replies of types A, B, A give
	 * two containers, A holding two objects and B one. A null object array gives an empty array,
	 * and objects that convert to null are skipped.
	 */
	private static DatabaseObjectContainer[] convertObjectInfo(WsDatabaseInfo dbInfo) {
		EnumMap<DatabaseObjectType, DatabaseObjectContainer> objectMap = Maps
				.newEnumMap(DatabaseObjectType.class);
		
		WsDatabaseObject[] wsObjects = dbInfo.getDbInfo();
		if (wsObjects != null) {
			for (DatabaseObject dbObject : Arrays2.transform(wsObjects,
					DatabaseObject.class, OdbcFunctions.FROM_WS_OBJECT)) {
				if (dbObject != null) {
					DatabaseObjectType type = dbObject.getType();
					DatabaseObjectContainer container = objectMap.get(type);
					if (container == null) {
						container = new DatabaseObjectContainer(type);
						objectMap.put(type, container);
					}
					container.addObject(dbObject);
				}
			}
		}

		return objectMap.values().toArray(new DatabaseObjectContainer[objectMap.size()]);
	}

	@Override
	public void getTableInfo(ConnectionParams connParams, SourceId sourceId,
			TargetId targetId, DatabaseObject[] tablesToRetrieve,
			GetTableInfoCallback callback) {
		try {
			org.alrania.integration.server.implementation.webservice.interchange.db.client.OdbcInfoProvider provider = getDatabaseInfoProvider(callback);
			if (provider == null) {
				return;
			}

			// Table specs are converted to the service's type before sending, and the reply is
			// grouped by type just as in getDatabaseObjects.
			WsDatabaseObject[] wsTables = Arrays2.transform(tablesToRetrieve, WsDatabaseObject.class, OdbcFunctions.TO_WS_TABLES);
			DatabaseObjectContainer[] tables = convertObjectInfo(provider.getTableInfo(userName, password,
					connParams.getDriverName(), connParams.getConnectionString(), toString(sourceId), toString(targetId), wsTables));
			// Checked after the blocking remote call. If the thread was interrupted meanwhile, the
			// callback gets cancelled() instead of the result. isInterrupted leaves the flag set.
			if (Thread.currentThread().isInterrupted()) {
				callback.cancelled();
				return;
			}

			callback.tableInfoRetrieved(tables);
		} catch (RemoteException re) {
			callback.caught(convert(re));
		} catch (IntegrationServerException e) {
			callback.caught(new IntegrationServerException("Server exception: "
					+ e.getMessage(), e));
		}
	}

	@Override
	public void validateWhereClause(DatabaseObject tableSpec,
			String whereClause, WhereClauseValidationCallback callback) {
		callback.caught(new NotImplementedYetException());
	}

	@Override
	public void getDrivers(OdbcDriverListCallback callback) {
		try {
			org.alrania.integration.server.implementation.webservice.interchange.db.client.OdbcInfoProvider provider = getDatabaseInfoProvider(callback);
			if (provider == null) {
				return;
			}
			
			ServerInfo server = getConfiguration().getServerInfo();
			callback.driversRetrieved(translateRetrievedDriverInfo(provider.getDrivers(userName, password)), server);
		} catch (RemoteException re) {
			callback.caught(convert(re));
		} catch (IntegrationServerException e) {
			callback.caught(new IntegrationServerException("Server exception: "
					+ e.getMessage(), e));
		}
	}
	
	/**
	 * Builds each descriptor from the driver's name and quote begin and end, keeping the server's
	 * order. A null array gives an empty list.
	 */
	private List<OdbcDriverDescriptor> translateRetrievedDriverInfo(WsDatabaseDriverInfo driverInfo) {
		WsOdbcDriverDescriptor[] returnedDrivers = driverInfo.getReturnedDrivers();
		if (returnedDrivers == null) {
			return Lists.newArrayList();
		}
		List<OdbcDriverDescriptor> retval = Lists.newArrayListWithExpectedSize(returnedDrivers.length);
		for (WsOdbcDriverDescriptor descriptor : returnedDrivers) {
			retval.add(OdbcDriverDescriptorFactory.createDescriptor(descriptor.getName(), descriptor.getQuoteBegin(), descriptor.getQuoteEnd()));
		}
		return retval;
	}
}
