/*
 * Runs AuthenticateWsImpl.login against a JDK HttpServer on a free local port, so the SOAP request
 * and the reply can both be inspected. Each test sets status and response first; answer then
 * stores the request body and sends that reply on the /axis/konga_authenticate path. The
 * ServerPorts given to both the ServerAddressFactory and the web service configuration return that
 * port for plain and HTTPS defaults, so login reaches this server. One test reads a successful
 * result, and the other expects a SOAP fault to become an IntegrationServerException.
 */
package org.alrania.integration.server.implementation.webservice.interchange.authenticate.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerAddressFactory;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.ServerPorts;
import org.alrania.integration.client.server.login.AuthenticateResult;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.user.UserId;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Logs in through the konga_authenticate SOAP service, answered by a small HTTP server on this
 * machine.
 */
public class AuthenticateWsImplTest {

    /**
     * Namespace bound to the ns prefix in every reply envelope, which qualifies the reply's
     * element names.
     */
    private static final String NS = "urn:org.alrania.integration.server.implementation.webservice.interchange.authenticate.Authenticate";

    private HttpServer server;
    private String request;
    private int status;
    private String response;
    private AuthenticateWsImpl authenticate;
    private ServerAddressFactory addresses;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/axis/konga_authenticate", this::answer);
        server.start();
        final int port = server.getAddress().getPort();
        final ServerPorts ports = new ServerPorts() {
            public int getDefaultPort() {
                return port;
            }

            public int getDefaultHttpsPort() {
                return port;
            }
        };
        addresses = new ServerAddressFactory(ports);
        // null is passed for the remaining ServerManager and configuration arguments, and the
        // ports are the same object the address factory uses.
        authenticate = new AuthenticateWsImpl(new CppWebServiceConfiguration(new ServerManager(null, ports, null), ports, null));
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for exchanges to finish, so each test gets a new
        // server and port.
        server.stop(0);
    }

    /**
     * Handles each exchange by reading the whole request into request and then sending the status
     * and response the current test set; a null response would throw here, so every test sets it
     * before calling login.
     */
    private void answer(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            // read blocks until data or end of stream on this 4096-byte buffer, so the loop ends
            // only at end of stream, when read returns -1.
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
        }
        request = body.toString("UTF-8");
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        // The UTF-8 byte count, not the string length, is sent as the content length, so non-ASCII
        // text would still be framed correctly.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Wraps a body in a SOAP 1.1 envelope using SOAP encoding, declaring the xsd, xsi, soapenc and
     * ns prefixes the replies use.
     */
    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns=\"" + NS + "\">"
                + "<soapenv:Body soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" + body
                + "</soapenv:Body></soapenv:Envelope>";
    }

    @Test
    public void loginSendsTheCredentialsAndReadsTheServersAnswer() throws Exception {
        String serverGuid = UUID.randomUUID().toString();
        String userGuid = UUID.randomUUID().toString();
        status = 200;
        // The reply carries the two random guids, a version string and one key-value pair,
        // IsAdministrator set to 1, which must come out as isUserAdmin true.
        response = envelope("<ns:loginWithVersionAndKeyValuesResponse><result xsi:type=\"ns:AuthenticateResult\">"
                + "<ns:ServerGuid xsi:type=\"xsd:string\">" + serverGuid + "</ns:ServerGuid>"
                + "<ns:UserGuid xsi:type=\"xsd:string\">" + userGuid + "</ns:UserGuid>"
                + "<ns:VersionString xsi:type=\"xsd:string\">8.2</ns:VersionString>"
                + "<ns:KeyValues xsi:type=\"ns:WsKeyValuePairs\">"
                + "<ns:KeyValues xsi:type=\"soapenc:Array\" soapenc:arrayType=\"ns:WsKeyValue[1]\">"
                + "<item xsi:type=\"ns:WsKeyValue\"><ns:Key xsi:type=\"xsd:string\">IsAdministrator</ns:Key>"
                + "<ns:Value xsi:type=\"xsd:string\">1</ns:Value></item>"
                + "</ns:KeyValues></ns:KeyValues></result></ns:loginWithVersionAndKeyValuesResponse>");

        AuthenticateResult result = authenticate.login(credentials("secret"));

        // Each request check uses the request text as its message, so a failure shows what was
        // sent.
        assertTrue(request, request.contains("loginWithVersionAndKeyValues"));
        assertTrue(request, request.contains(">alice<"));
        // The password check looks for the hash that LoginCredentials computes from the same
        // password, not for the plain password.
        assertTrue(request, request.contains(">" + credentials("secret").getPasswordHash() + "<"));
        assertEquals(new ServerGuid(serverGuid), result.serverGuid());
        assertEquals(new UserId(userGuid), result.userGuid());
        assertEquals("8.2", result.versionString());
        assertTrue(result.isUserAdmin());
    }

    @Test
    public void aServerFaultBecomesAnIntegrationServerException() throws Exception {
        // Status 500 with a Fault body; the fault string must appear in the exception's message.
        status = 500;
        response = envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode>"
                + "<faultstring>Unknown user</faultstring></soapenv:Fault>");
        try {
            authenticate.login(credentials("wrong"));
            // Reached only if login returns normally, which fails the test.
            fail();
        } catch (IntegrationServerException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Unknown user"));
        }
    }

    private LoginCredentials credentials(String password) {
        // Credentials point at localhost and use the addresses built from this test's ports; both
        // flags are false.
        return new LoginCredentials(addresses, "localhost", "alice", password, false, false);
    }
}
