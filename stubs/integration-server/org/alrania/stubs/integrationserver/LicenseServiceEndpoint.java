/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_licenseservice
 * service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.UUID;

import org.alrania.util.zip.ZipUtils;

import com.alrania.integration.server.implementation.webservice.license.client.WsKeyValue;
import com.alrania.integration.server.implementation.webservice.license.client.WsLicenseService;

/**
 * Answers the information a licence request needs (the server's GUID and installation id) and
 * refuses every licence agreement and activation: the stand-in issues no licence.
 */
public final class LicenseServiceEndpoint extends Endpoint implements WsLicenseService {

    static final String REFUSAL = "This server is a stand-in; it activates no licence.";

    private final String installationId = UUID.randomUUID().toString();

    public LicenseServiceEndpoint() {
        super("konga_licenseservice", "urn:com.alrania.integration.server.implementation.webservice.license.WsLicenseService",
                WsKeyValue.class);
    }

    public WsKeyValue[] getLicenseKeyGenerationInfo(String user, String password) throws RemoteException {
        authenticate(user, password);
        return new WsKeyValue[] {new WsKeyValue("server-guid", state().serverGuid()),
                new WsKeyValue("installation-id", installationId)};
    }

    public WsKeyValue[] getLicenseAgreement(String user, String password, String quote) throws RemoteException {
        return refuse(user, password);
    }

    public WsKeyValue[] activateLicense(String user, String password, String quote) throws RemoteException {
        return refuse(user, password);
    }

    private WsKeyValue[] refuse(String user, String password) throws RemoteException {
        authenticate(user, password);
        try {
            return new WsKeyValue[] {new WsKeyValue("server-guid", state().serverGuid()),
                    new WsKeyValue("error", ZipUtils.deflateAndBase64EncodeString(REFUSAL))};
        } catch (IOException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }
}
