/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_test_connection
 * service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.server.implementation.webservice.interchange.connection.client.ConnectionInfo;
import org.alrania.integration.server.implementation.webservice.interchange.connection.client.TestConnection;
import org.alrania.integration.server.implementation.webservice.interchange.connection.client.TestConnectionResult;
import org.alrania.util.net.Port;

/**
 * Tests the data location a call describes, from this machine: a local folder, file share or the
 * server's temporary storage must be a folder (a source lists its files that match the file
 * filter), an HTTP URL must answer, an FTP or LDAP server must accept a connection (LDAP with the
 * login sent), and a database must open over JDBC (see {@link Databases}). The properties come
 * under the names of 111's Deploy.PropertyMappings.xml, with the location type under
 * "source_type_id" (DataLocationType's ids).
 */
public final class TestConnectionEndpoint extends Endpoint implements TestConnection {

    private static final int FTP = 1, FILE_SHARE = 3, HTTP = 9, TEMPORARY_STORAGE = 15, LOCAL_FILE = 16;

    public TestConnectionEndpoint() {
        super("konga_test_connection",
                "urn:org.alrania.integration.server.implementation.webservice.interchange.connection.TestConnection",
                ConnectionInfo.class, TestConnectionResult.class);
    }

    @Override
    public TestConnectionResult testFileTypeConnection(String user, String password, ConnectionInfo connectionInfo,
            String entityGuid, boolean isSource) throws RemoteException {
        authenticate(user, password);
        Map<String, String> properties = properties(connectionInfo);
        List<String> files = new ArrayList<String>();
        int type = Integer.parseInt(get(properties, "source_type_id", "0"));
        switch (type) {
            case LOCAL_FILE:
            case FILE_SHARE:
            case TEMPORARY_STORAGE:
                File folder = new File(get(properties, "locator", ""));
                if (type == TEMPORARY_STORAGE) {
                    folder = new File(new File(state().folder(), "tempstorage"), folder.getPath());
                    folder.mkdirs();
                }
                if (!folder.isDirectory()) {
                    throw new RemoteException(String.format("The folder %s does not exist on the server", folder));
                }
                if (isSource) {
                    Pattern filter = glob(get(properties, "file_name", "*"));
                    String[] names = folder.list();
                    for (String name : names == null ? new String[0] : names) {
                        if (new File(folder, name).isFile() && filter.matcher(name).matches()) {
                            files.add(name);
                        }
                    }
                }
                break;
            case HTTP:
                testUrl(get(properties, "httpurl", ""), properties.get("login"), properties.get("password"));
                break;
            case FTP:
                int port = Integer.parseInt(get(properties, "port", "21"));
                testSocket(get(properties, "locator", ""), port > 0 ? port : 21);
                break;
            default:
                throw new RemoteException(String.format("Not a file-type location: type %d", type));
        }
        TestConnectionResult result = new TestConnectionResult();
        result.setFiles(files.toArray(new String[files.size()]));
        return result;
    }

    @Override
    public TestConnectionResult testDatabaseConnection(String user, String password, ConnectionInfo connectionInfo,
            String entityGuid, boolean isSource) throws RemoteException {
        authenticate(user, password);
        Map<String, String> p = properties(connectionInfo);
        String connectString = get(p, "connectstring", "");
        if (!connectString.isEmpty()) {
            Databases.close(Databases.connectOdbc(p.get("driver"), connectString));
        } else {
            ConnectionParams params = new ConnectionParams().setServer(get(p, "locator", ""))
                    .setDatabase(get(p, "dbname", "")).setUser(p.get("login")).setPassword(p.get("password"))
                    .setAdditionalParams(p.get("optional_connectstring"));
            if (!get(p, "port", "").isEmpty()) {
                params.setPort(Port.valueOf(p.get("port")));
            }
            Databases.close(Databases.connect(p.get("driver"), params));
        }
        return new TestConnectionResult();
    }

    @Override
    public TestConnectionResult testLdapConnection(String user, String password, ConnectionInfo connectionInfo,
            String entityGuid, boolean isSource) throws RemoteException {
        authenticate(user, password);
        Map<String, String> p = properties(connectionInfo);
        boolean secured = "1".equals(p.get("secured")) || "true".equalsIgnoreCase(p.get("secured"));
        String port = get(p, "port", "");
        Hashtable<String, String> environment = new Hashtable<String, String>();
        environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        environment.put(Context.PROVIDER_URL, String.format("%s://%s%s", secured ? "ldaps" : "ldap", get(p, "locator", ""),
                port.isEmpty() || port.startsWith("-") ? "" : String.format(":%s", port)));
        environment.put("com.sun.jndi.ldap.connect.timeout", "10000");
        if (!get(p, "login", "").isEmpty()) {
            environment.put(Context.SECURITY_AUTHENTICATION, "simple");
            environment.put(Context.SECURITY_PRINCIPAL, p.get("login"));
            environment.put(Context.SECURITY_CREDENTIALS, get(p, "password", ""));
        }
        try {
            new InitialDirContext(environment).close();
        } catch (NamingException e) {
            throw new RemoteException(String.format("Failed to connect to the LDAP server: %s", e.getMessage()));
        }
        return new TestConnectionResult();
    }

    private static Map<String, String> properties(ConnectionInfo info) {
        Map<String, String> properties = new HashMap<String, String>();
        String[] keys = info.getKeys() == null ? new String[0] : info.getKeys();
        for (int i = 0; i < keys.length; i++) {
            properties.put(keys[i], info.getKeyValues()[i]);
        }
        return properties;
    }

    private static String get(Map<String, String> properties, String key, String otherwise) {
        String value = properties.get(key);
        return value == null ? otherwise : value;
    }

    /** A file filter such as "*.csv" or "a?.txt" (several split by ';' or ','), as a pattern. */
    private static Pattern glob(String filter) {
        StringBuilder regex = new StringBuilder();
        for (String part : filter.trim().isEmpty() ? new String[] {"*"} : filter.split("[;,]")) {
            regex.append(regex.length() == 0 ? "" : "|")
                    .append(Pattern.quote(part.trim()).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    }

    private static void testUrl(String url, String login, String password) throws RemoteException {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (login != null && !login.isEmpty()) {
                connection.setRequestProperty("Authorization", String.format("Basic %s", Base64.getEncoder().encodeToString(
                        String.format("%s:%s", login, password == null ? "" : password).getBytes(StandardCharsets.UTF_8))));
            }
            connection.connect();
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                int status = http.getResponseCode();
                http.disconnect();
                if (status >= 400) {
                    throw new RemoteException(String.format("The URL %s answered HTTP %d", url, status));
                }
            } else {
                connection.getInputStream().close();
            }
        } catch (RemoteException e) {
            throw e;
        } catch (IOException e) {
            throw new RemoteException(String.format("Failed to reach %s: %s", url, e));
        }
    }

    private static void testSocket(String host, int port) throws RemoteException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 10000);
        } catch (IOException e) {
            throw new RemoteException(String.format("Failed to connect to %s:%d: %s", host, port, e));
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closed either way
            }
        }
    }
}
