/*
 * Drives WscPartnerConnectionWrapper through a fake transport to check how it recovers after the
 * service rejects a session. FakeTransport answers each request with the next envelope from a
 * queue and records every URL it connects to. The connector is pointed at it by class. Requests
 * are answered in turn with a login response, an INVALID_SESSION_ID fault and another login
 * response. The test checks that the query surfaces the fault as an invalid session. It also
 * checks that reopening sends its request to the login endpoint, not to the server URL from the
 * first login response.
 */
package org.alrania.integration.salesforce.wsdl.partner.wsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sforce.ws.ConnectorConfig;
import com.sforce.ws.transport.Transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.alrania.integration.salesforce.SalesforceException;
import org.junit.Test;

public class WscPartnerConnectionWrapperTest {

    /**
     * Serves as both auth and service endpoint. The login response names a different server URL,
     * so finding this URL on the third request shows a fresh login rather than a call to that
     * server.
     */
    private static final String LOGIN_URL = "https://login.example.com/services/Soap/u/29.0";

    /**
     * Envelope template whose %s receives the body. Its namespaces and xsi prefix cover the
     * elements, the nil markers and the fault detail used below.
     */
    private static final String ENVELOPE =
        "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns=\"urn:partner.soap.sforce.com\" xmlns:sf=\"urn:fault.partner.soap.sforce.com\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>%s"
            + "</soapenv:Body></soapenv:Envelope>";

    /**
     * Canned login result carrying a session ID and a server URL that differs from LOGIN_URL.
     */
    private static final String LOGIN = String.format(ENVELOPE, "<loginResponse><result>"
        + "<metadataServerUrl>https://server.example.com/services/Soap/m/29.0</metadataServerUrl>"
        + "<passwordExpired>false</passwordExpired><sandbox>false</sandbox>"
        + "<serverUrl>https://server.example.com/services/Soap/u/29.0</serverUrl>"
        + "<sessionId>session</sessionId><userId>user</userId><userInfo>"
        + "<accessibilityMode>false</accessibilityMode><currencySymbol>$</currencySymbol>"
        + "<orgAttachmentFileSizeLimit>5</orgAttachmentFileSizeLimit>"
        + "<orgDefaultCurrencyIsoCode>USD</orgDefaultCurrencyIsoCode>"
        + "<orgDisallowHtmlAttachments>false</orgDisallowHtmlAttachments>"
        + "<orgHasPersonAccounts>false</orgHasPersonAccounts><organizationId>org</organizationId>"
        + "<organizationMultiCurrency>false</organizationMultiCurrency>"
        + "<organizationName>org</organizationName><profileId>profile</profileId>"
        + "<roleId xsi:nil=\"true\"/><sessionSecondsValid>7200</sessionSecondsValid>"
        + "<userDefaultCurrencyIsoCode xsi:nil=\"true\"/><userEmail>user@example.com</userEmail>"
        + "<userFullName>User</userFullName><userId>user</userId><userLanguage>en_US</userLanguage>"
        + "<userLocale>en_US</userLocale><userName>user@example.com</userName>"
        + "<userTimeZone>GMT</userTimeZone><userType>Standard</userType>"
        + "<userUiSkin>Theme3</userUiSkin></userInfo></result></loginResponse>");

    /**
     * Fault whose fault code and exception code are INVALID_SESSION_ID. isSuccessful reports false
     * for it because its text contains "Fault>".
     */
    private static final String INVALID_SESSION = String.format(ENVELOPE, "<soapenv:Fault>"
        + "<faultcode>sf:INVALID_SESSION_ID</faultcode><faultstring>Invalid session</faultstring>"
        + "<detail><sf:UnexpectedErrorFault xsi:type=\"sf:UnexpectedErrorFault\">"
        + "<sf:exceptionCode>INVALID_SESSION_ID</sf:exceptionCode>"
        + "<sf:exceptionMessage>Invalid session</sf:exceptionMessage>"
        + "</sf:UnexpectedErrorFault></detail></soapenv:Fault>");

    /** Answers each request with the next canned response and records the URLs called. */
    public static final class FakeTransport implements Transport {
        /**
         * The connector is given only the transport class, so the test cannot hand data to an
         * instance. The queue and the URL record are static and shared by every instance.
         */
        static final LinkedList<String> responses = new LinkedList<String>();
        static final List<String> urls = new ArrayList<String>();
        /**
         * Set by the latest connect and read by getContent and isSuccessful, so each request must
         * connect before its answer is read.
         */
        private String response;

        @Override
        public void setConfig(ConnectorConfig config) {}

        @Override
        public OutputStream connect(String url, String soapAction) {
            // The URL is recorded before the response is taken, so urls.get(2) is the third
            // request. A request beyond the queue makes removeFirst throw NoSuchElementException,
            // and the returned stream simply absorbs the request body.
            urls.add(url);
            response = responses.removeFirst();
            return new ByteArrayOutputStream();
        }

        @Override
        public OutputStream connect(String url, HashMap<String, String> headers) {
            // The header variants delegate here, so every request uses the same queue and URL
            // record.
            return connect(url, "");
        }

        @Override
        public OutputStream connect(String url, HashMap<String, String> headers, boolean compress) {
            return connect(url, "");
        }

        @Override
        public InputStream getContent() {
            return new ByteArrayInputStream(response.getBytes());
        }

        @Override
        public boolean isSuccessful() {
            // Any response containing "Fault>" counts as unsuccessful, which separates the fault
            // from the two login responses.
            return !response.contains("Fault>");
        }
    }

    @Test
    public void logsInAgainAtTheLoginUrlAfterAnInvalidSession() throws Exception {
        // Queue order decides which request sees which answer: login first, then the fault for the
        // query, then the second login for open.
        FakeTransport.responses.addAll(Arrays.asList(LOGIN, INVALID_SESSION, LOGIN));
        ConnectorConfig config = new ConnectorConfig();
        // With manual login the connector does not log in by itself, which leaves logging in to
        // the wrapper's own calls.
        config.setManualLogin(true);
        config.setUsername("user@example.com");
        config.setPassword("secret");
        config.setAuthEndpoint(LOGIN_URL);
        config.setServiceEndpoint(LOGIN_URL);
        config.setTransport(FakeTransport.class);
        WscPartnerConnectionWrapper connection = new WscPartnerConnectionWrapper(null, config);

        try {
            connection.query("SELECT Id FROM Account");
            fail();
        } catch (SalesforceException e) {
            // The fault code from the response reaches the caller as an invalid session ID on the
            // exception.
            assertTrue(e.isInvalidSessionId());
        }
        connection.open();

        assertTrue(connection.isOpen());
        // The third URL is the login endpoint, so reopening logged in again instead of using the
        // server URL from the first login.
        assertEquals(LOGIN_URL, FakeTransport.urls.get(2));
    }
}
