/*
 * Carries out license operations by calling a SOAP license service, sending the user name and
 * password hash from the credentials. Key-generation info, license agreement and activation each
 * first return cancelled if the thread is interrupted. They then call the service and read the
 * returned key/value array by key ("server-guid", "error", "agreement"). Results and failures
 * reach the caller only through its callback. Quotes go out deflated and base64-encoded, and error
 * and agreement texts are decoded the same way in reverse. checkLicense instead logs in through
 * the shared authenticator, whose key/value handler turns the login response into a LicenseInfo.
 */
package com.alrania.integration.server.implementation.webservice.license.impl;

import com.google.common.base.Function;
import com.alrania.integration.license.LicenseInfo;
import com.alrania.integration.license.server.ActivateLicenseCallback;
import com.alrania.integration.license.server.CheckLicenseCallback;
import com.alrania.integration.license.server.GetLicenseAgreementCallback;
import com.alrania.integration.license.server.GetLicenseKeyGenerationInfoCallback;
import com.alrania.integration.license.server.LicenseKeyGenerationInfo;
import com.alrania.integration.license.server.LicenseService;
import com.alrania.integration.server.implementation.webservice.license.client.WsKeyValue;
import com.alrania.integration.server.implementation.webservice.license.client.WsLicenseService;
import com.alrania.integration.server.implementation.webservice.license.client.WsLicenseServiceServiceLocator;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.zip.DataFormatException;

import javax.xml.rpc.ServiceException;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.login.LoginKeyValuesHandler;
import org.alrania.integration.client.server.webservice.JavaWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.JavaWebServiceServerCall;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.server.implementation.webservice.interchange.authenticate.impl.AuthenticateWsImpl;
import org.alrania.util.zip.ZipUtils;

public final class LicenseServiceWsImpl extends JavaWebServiceServerCall implements LicenseService {

    /**
     * Service name handed to configureWebservice when setting up the SOAP locator.
     */
    private static final String SERVICE_NAME = "konga_licenseservice";

    /**
     * Shared authenticator; checkLicense replaces its key/value handler on every call.
     */
    private final AuthenticateWsImpl authenticator;

    public LicenseServiceWsImpl(JavaWebServiceConfiguration configurer,
            AuthenticateWsImpl authenticator) {
        super(configurer);
        this.authenticator = authenticator;
    }

