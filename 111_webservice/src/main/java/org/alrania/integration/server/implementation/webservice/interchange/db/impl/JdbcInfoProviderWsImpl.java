/*
 * Implements the client-side JDBC metadata provider by calling a remote web service to list
 * drivers and database objects, fetch table details and test connections. Each operation starts
 * with getProvider, which checks for interruption, configures a service locator and loads the
 * credentials. The operation then converts its arguments to transfer types, makes one remote call,
 * converts the reply with JdbcFunctions and reports through the callback. RemoteException goes
 * through the inherited convert and IntegrationServerException is rewrapped, and both are
 * delivered to callback.caught. The user and password fields are shared state refreshed by
 * getProvider, so they hold usable values only after it has run.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.database.serverapi.GetDatabaseObjectCallback;
import org.alrania.integration.client.database.serverapi.GetTableInfoCallback;
import org.alrania.integration.client.database.serverapi.JdbcDriverListCallback;
import org.alrania.integration.client.database.serverapi.JdbcInfoProvider;
import org.alrania.integration.client.database.serverapi.WhereClauseValidationCallback;
import org.alrania.integration.client.datalocation.connection.serverapi.DatabaseConnectionCallback;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.webservice.JavaWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.JavaWebServiceServerCall;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.driver.DriverType;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.integration.database.info.DatabaseObjectType;
import org.alrania.integration.database.info.retriever.TableSearchFilter;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.JdbcInfoProviderServiceLocator;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsConnectionParams;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsJdbcBeginEndQuote;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsJdbcDatabaseInfo;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsJdbcDatabaseObject;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsJdbcDriverInfo;
import org.alrania.lang.Arrays2;
import org.alrania.lang.exception.NotImplementedYetException;

public final class JdbcInfoProviderWsImpl extends JavaWebServiceServerCall implements JdbcInfoProvider {

    private static final String SERVICE_NAME = "konga_jdbc_infoprovider";

    /**
     * Credentials passed as the first two arguments of every remote method. They are overwritten
     * from the configuration on each successful getProvider call and stay null until the first
     * one.
     */
    private String user;
    private String password;


    public JdbcInfoProviderWsImpl(final JavaWebServiceConfiguration config) {
        super(config);
    }


    @Override
    public void getDrivers(final JdbcDriverListCallback callback) {
        try {
            final org.alrania.integration.server.implementation.webservice.interchange.db.client.JdbcInfoProvider provider = getProvider(callback);
            if (provider == null) {
                return;
            }

            // Read before the remote call so that the same ServerInfo accompanies the driver list
            // in driversRetrieved.
            final ServerInfo server = getConfiguration().getServerInfo();

            // getProvider has already checked for interruption once, but locator setup happens in
            // between, so this check runs again just before the remote call.
            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }

            // convertDriverInfo returns a lazy Guava view, so each descriptor is built as toArray
            // walks the list, once per element here.
            final List<JdbcDriverDescriptor> drivers = convertDriverInfo(provider.getDrivers(user, password));
            callback.driversRetrieved(drivers.toArray(new JdbcDriverDescriptor[drivers.size()]), server);
        }
        catch (final RemoteException e) {
            callback.caught(convert(e));
        }
        catch (final IntegrationServerException e) {
            // Failures from getProvider, including a ServiceException it has wrapped, arrive here
            // and are rewrapped with a "Server exception:" prefix on the message.
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }


    @Override
    public void getDatabaseObjects(
            final ConnectionParams params,
            final SourceId srcId,
            final TargetId tgtId,
            final TableSearchFilter filter,
            final GetDatabaseObjectCallback callback) {

        try {
            final org.alrania.integration.server.implementation.webservice.interchange.db.client.JdbcInfoProvider provider = getProvider(callback);
            if (provider == null) {
                return;
            }

            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }

            final WsConnectionParams wsConnParams = createConnectionParams(params);
            final String[] typeNames = Utils.getTypeNames(filter, DriverType.JDBC);
            // Source and target ids travel as their string forms, or as null when absent, through
            // the local toString helper. The search string is sent separately from the type names
            // derived from the filter.
            final WsJdbcDatabaseInfo objectInfo =
                    provider.getDatabaseObjects(
                            user,
                            password,
                            wsConnParams,
                            params.getDriverName(),
                            toString(srcId),
                            toString(tgtId),
                            typeNames,
                            filter.getSearchString());

            // Groups the objects into one container per type. Records that fail conversion are
            // dropped and not reported to the callback.
            final DatabaseObjectContainer[] objects = convertObjectInfo(objectInfo);

            final BeginEndQuote quotes =
                    new BeginEndQuote(objectInfo.getQuotes().getBeginQuote(), objectInfo.getQuotes().getEndQuote());

            // Checked again after the remote call, so a request interrupted while waiting reports
            // cancelled instead of delivering results.
            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }

            callback.objectsRetrieved(objects, quotes);
        }
        catch (final RemoteException e) {
            callback.caught(convert(e));
        }
        catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }


    @Override
    public void getAllDatabaseObjects(
            final ConnectionParams params,
            final SourceId srcId,
            final TargetId tgtId,
            final GetDatabaseObjectCallback callback) {

        // Delegates with the ALL_OBJECTS filter, so interruption handling, conversion and error
        // reporting are those of getDatabaseObjects.
        getDatabaseObjects(params, srcId, tgtId, TableSearchFilter.ALL_OBJECTS, callback);
    }


    @Override
    public void getTableInfo(
            final ConnectionParams params,
            final SourceId srcId,
            final TargetId tgtId,
            final DatabaseObject[] tables,
            final GetTableInfoCallback callback) {

        try {
            final org.alrania.integration.server.implementation.webservice.interchange.db.client.JdbcInfoProvider provider = getProvider(callback);
            if (provider == null) {
                return;
            }

            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }

            final WsConnectionParams wsConnParams = createConnectionParams(params);
            // Only the identity of each requested table is sent, because TO_WS_TABLES sends empty
            // column arrays. Columns come back in the reply and are converted by
            // convertObjectInfo.
            final WsJdbcDatabaseObject[] wsTables = Arrays2.transform(tables, WsJdbcDatabaseObject.class, JdbcFunctions.TO_WS_TABLES);
            // Unlike the other calls, this one also sends the connection's begin/end quotes.
            // params.getBeginEndQuotes() must not be null, because createWsQuotes reads its fields
            // directly.
            final WsJdbcBeginEndQuote wsQuotes = createWsQuotes(params.getBeginEndQuotes());

            final WsJdbcDatabaseInfo info =
                    provider.getTableInfo(
                            user,
                            password,
                            wsConnParams,
                            params.getDriverName(),
                            wsQuotes,
                            toString(srcId),
                            toString(tgtId),
                            wsTables);

            // Tables arrive grouped by type in the same containers as the object listing.
            callback.tableInfoRetrieved(convertObjectInfo(info));
        }
        catch (final RemoteException e) {
            callback.caught(convert(e));
        }
        catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }


    @Override
    public void validateWhereClause(
            final DatabaseObject dbObject,
            final String sqlWhere,
            final WhereClauseValidationCallback callback) {

        callback.caught(new NotImplementedYetException());
    }


    public void testConnection(
            final DatabaseLocation location,
            final SourceId srcId,
            final TargetId tgtId,
            final DatabaseConnectionCallback callback) {

        try {
            final org.alrania.integration.server.implementation.webservice.interchange.db.client.JdbcInfoProvider provider = getProvider(callback);
            if (provider == null) {
                return;
            }

            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }

            final WsConnectionParams params = createConnectionParams(location.getConnectionParams());
            // The reply is a quote pair, which FROM_WS_QUOTES converts for callback.connected and
            // keeps as null if the reply is null.
            final WsJdbcBeginEndQuote quote =
                    provider.testConnection(user, password, params, location.getDriverName(), toString(srcId), toString(tgtId));

            callback.connected(JdbcFunctions.FROM_WS_QUOTES.apply(quote));
        }
        catch (final RemoteException e) {
            callback.caught(convert(e));
        }
        catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }


    /**
     * Returns null when the operation must stop: after reporting cancelled for an interrupted
     * thread, or when configureWebservice returns false. Callers return at once on null. A
     * ServiceException from the locator is wrapped in IntegrationServerException with a "Failed to
     * call web service:" prefix.
     */
    private org.alrania.integration.server.implementation.webservice.interchange.db.client.JdbcInfoProvider getProvider(final ServerCallback callback) throws IntegrationServerException {
        if (Thread.currentThread().isInterrupted()) {
            callback.cancelled();
            return null;
        }

        try {
            // A new locator is created for every operation, so the endpoint and credentials are
            // read from the configuration each time.
            final JdbcInfoProviderServiceLocator locator = new JdbcInfoProviderServiceLocator();

            final StringBuilder endpoint = new StringBuilder();
            // The empty builder is passed to configureWebservice, and its contents are used
            // afterwards as the endpoint address.
            if (!getConfiguration().configureWebservice(locator, SERVICE_NAME, endpoint, callback)) {
                return null;
            }

            // Credentials are stored only after configuration succeeds, so a failed setup leaves
            // the previous values in place.
            user = getConfiguration().getUserName();
            password = getConfiguration().getPasswordHash();

            locator.setkonga_jdbc_infoproviderEndpointAddress(endpoint.toString());

            return locator.getkonga_jdbc_infoprovider();
        }
        catch (final ServiceException e) {
            throw new IntegrationServerException("Failed to call web service: " + e.getMessage(), e);
        }
    }


    private static List<JdbcDriverDescriptor> convertDriverInfo(final WsJdbcDriverInfo wsDriverInfo) {
        // Lists.transform returns a lazy view, so FROM_WS_DRIVER runs each time an element is read
        // rather than once up front.
        return Lists.transform(Arrays.asList(wsDriverInfo.getReturnedDrivers()), JdbcFunctions.FROM_WS_DRIVER);
    }


    private static WsConnectionParams createConnectionParams(final ConnectionParams params) {
        final WsConnectionParams wsConnParams = new WsConnectionParams();
        wsConnParams.setServer(params.getServer());
        // The port object is reduced to its number for transfer.
        wsConnParams.setPort(params.getPort().getPort());
        wsConnParams.setDatabase(params.getDatabase());
        wsConnParams.setUser(params.getUser());
        wsConnParams.setPassword(params.getPassword());
        wsConnParams.setManualConnection(params.getManualConnectionString());
        wsConnParams.setAdditionalParams(params.getAdditionalParams());
        return wsConnParams;
    }


    private static WsJdbcBeginEndQuote createWsQuotes(final BeginEndQuote quotes) {
        return new WsJdbcBeginEndQuote(quotes.begin, quotes.end);
    }


    private static DatabaseObjectContainer[] convertObjectInfo(final WsJdbcDatabaseInfo objectInfo) {
        // An EnumMap iterates in the declaration order of DatabaseObjectType, so the returned
        // array is ordered by type, not by first appearance. For example, if TABLE is declared
        // before VIEW, a reply listing a view and then a table yields the table container first.
        final EnumMap<DatabaseObjectType, DatabaseObjectContainer> objects = Maps.newEnumMap(DatabaseObjectType.class);
        final WsJdbcDatabaseObject[] wsObjects = objectInfo.getObjects();

        // A reply with no object array yields an empty result array.
        if (wsObjects != null) {
            final DatabaseObject[] dbObjects = Arrays2.transform(wsObjects, DatabaseObject.class, JdbcFunctions.FROM_WS_OBJECT);
            for (final DatabaseObject dbObject: dbObjects) {
                // Null marks a record that FROM_WS_OBJECT could not convert and has already
                // logged, so it is skipped.
                if (dbObject == null) {
                    continue;
                }
                final DatabaseObjectType type = dbObject.getType();
                DatabaseObjectContainer objectContainer = objects.get(type);
                if (objectContainer == null) {
                    objectContainer = new DatabaseObjectContainer(type);
                    objects.put(type, objectContainer);
                }
                objectContainer.addObject(dbObject);
            }
        }

        return objects.values().toArray(new DatabaseObjectContainer[objects.size()]);
    }


    private static String toString(final Object object) {
        // Keeps a missing id as null instead of the string "null".
        return (object != null) ? object.toString() : null;
    }

}
