/*
 * Drives LicenseServiceWsImpl through the session held by the BehindTheLogin rule, in three steps.
 * A key-generation request must answer with the current server's guid and a 36-character
 * installation id. An activation must be refused with a fixed error message. A request with a bad
 * password must end in the invalidCredentials answer. Each answer is read back by its callback
 * method name through login.answer before the next request is made.
 */
package com.alrania.integration.server.implementation.webservice.license.impl;

import static org.junit.Assert.assertEquals;

import com.alrania.integration.license.server.ActivateLicenseCallback;
import com.alrania.integration.license.server.GetLicenseKeyGenerationInfoCallback;
import com.alrania.integration.license.server.LicenseKeyGenerationInfo;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.server.implementation.webservice.interchange.authenticate.impl.AuthenticateWsImpl;
import org.junit.Rule;
import org.junit.Test;

/**
 * The request for a new licence through the client's LicenseServiceWsImpl against the integration
 * server stand-in, which never activates one.
 */
public class LicenseServiceWsImplTest {

    /**
     * Every call below goes through this rule: its serverManager, its java() and cpp() results,
     * and its callback and answer pair.
     */
    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Test
    public void theKeyGenerationInfoIsAnsweredAndActivationRefused() {
        // The service is built on login.java() with an AuthenticateWsImpl over login.cpp(), and it
        // uses the credentials the rule's server manager currently holds.
        LicenseServiceWsImpl licenses = new LicenseServiceWsImpl(login.java(), new AuthenticateWsImpl(login.cpp()));
        LoginCredentials credentials = login.serverManager().getCurrentLoginCredentials();

        licenses.getLicenseKeyGenerationInfo(credentials, login.callback(GetLicenseKeyGenerationInfoCallback.class));
        // answer gives back the arguments of the named callback method as plain objects, so index
        // 0 is cast to the info it carries.
        LicenseKeyGenerationInfo info = (LicenseKeyGenerationInfo) login.answer("licenseKeyGenerationInfoReceived")[0];
        assertEquals(login.serverManager().getCurrentServerGuid(), info.getServerInfo().getGuid());
        // The installation id is checked only by length: 36 characters, the length of a hyphenated
        // UUID string.
        assertEquals(36, info.getServerInstallationId().length());

        licenses.activateLicense("quote", credentials, login.callback(ActivateLicenseCallback.class));
        assertEquals("This server is a stand-in; it activates no licence.", login.answer("activationError")[0]);

        // Same address factory, server and user as the session, and only the password differs.
        LoginCredentials wrong = new LoginCredentials(login.serverManager().getAddressFactory(), credentials.getServer(),
                BehindTheLogin.USER, "wrong", false, false);
        licenses.getLicenseKeyGenerationInfo(wrong, login.callback(GetLicenseKeyGenerationInfoCallback.class));
        // Only the name of the answer matters here, and its arguments are not inspected.
        login.answer("invalidCredentials");
    }
}