    @Override
    public void getLicenseKeyGenerationInfo(LoginCredentials credentials,
            GetLicenseKeyGenerationInfoCallback callback) {

        // isInterrupted does not clear the flag, so the interrupt stays visible to the caller
        // after cancelled() is called.
        if (Thread.currentThread().isInterrupted()) {
            callback.cancelled();
            return;
        }
        try {
            WsLicenseService service = getService(credentials);
            WsKeyValue[] info = service.getLicenseKeyGenerationInfo(
                credentials.getUser(),
                credentials.getPasswordHash());
            // Resolving the server GUID comes before parsing. If it is missing, an
            // IntegrationServerException is raised and reported through the wrapping catch below.
            ServerInfo server = getServerInfo(info, credentials);
            Function<WsKeyValue[], LicenseKeyGenerationInfo> parser =
                new WsKeyValueToLicenseKeyGenerationInfo(server);
            callback.licenseKeyGenerationInfoReceived(parser.apply(info));
        } catch (RemoteException e) {
            // Remote faults are split into invalid credentials and everything else; the rest goes
            // through the inherited convert.
            if (InvalidCredentialsException.isInvalidCredentialsError(e)) {
                callback.invalidCredentials(new InvalidCredentialsException(e));
            } else {
                callback.caught(convert(e));
            }
        } catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: "
                + e.getMessage(), e));
        }
    }

    /**
     * Exact, case-sensitive key match. The first "server-guid" entry wins, and an absent one is an
     * error.
     */
    private ServerInfo getServerInfo(WsKeyValue[] info, LoginCredentials credentials)
            throws IntegrationServerException {

        for (WsKeyValue entry : info) {
            if ("server-guid".equals(entry.getKey())) {
                ServerGuid guid = new ServerGuid(entry.getValue());
                return new ServerInfo(guid, credentials.getServer());
            }
        }
        throw new IntegrationServerException(
            "The Alrania server did not return all necessary information. "
                + "It did not return its server GUID.");
    }

    /**
     * The server address comes from the credentials, with the Java port swapped in by
     * replaceJavaPort. configureWebservice fills the builder, whose text then becomes the endpoint
     * address. If configureWebservice returns false, this method returns null.
     */
    private WsLicenseService getService(LoginCredentials credentials)
            throws IntegrationServerException {

        try {
            WsLicenseServiceServiceLocator locator = new WsLicenseServiceServiceLocator();
            StringBuilder authenticationHeader = new StringBuilder();
            String address = ((JavaWebServiceConfiguration) getConfiguration())
                .replaceJavaPort(credentials.getServer());
            if (getConfiguration().configureWebservice(
                    locator, SERVICE_NAME, address, authenticationHeader)) {
                locator.setkonga_licenseserviceEndpointAddress(authenticationHeader.toString());
                return locator.getkonga_licenseservice();
            } else {
                return null;
            }
        } catch (ServiceException e) {
            throw new IntegrationServerException("Failed to call web service: "
                + e.getMessage(), e);
        }
    }

    @Override
    public void getLicenseAgreement(String quote, LoginCredentials credentials,
            GetLicenseAgreementCallback callback) {

        if (Thread.currentThread().isInterrupted()) {
            callback.cancelled();
            return;
        }
        try {
            WsLicenseService service = getService(credentials);
            // The quote is compressed and base64-encoded before sending, mirroring how the
            // server's replies are decoded.
            String quoteZipped = ZipUtils.deflateAndBase64EncodeString(quote);
            WsKeyValue[] info = service.getLicenseAgreement(
                credentials.getUser(),
                credentials.getPasswordHash(),
                quoteZipped);
            String errors = checkError(info);
            // isEmpty covers both the null that checkError returns when no error is present and an
            // empty message.
            if (StringUtils.isEmpty(errors)) {
                callback.gotLicenseAgreement(unpackLicenseAgreement(info));
            } else {
                callback.licenseError(errors);
            }
        } catch (RemoteException e) {
            if (InvalidCredentialsException.isInvalidCredentialsError(e)) {
                callback.invalidCredentials(new InvalidCredentialsException(e));
            } else {
                callback.caught(convert(e));
            }
        } catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: "
                + e.getMessage(), e));
        } catch (Exception e) {
            callback.caught(e);
        }
    }

    /**
     * Returns the decoded text of the first non-blank "error" entry. An "error" key with a blank
     * value counts as no error, and null means no error was found.
     */
    private String checkError(WsKeyValue[] info) {
        for (WsKeyValue entry : info) {
            if ("error".equals(entry.getKey())) {
                String errorZipped = entry.getValue();
                if (StringUtils.isNotBlank(errorZipped)) {
                    return inflateError(errorZipped);
                }
            }
        }
        return null;
    }

    /**
     * Never throws for undecodable data; a fixed explanatory message is returned in its place.
     */
    private String inflateError(String error) {
        try {
            return ZipUtils.base64DecodeAndInflateString(error);
        } catch (DataFormatException e) {
            return
                "The server reported that an error occurred in the license activation process, "
                    + "but the error message was lost in the transfer to the client. "
                    + "Please contact Alrania support.";
        }
    }

    /**
     * Decodes the first "agreement" entry; a missing one raises a plain Exception.
     */
    private String unpackLicenseAgreement(WsKeyValue[] info) throws Exception {
        for (WsKeyValue entry : info) {
            if ("agreement".equals(entry.getKey())) {
                String agreement = entry.getValue();
                return ZipUtils.base64DecodeAndInflateString(agreement);
            }
        }
        throw new Exception("The Alrania server did not send a license agreement. "
            + "This is a bug. Please contact Alrania support.");
    }

    @Override
    public void activateLicense(String quote, LoginCredentials credentials,
            ActivateLicenseCallback callback) {

        if (Thread.currentThread().isInterrupted()) {
            callback.cancelled();
            return;
        }
        try {
            WsLicenseService service = getService(credentials);
            String quoteZipped = ZipUtils.deflateAndBase64EncodeString(quote);
            WsKeyValue[] info = service.activateLicense(
                credentials.getUser(),
                credentials.getPasswordHash(),
                quoteZipped);
            String errors = checkError(info);
            if (StringUtils.isEmpty(errors)) {
                // On success, the activation reply must also carry "server-guid", which becomes
                // the ServerInfo passed to the caller.
                callback.licenseWasActivated(getServerInfo(info, credentials));
            } else {
                callback.activationError(errors);
            }
        } catch (RemoteException e) {
            if (InvalidCredentialsException.isInvalidCredentialsError(e)) {
                callback.invalidCredentials(new InvalidCredentialsException(e));
            } else {
                callback.caught(convert(e));
            }
        } catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: "
                + e.getMessage(), e));
        } catch (Exception e) {
            callback.caught(e);
        }
    }

    /**
     * No interruption check here. The result arrives through the handler while login runs, so the
     * handler must be set before login is called.
     */
    @Override
    public void checkLicense(LoginCredentials credentials, CheckLicenseCallback callback) {
        try {
            authenticator.setKeyValuesHandler(
                new LicenseCheckDispatcher(credentials, callback));
            authenticator.login(credentials);
        } catch (InvalidCredentialsException e) {
            callback.caught(e);
        } catch (IntegrationServerException e) {
            callback.caught(e);
        }
    }

    private static class LicenseCheckDispatcher implements LoginKeyValuesHandler {

        private final LoginCredentials credentials;
        private final CheckLicenseCallback callback;

        public LicenseCheckDispatcher(LoginCredentials credentials,
                CheckLicenseCallback callback) {
            this.credentials = credentials;
            this.callback = callback;
        }

        @Override
        public void handle(ServerInfo server, Map<String, String> info)
                throws IntegrationServerException {

            // The raw login key/value map is passed whole into LicenseInfo alongside the server.
            LicenseInfo licenseInfo = new LicenseInfo(server, info);
            callback.receivedInfo(licenseInfo, credentials);
        }
    }
}
