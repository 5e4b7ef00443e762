/*
 * Tests source and target data locations through a remote connection-test web service and reports
 * every outcome through callbacks rather than return values. Each public method picks a path from
 * the kind of location. JDBC database locations go to the JdbcInfoProviderWsImpl delegate.
 * ODBC-style database, file-style and LDAP locations get a fresh service stub from
 * getTestConnection, convert the location's properties into server key and value arrays with
 * getConnectionInfo, and call the matching remote operation. getTestConnection stores the
 * configured user name and password hash in fields, so it runs before each remote call that sends
 * them.
 */
package org.alrania.integration.server.implementation.webservice.interchange.connection.impl;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.rpc.ServiceException;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.client.datalocation.connection.serverapi.DatabaseConnectionCallback;
import org.alrania.integration.client.datalocation.connection.serverapi.FileConnectionCallback;
import org.alrania.integration.client.datalocation.connection.serverapi.LdapConnectionCallback;
import org.alrania.integration.client.datalocation.connection.serverapi.TestSourceConnectionApi;
import org.alrania.integration.client.datalocation.connection.serverapi.TestTargetConnectionApi;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.FileShareLocation;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.LoginProtectedResource;
import org.alrania.integration.data.location.TemporaryStorageLocation;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.ClientServerDeployKeyMappings;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.DeployKeyMappings;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.ServerPropertyKey;
import org.alrania.integration.server.implementation.webservice.interchange.connection.client.ConnectionInfo;
import org.alrania.integration.server.implementation.webservice.interchange.connection.client.TestConnection;
import org.alrania.integration.server.implementation.webservice.interchange.connection.client.TestConnectionServiceLocator;
import org.alrania.integration.server.implementation.webservice.interchange.db.impl.JdbcInfoProviderWsImpl;

/**
 * The web service call to test a data location.
 */
