/*
 * Runs DefaultServerDirectory against a temporary root. Registrations written through one instance
 * are read back by a new instance over the same folder. Removal succeeds once and empties the
 * list. A stored password does not appear verbatim in the registration file, yet reads back
 * unchanged.
 */
package org.alrania.integration.client.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.List;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import org.alrania.application.VersionFactory;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.util.id.KongaGuid;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultServerDirectoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loginsAreKeptAcrossReopeningAndListedLatestFirst() throws Exception {
        // alpha has a version and a platform and beta has neither, so both the present and the
        // absent branches of write and read are covered.
        ServerInfo alpha = new ServerInfo(newGuid(), "alpha:80", VersionFactory.newVersion(5, 2, 0, 13),
                ServerPlatform.fromOSAndSystemInfo("Linux", "x86_64"));
        ServerInfo beta = new ServerInfo(newGuid(), "beta:8443");

        ServerInformationStore store = new DefaultServerDirectory(folder.getRoot()).getInformationStore();
        store.storeNewLogin(alpha, "ann", null, false);
        // The pauses keep the login timestamps distinct, so the date comparison and the
        // latest-first order are decided.
        Thread.sleep(20);
        store.storeNewLogin(beta, "bob", "secret", true);
        Thread.sleep(20);
        // A second login to alpha keeps its first-login date and replaces the user and password,
        // here with null.
        store.storeNewLogin(alpha, "carl", null, false);

        // A fresh directory instance shows that the data comes from the files and not from memory.
        List<KnownServer> servers = new DefaultServerDirectory(folder.getRoot()).getInformationStore()
                .getRegisteredServers();
        // listFiles gives no fixed order, so the list is sorted with LatestLoginFirst before
        // positions are checked.
        Collections.sort(servers, new LatestLoginFirst());

        // Two logins to alpha still give one registration, because each server has a single file.
        assertEquals(2, servers.size());
        KnownServer first = servers.get(0);
        assertEquals(alpha, first.getServerInfo());
        assertEquals("carl", first.getLatestUser());
        assertNull(first.getPassword());
        assertTrue(first.getDateOfFirstLogin().before(first.getDateOfLatestLogin()));
        KnownServer second = servers.get(1);
        assertEquals(beta, second.getServerInfo());
        assertEquals("secret", second.getPassword());
        assertTrue(second.isUsingHttps());
    }

    @Test
    public void removedServerIsNoLongerListed() throws Exception {
        ServerInfo alpha = new ServerInfo(newGuid(), "alpha");
        ServerInformationStore store = new DefaultServerDirectory(folder.getRoot()).getInformationStore();
        store.storeNewLogin(alpha, "ann", null, false);

        assertTrue(store.removeServerRegistration(alpha.getGuid()));
        // The file is gone after the first removal, so the second returns false.
        assertFalse(store.removeServerRegistration(alpha.getGuid()));
        assertTrue(store.getRegisteredServers().isEmpty());
    }

    @Test
    public void keptPasswordIsNotWrittenInClearText() throws Exception {
        ServerInfo alpha = new ServerInfo(newGuid(), "alpha");
        ServerInformationStore store = new DefaultServerDirectory(folder.getRoot()).getInformationStore();
        store.storeNewLogin(alpha, "ann", "s3cret-pw", false);

        File file = new File(new File(folder.getRoot(), alpha.getGuid().toString()),
                DefaultServerDirectory.REGISTRATION_FILE);
        // Reads the raw file to show that the clear text of the password is absent from it.
        assertFalse(Files.toString(file, Charsets.UTF_8).contains("s3cret-pw"));
        assertEquals("s3cret-pw", store.getRegisteredServers().get(0).getPassword());
    }

    private static ServerGuid newGuid() {
        return new ServerGuid(KongaGuid.createGuid().toString());
    }
}
