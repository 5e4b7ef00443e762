/*
 * Deploys a small project, builds a second project holding the same script id, and runs the deploy
 * check on it twice: first as the user who deployed, then as a newly added user. The first check
 * shows the shared script with its holding project but no last-update entries; the second
 * attributes the last update to the first user. The server state's user list is replaced in
 * between, and the connection is remade so that later calls act as the new user.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import static org.junit.Assert.assertEquals;

import com.alrania.integration.client.deploy.api.LastUpdateInfo;
import com.alrania.integration.client.deploy.api.ServerDeployCheckCallback;
import com.alrania.integration.client.deploy.api.ServerDeployCheckResult;
import com.alrania.integration.client.deploy.api.SharedItemInfo;

import java.io.File;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.user.UserId;
import org.alrania.integration.server.implementation.webservice.useradmin.client.User;
import org.alrania.integration.server.implementation.webservice.useradmin.client.UsersAndGroups;
import org.alrania.stubs.integrationserver.ServerState;
import org.alrania.util.crypto.DigestUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The check before a deploy through the client's ServerDeployCheckerWsImpl: the integration server
 * stand-in tells which of the project's items another user deployed last, and who, and which of
 * them another project holds.
 */
public class ServerDeployCheckerWsImplTest {

    /**
     * The id given to Ann both in the user list and when connecting, so the two agree.
     */
    private static final String ANN_ID = "2c3e8a0b-5d41-4f7e-9a6c-0f1e2d3c4b5a";

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theCheckTellsWhoDeployedAnItemAndWhichProjectHoldsIt() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        IntegrationProject other;
        // Project edits run while holding the project lock, which finally releases even if
        // creation fails.
        IntegrationProjectLock.acquire();
        try {
            other = deployed.manager.createNewProject("Invoices", new File(tmp.getRoot(), "client/Invoices"));
            // The new Script reuses the deployed script's id, which is what makes it a shared
            // item.
            other.insertEntityUnderRoot(new Script(deployed.script.getID(), "Tidy"));
        } finally {
            IntegrationProjectLock.release();
        }
        // The user's own deploy is no other user's edit.
        new ServerDeployCheckerWsImpl(login.cpp()).checkProjectForDeploy(other, login.callback(ServerDeployCheckCallback.class));
        ServerDeployCheckResult result = (ServerDeployCheckResult) login.answer("deployCheckComplete")[0];
        assertEquals(0, result.getLastUpdatedInfo().size());
        SharedItemInfo shared = result.getSharedItems().get(0);
        assertEquals(deployed.script.getID(), shared.getId());
        assertEquals(deployed.project.getID(), shared.getOtherProjectId());
        // Orders is the name of the deployed project that already holds the script.
        assertEquals("Orders", shared.getProjectName());

        UsersAndGroups all = login.state().usersAndGroups();
        // Only the first existing user is kept next to Ann; groups and memberships carry over, and
        // the password is stored as the MD5 hex digest of secret.
        login.state().setUsersAndGroups(new UsersAndGroups(new User[] {all.getUsers()[0],
            new User(ANN_ID, "Ann", "", "ann", DigestUtils.getMd5DigestAsHexString("secret"), "")}, all.getGroups(),
            all.getUserGroups()));
        // Reconnects as ann to the same server with Ann's id, so the next check runs as another
        // user.
        BehindTheLogin.connect(login.serverManager(), login.server().port(), login.state().serverGuid(), "ann", "secret", ANN_ID);
        new ServerDeployCheckerWsImpl(login.cpp()).checkProjectForDeploy(other, login.callback(ServerDeployCheckCallback.class));
        result = (ServerDeployCheckResult) login.answer("deployCheckComplete")[0];
        LastUpdateInfo update = result.getLastUpdatedInfo().get(0);
        assertEquals(deployed.script.getID(), update.getId());
        assertEquals(BehindTheLogin.USER, update.getUserName());
        // The earlier deploy is attributed to the admin id of the server state.
        assertEquals(new UserId(ServerState.ADMIN_ID), update.updatedBy());
    }
}
