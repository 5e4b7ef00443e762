/*
 * Checks the client's project backup listing end to end against the server behind the
 * BehindTheLogin rule. The first test seeds backups straight into the rule's state and expects
 * only those of the requested project, each tagged with the current server GUID. The second builds
 * a Jitterpak from a deployed project and uploads it as a backup. It then expects the listing to
 * return that backup with the login user as creator and a stored file that matches the upload byte
 * for byte. Both tests read the first argument that the named callback method received.
 */
package com.alrania.integration.server.implementation.webservice.admin.project.backup.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alrania.integration.client.admin.project.GetListOfBackupsCallback;
import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.alrania.integration.client.deploy.serverapi.JitterPackServerBackup;
import org.alrania.integration.client.deploy.serverapi.UploadJitterPackCallback;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.DeployInterchangeModelWsImpl;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.alrania.stubs.integrationserver.ProjectBackupAdminEndpoint;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The list of a project's backups through the client's ProjectBackupAdministrationWsImpl against
 * the integration server stand-in.
 */
public class ProjectBackupAdministrationWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theBackupsOfTheProjectAreListed() {
        String project = UUID.randomUUID().toString();
        ProjectBackupAdminEndpoint.Backups backups = login.state().part(ProjectBackupAdminEndpoint.Backups.class);
        // The backup of another random project makes the single-result assertion show that the
        // listing is filtered by project GUID.
        backups.add(UUID.randomUUID().toString(), "other", "admin", "backups/other.jitterpak");
        backups.add(project, "first deploy", "admin", "backups/first.jitterpak");

        new ProjectBackupAdministrationWsImpl(login.java()).getListOfBackups(new IntegrationProjectId(project),
                login.callback(GetListOfBackupsCallback.class));
        ProjectBackupDescriptor[] found = (ProjectBackupDescriptor[]) login.answer("backupDescriptorsDownloaded")[0];
        assertEquals(1, found.length);
        assertEquals("first deploy", found[0].getTag());
        assertEquals("backups/first.jitterpak", found[0].getFilePath());
        // add is given no server id, so this value must come from the server that the listing ran
        // against.
        assertEquals(login.serverManager().getCurrentServerGuid(), found[0].getServerId());
    }

    /** The client uploads a Jitterpak of the project after a deploy (ProjectBackupSender). */
    @Test
    public void theJitterpakUploadedAfterADeployIsKeptAsABackup() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        File jitterPack = new File(tmp.getRoot(), "Orders.jpk");
        // The pack is created under IntegrationProjectLock, and the release in finally keeps a
        // failure there from leaving the lock held for later tests.
        IntegrationProjectLock.acquire();
        try {
            deployed.manager.createJitterPack("Orders", new File(tmp.getRoot(), "client/Orders"), jitterPack, false);
        } finally {
            IntegrationProjectLock.release();
        }
        // The upload carries the tag "first deploy", and the listing below must report that same
        // tag.
        new DeployInterchangeModelWsImpl(login.cpp(), login.serverManager()).uploadJitterPack(
                new JitterPackServerBackup(deployed.project.getID(), jitterPack, "first deploy"),
                login.callback(UploadJitterPackCallback.class));
        // The upload's answer is taken before the listing, so the list is requested only after the
        // upload has reported completion.
        login.answer("uploadComplete");

        new ProjectBackupAdministrationWsImpl(login.java()).getListOfBackups(deployed.project.getID(),
                login.callback(GetListOfBackupsCallback.class));
        ProjectBackupDescriptor[] found = (ProjectBackupDescriptor[]) login.answer("backupDescriptorsDownloaded")[0];
        assertEquals(1, found.length);
        assertEquals("first deploy", found[0].getTag());
        assertEquals(BehindTheLogin.USER, found[0].getCreatedBy());
        // The stored copy is found by resolving the reported file path in the rule's state, then
        // compared byte for byte with the uploaded Jitterpak.
        assertArrayEquals(Files.readAllBytes(jitterPack.toPath()),
                Files.readAllBytes(login.state().file(found[0].getFilePath()).toPath()));
    }
}
