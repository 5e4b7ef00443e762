/*
 * Checks LoginModel over a store that holds two known servers. Names are listed with the latest
 * login first. Choosing a known server fills in its stored user, password, HTTPS choice and port,
 * and choosing an unknown one falls back to defaults.
 */
package org.alrania.integration.client.server.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.alrania.integration.client.server.DefaultServerDirectory;
import org.alrania.integration.client.server.ServerAddressFactory;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerInformationStore;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.util.id.KongaGuid;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoginModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void choosingAKnownServerFillsInItsLatestLogin() throws Exception {
        ServerInformationStore store = new DefaultServerDirectory(folder.getRoot()).getInformationStore();
        store.storeNewLogin(server("Alpha:8443"), "ann", "secret", true);
        // The pause makes beta's login the later one, so beta is listed first.
        Thread.sleep(20);
        store.storeNewLogin(server("beta"), "bob", null, false);

        // The address factory's defaults are port 80 for plain and 443 for HTTPS; they apply when
        // the server name has no port.
        LoginModel model = new LoginModel(ServerAddressFactory.usingPorts(80, 443), new KnownServersImpl(store));
        assertEquals(Arrays.asList("beta", "Alpha:8443"), model.getListOfKnownServerNames());

        model.setServer("Alpha:8443");
        LoginCredentials alpha = model.getCredentials();
        assertEquals("ann", alpha.getUser());
        assertEquals("secret", alpha.getPassword());
        assertTrue(alpha.isUsingHttps());
        assertTrue(alpha.storePasswordOnClient());
        // The port written in "Alpha:8443" is kept and not replaced by the HTTPS default 443.
        assertEquals(8443, alpha.getServerAddress().getPortNumber());

        // "gamma" was never stored, so the model gives user "Admin", an empty password, plain HTTP
        // and the default port 80.
        model.setServer("gamma");
        LoginCredentials gamma = model.getCredentials();
        assertEquals("Admin", gamma.getUser());
        assertEquals("", gamma.getPassword());
        assertFalse(gamma.isUsingHttps());
        assertEquals(80, gamma.getServerAddress().getPortNumber());
    }

    private static ServerInfo server(String name) {
        return new ServerInfo(new ServerGuid(KongaGuid.createGuid().toString()), name);
    }
}