public final class ConnectionTesterWsImpl extends CppWebServiceServerCall
    implements TestSourceConnectionApi, TestTargetConnectionApi
{
    /** The logical name of the web service to call. */
    private static String SERVICE_NAME = "konga_test_connection";

    /**
     * Set by getTestConnection from the configuration and sent as credentials with each remote
     * test call.
     */
    private String userName;
    /**
     * Holds the value returned by getPasswordHash, not a clear-text password.
     */
    private String password;

    /**
     * Handles locations whose driver is a JdbcDriverDescriptor; those locations do not go through
     * the test web service in this class.
     */
    private final JdbcInfoProviderWsImpl jdbcTester;

    /**
     * Creates a new instance of this class.
     * 
     * @param cppConfig
     *            the configuration to use for resolving web service endpoints
     * @param jdbcProvider
     *            the delegate class to test JDBC data locations
     */
    public ConnectionTesterWsImpl(CppWebServiceConfiguration cppConfig,
        JdbcInfoProviderWsImpl jdbcProvider)
    {
        super(cppConfig);
        jdbcTester = jdbcProvider;
    }

    /**
     * Obtains the web service for testing connections and configures the server
     * connection using the given callback if necessary.
     * 
     * @param callback
     *            the callback passed on when configuring the web service
     * @return the connection for testing, or {@code null} if the web service
     *         could not be configured
     * @throws IntegrationServerException
     *             if the web service could not be obtained
     */
    private TestConnection getTestConnection(ServerCallback callback)
        throws IntegrationServerException
    {
        // A new locator is built on every call, and its endpoint address is set each time from the
        // freshly resolved URL.
        TestConnectionServiceLocator serviceFactory =
            new TestConnectionServiceLocator();
        try {
            StringBuilder url = new StringBuilder();
            CppWebServiceConfiguration config = getConfiguration();
            // configureWebservice fills url and returns false when it cannot configure the
            // service. The resulting null tells every caller to stop without calling connected or
            // caught.
            if (!config.configureWebservice(serviceFactory, SERVICE_NAME, url,
                callback)) {
                return null;
            }

            // The credentials are captured only after configuration succeeds, so the remote call
            // that follows sends the current values.
            userName = config.getUserName();
            password = config.getPasswordHash();
            serviceFactory.setkonga_test_connectionEndpointAddress(url
                .toString());
            return serviceFactory.getkonga_test_connection();
        }
        catch (ServiceException e) {
            // A ServiceException from the locator is wrapped, keeping its message and cause.
            throw new IntegrationServerException("Failed to call web service: "
                + e.getMessage(), e);
        }
    }

    /**
     * Builds parallel arrays of server key names and values from the location's source or target
     * properties. Only keys with a client-to-server mapping are kept. For example, if props holds
     * client key A, mapped to server key X, and client key B, which has no mapping, the result is
     * keys [X] and values [value of A].
     */
    private ConnectionInfo getConnectionInfo(DataLocation sourceOrTarget,
        boolean isSource)
    {
        StringKeyValuePairs props =
            (isSource) ? sourceOrTarget.getPropertiesForSource()
                : sourceOrTarget.getPropertiesForTarget();

        EntityType type = (isSource) ? EntityType.Source : EntityType.Target;

        DeployKeyMappings clientServerKeyMapping =
            ClientServerDeployKeyMappings.getClientServerKeyMappings(type);

        int sourceTypeIdClientKey =
            sourceOrTarget.getDataLocationType().getId();
        // The location type id is added under the server key name mapped from "source_type_id",
        // for targets as well as sources.
        props.putInt(clientServerKeyMapping.get("source_type_id")
            .getServerKeyName(), sourceTypeIdClientKey);

        Set<String> clientKeySet = (Set<String>) (Set) props.getKeys();
        List<String> servKeys = Lists.newArrayList();
        List<String> values = Lists.newArrayList();

        // This stays null for locations that are not a LoginProtectedResource, and
        // key.equals(null) is false, so the password branch never runs for them.
        String passwordName = null;
        if (sourceOrTarget instanceof LoginProtectedResource) {
            LoginProtectedResource loginable =
                (LoginProtectedResource)sourceOrTarget;
            passwordName = loginable.getPasswordPropertyName();
        }

        for (String key : clientKeySet) {
            ServerPropertyKey serverKey = clientServerKeyMapping.get(key);
            if (serverKey == null) {
                continue;
            }

            String value = null;
            // The password is sent as clear text
            if (key.equals(passwordName)) {
                LoginProtectedResource loginable =
                    (LoginProtectedResource)sourceOrTarget;
                // If no password is present, value stays null, and the key is still sent with a
                // null value.
                Optional<Password> password = loginable.getPassword();
                if (password.isPresent()) {
                    value = password.get().clearText();
                }
            }
            else {
                value = props.get(key);
            }

            // Keys and values are appended together, so index i in one array always matches index
            // i in the other.
            servKeys.add(serverKey.getServerKeyName());
            values.add(value);
        }

        ConnectionInfo cInfo = new ConnectionInfo();
        cInfo.setKeys(servKeys.toArray(new String[servKeys.size()]));
        cInfo.setKeyValues(values.toArray(new String[values.size()]));
        return cInfo;
    }

    private List<String> toList(String[] files)
    {
        // A null or empty array gives a new empty list. Callers can tell this apart from the null
        // that testFileSource returns when the service could not be configured.
        if (files == null || files.length == 0) {
            return Lists.newArrayList();
        }
        List<String> list = Lists.newArrayList();
        Collections.addAll(list, files);
        return list;
    }

    private List<String> testFileSource(Source source,
        DataLocation sourceLocation, ServerCallback callback)
        throws IntegrationServerException, RemoteException
    {
        TestConnection web = getTestConnection(callback);
        if (web == null) {
            return null;
        }
        ConnectionInfo cInfo = getConnectionInfo(sourceLocation, true);
        // The file names returned by the remote test become the list that
        // testFileBasedSourceLocation passes to callback.connected.
        return toList(web.testFileTypeConnection(userName, password, cInfo,
            source.getID().toString(), true).getFiles());
    }

    private boolean testFileTarget(Target target, DataLocation targetLocation,
        ServerCallback callback) throws IntegrationServerException,
        RemoteException
    {
        TestConnection web = getTestConnection(callback);
        if (web == null) {
            return false;
        }
        ConnectionInfo cInfo = getConnectionInfo(targetLocation, false);
        // For targets the remote result is discarded: success means the call returned without
        // throwing.
        web.testFileTypeConnection(userName, password, cInfo, target.getID()
            .toString(), false);
        return true;
    }

    private boolean testDatabaseSource(Source source,
        DatabaseLocation sourceLocation, ServerCallback callback)
        throws IntegrationServerException, RemoteException
    {
        TestConnection web = getTestConnection(callback);
        if (web == null) {
            return false;
        }
        ConnectionInfo cInfo = getConnectionInfo(sourceLocation, true);
        // true means the stub was obtained and the remote database test returned without an
        // exception.
        web.testDatabaseConnection(userName, password, cInfo, source.getID()
            .toString(), true);
        return true;
    }

    private boolean testDatabaseTarget(Target target,
        DatabaseLocation targetLocation, ServerCallback callback)
        throws IntegrationServerException, RemoteException
    {
        TestConnection web = getTestConnection(callback);
        if (web == null) {
            return false;
        }
        ConnectionInfo cInfo = getConnectionInfo(targetLocation, false);
        // Same as the source case, but sends the target id and false for the source flag.
        web.testDatabaseConnection(userName, password, cInfo, target.getID()
            .toString(), false);
        return true;
    }

    @Override
    public void testDatabase(Source source, DatabaseLocation loc,
        final DatabaseConnectionCallback callback)
    {
        try {
            // The driver type decides between the local JDBC delegate and the remote web service
            // test.
            if (loc.getDriver() instanceof JdbcDriverDescriptor) {
                testJdbcSource(source, loc, callback);
            }
            else {
                testOdbcSource(source, loc, callback);
            }
        }
        catch (RemoteException e) {
            // The inherited convert turns the remote failure into the exception handed to the
            // callback.
            callback.caught(convert(e));
        }
        catch (IntegrationServerException e) {
            // Server exceptions are rewrapped with a "Server exception: " prefix before being
            // reported.
            callback.caught(new IntegrationServerException("Server exception: "
                + e.getMessage(), e));
        }
    }

    private void testJdbcSource(Source source, DatabaseLocation loc,
        DatabaseConnectionCallback callback)
    {
        // Passes the source id with a null target id. The callback is handed on to the delegate,
        // which is responsible for reporting from here on.
        jdbcTester.testConnection(loc, source.getID(), null, callback);
    }

    private void testOdbcSource(Source source, DatabaseLocation loc,
        DatabaseConnectionCallback callback) throws IntegrationServerException,
        RemoteException
    {
        if (testDatabaseSource(source, loc, callback)) {
            // Database tests yield no file list, so connected receives null. It is reached only
            // when a stub was obtained and the remote call did not throw.
            callback.connected(null);
        }
    }

    @Override
    public void testFileshare(Source source, FileShareLocation loc,
        FileConnectionCallback callback)
    {
        // All file-style source locations, whether file share, temporary storage, FTP, local file
        // or HTTP, share one test path.
        testFileBasedSourceLocation(source, loc, callback);
    }

    private void testFileBasedSourceLocation(Source source, DataLocation loc,
        FileConnectionCallback callback)
    {
        try {
            List<String> files = testFileSource(source, loc, callback);
            // null means the web service could not be configured, and nothing further is reported
            // from here.
            if (files == null) {
                return;
            }
            callback.connected(files);
        }
        catch (RemoteException e) {
            callback.caught(convert(e));
        }
        catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: "
                + e.getMessage(), e));
        }
    }

    @Override
    public void testTemporaryStorage(Source source,
        TemporaryStorageLocation loc, FileConnectionCallback callback)
    {
        testFileBasedSourceLocation(source, loc, callback);
    }

    @Override
    public void testFtp(Source source, FtpLocation loc,
        FileConnectionCallback callback)
    {
        testFileBasedSourceLocation(source, loc, callback);
    }

    @Override
    public void testLocalFile(Source source, LocalFileLocation loc,
        FileConnectionCallback callback)
    {
        testFileBasedSourceLocation(source, loc, callback);
    }

    @Override
    public void testHttp(Source source, HttpLocation loc,
        FileConnectionCallback callback)
    {
        testFileBasedSourceLocation(source, loc, callback);
    }

    @Override
    public void testDatabase(Target target, DatabaseLocation loc,
        DatabaseConnectionCallback callback)
    {
        try {
            if (loc.getDriver() instanceof JdbcDriverDescriptor) {
                testJdbcTarget(target, loc, callback);
            }
            else {
                testOdbcTarget(target, loc, callback);
            }
        }
        catch (RemoteException e) {
            callback.caught(convert(e));
        }
        catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: "
                + e.getMessage(), e));
        }
    }

    private void testJdbcTarget(Target target, DatabaseLocation loc,
        DatabaseConnectionCallback callback)
    {
        // Mirrors testJdbcSource: the target id is passed with a null source id.
        jdbcTester.testConnection(loc, null, target.getID(), callback);
    }

    private void testOdbcTarget(Target target, DatabaseLocation loc,
        DatabaseConnectionCallback callback)
        throws IntegrationServerException, RemoteException
    {
        if (testDatabaseTarget(target, loc, callback)) {
            callback.connected(null);
        }
    }

    @Override
    public void testFileshare(Target target, FileShareLocation loc,
        FileConnectionCallback callback)
    {
        testFileBasedTargetLocation(target, loc, callback);
    }

    private void testFileBasedTargetLocation(Target target, DataLocation loc,
        FileConnectionCallback callback)
    {
        try {
            // Target tests return no file list, so success is reported with a null list.
            if (testFileTarget(target, loc, callback)) {
                callback.connected(null);
            }
        }
        catch (RemoteException e) {
            callback.caught(convert(e));
        }
        catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: "
                + e.getMessage(), e));
        }
    }

    @Override
    public void testTemporaryStorage(Target target,
        TemporaryStorageLocation loc, FileConnectionCallback callback)
    {
        testFileBasedTargetLocation(target, loc, callback);
    }

    @Override
    public void testFtp(Target target, FtpLocation loc,
        FileConnectionCallback callback)
    {
        testFileBasedTargetLocation(target, loc, callback);
    }

    @Override
    public void testLocalFile(Target target, LocalFileLocation loc,
        FileConnectionCallback callback)
    {
        testFileBasedTargetLocation(target, loc, callback);
    }

    @Override
    public void testHttp(Target target, HttpLocation loc,
        FileConnectionCallback callback)
    {
        testFileBasedTargetLocation(target, loc, callback);
    }

    @Override
    public void testLdap(Target target, LdapLocation loc,
        LdapConnectionCallback callback)
    {
        // Both the source and target LDAP methods delegate here.
        testLdapImpl(target, loc, callback);
    }

    /**
     * loc supplies the entity id, and ldLoc supplies the connection properties. The source or
     * target role of loc selects the property set and the source flag.
     */
    private void testLdapImpl(Locatable loc, LdapLocation ldLoc,
        LdapConnectionCallback callback)
    {
        try {
            TestConnection web = getTestConnection(callback);
            if (web == null) {
                return;
            }
            // The role comes from the runtime type of loc: anything that is not a Source is
            // treated as a target.
            boolean isSource = loc instanceof Source;
            ConnectionInfo cInfo = getConnectionInfo(ldLoc, isSource);
            web.testLdapConnection(userName, password, cInfo, loc.getID()
                .toString(), isSource);
            // connected is called without a result only after the remote LDAP test returns without
            // throwing.
            callback.connected();
        }
        catch (RemoteException e) {
            callback.caught(convert(e));
        }
        catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: "
                + e.getMessage(), e));
        }
    }

    @Override
    public void testLdap(Source source, LdapLocation loc,
        LdapConnectionCallback callback)
    {
        // The source variant shares the target's implementation; testLdapImpl detects the role at
        // runtime.
        testLdapImpl(source, loc, callback);
    }
}
