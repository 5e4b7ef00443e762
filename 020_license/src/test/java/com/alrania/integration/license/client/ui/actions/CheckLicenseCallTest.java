/*
 * Runs CheckLicenseCall against a LicenseServiceWsImpl built from the BehindTheLogin rule's java()
 * and cpp() values. It then checks the LicenseInfo and credentials that the call passes to the
 * callback's receivedInfo method.
 */
package com.alrania.integration.license.client.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.server.implementation.webservice.interchange.authenticate.impl.AuthenticateWsImpl;
import org.junit.Rule;
import org.junit.Test;

import com.alrania.integration.license.LicenseInfo;
import com.alrania.integration.license.server.CheckLicenseCallback;
import com.alrania.integration.server.implementation.webservice.license.impl.LicenseServiceWsImpl;

/**
 * Help > License > Check License (CheckLicenseAction's call) through the client's LicenseService
 * against the integration server stand-in, behind the login: the licence it shows is refused.
 */
public class CheckLicenseCallTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Test
    public void theInstalledLicenceIsShownAsExpired() {
        LicenseServiceWsImpl licenses = new LicenseServiceWsImpl(login.java(), new AuthenticateWsImpl(login.cpp()));
        new CheckLicenseCall(licenses, login.serverManager()).makeCall(login.callback(CheckLicenseCallback.class));

        // Here answer yields the arguments of receivedInfo, read as the license info at index 0
        // and the credentials at index 1.
        Object[] answer = login.answer("receivedInfo");
        LicenseInfo info = (LicenseInfo) answer[0];
        assertTrue(info.hasExpired());
        // The credentials handed back must equal the server manager's current login.
        assertEquals(login.serverManager().getCurrentLoginCredentials(), (LoginCredentials) answer[1]);
    }
}
