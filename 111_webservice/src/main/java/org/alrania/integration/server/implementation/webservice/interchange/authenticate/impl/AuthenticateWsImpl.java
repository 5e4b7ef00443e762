/*
 * Logs a user in through the server's authentication web service. login builds the endpoint URL
 * from the credentials and configuration, sends the user name, password hash, client version and
 * an empty key/value list, and wraps the reply in an AuthenticateResultImpl. Before returning, it
 * passes the reply's server GUID and key/values to the handler set through setKeyValuesHandler.
 * Remote errors are sorted: credential errors become InvalidCredentialsException, one known
 * message gets an unsupported-version note, and all others are handed to the configuration's
 * throwException together with the URL.
 */
package org.alrania.integration.server.implementation.webservice.interchange.authenticate.impl;

import com.google.common.base.Preconditions;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerAddress;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.login.Authenticate;
import org.alrania.integration.client.server.login.AuthenticateResult;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.login.LoginKeyValuesHandler;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.server.implementation.webservice.WebServiceMessages;
import org.alrania.integration.server.implementation.webservice.WsKeyValue;
import org.alrania.integration.server.implementation.webservice.WsKeyValuePairs;
import org.alrania.integration.server.implementation.webservice.interchange.authenticate.client.AuthenticateServiceLocator;

public final class AuthenticateWsImpl extends CppWebServiceServerCall implements Authenticate {

    private static final String SERVICE_NAME = "konga_authenticate";

    /**
     * Volatile so that a handler set on one thread is seen by a login running on another; the
     * DO_NOTHING default lets login call it without a null check.
     */
    private volatile LoginKeyValuesHandler keyValuesHandler = LoginKeyValuesHandler.DO_NOTHING;

    public AuthenticateWsImpl(CppWebServiceConfiguration configuration) {
        super(configuration);
    }

    public void setKeyValuesHandler(LoginKeyValuesHandler keyValuesHandler) {
        // Rejecting null keeps the field non-null at all times.
        Preconditions.checkNotNull(keyValuesHandler);
        this.keyValuesHandler = keyValuesHandler;
    }

    public AuthenticateResult login(LoginCredentials credentials)
            throws InvalidCredentialsException, IntegrationServerException {
        final ServerAddress serverAddress = credentials.getServerAddress();
        final String userName = credentials.getUser();
        final String password = credentials.getPasswordHash();
        final String clientVersionToSendToServer = ClientInfo.getCurrentVersion().toString();
        final AuthenticateServiceLocator authenticateServiceLocator = new AuthenticateServiceLocator();
        final StringBuilder sbWebServiceUrl = credentials.isUsingHttps()
                                              ? new StringBuilder("https://")
                                              : new StringBuilder("http://");
        sbWebServiceUrl.append(serverAddress.toString())
                       .append(getConfiguration().getWsPath())
                       .append(SERVICE_NAME);
        authenticateServiceLocator.setkonga_authenticateEndpointAddress(sbWebServiceUrl.toString());
        try {
            final WsKeyValuePairs keyValuesToSendToServer = createKeyValuePairsToSendToServer();
            final org.alrania.integration.server.implementation.webservice.interchange.authenticate.client.AuthenticateResult result = authenticateServiceLocator
                .getkonga_authenticate()
                .loginWithVersionAndKeyValues(userName, password, clientVersionToSendToServer, keyValuesToSendToServer);
            final AuthenticateResultImpl authenticateResultImpl = new AuthenticateResultImpl(result);
            // The handler runs before the result is returned and receives a fresh map built by
            // keyValues().
            keyValuesHandler.handle(new ServerInfo(authenticateResultImpl.serverGuid(), credentials.getServer()), authenticateResultImpl.keyValues());
            return authenticateResultImpl;
        }
        catch (final RemoteException re) {
            // Credential errors are checked first so they surface as InvalidCredentialsException
            // and not as a generic server error.
            if (InvalidCredentialsException.isInvalidCredentialsError(re)) {
                throw new InvalidCredentialsException(re);
            }
            final String message = re.getMessage();

            // this exact string is reported as an unsupported server version rather than a user name/password issue
            if ("Webservice failed".equals(message)) {
                // The localized unsupported-version text is appended to the original message, and
                // the RemoteException is kept as the cause.
                final String errorMessage = message + ". " +
                                            WebServiceMessages.getMessage("Authenticate.UnsupportedServerVersion");
                final IntegrationServerException ex = new IntegrationServerException(errorMessage, re);
                // Passing the URL lets the reported error name the endpoint that failed.
                getConfiguration().throwException(sbWebServiceUrl.toString(), ex);
            } else {
                getConfiguration().throwException(sbWebServiceUrl.toString(), re);
            }
        }
        catch (final ServiceException re) {
            getConfiguration().throwException(sbWebServiceUrl.toString(), re);
        }
        // Reached only after a catch branch ran and throwException returned without throwing;
        // callers then receive null.
        return null;
    }

    /**
     * Always sends an empty list of pairs.
     */
    private WsKeyValuePairs createKeyValuePairsToSendToServer() {
        return new WsKeyValuePairs(new WsKeyValue[0]);
    }
}
