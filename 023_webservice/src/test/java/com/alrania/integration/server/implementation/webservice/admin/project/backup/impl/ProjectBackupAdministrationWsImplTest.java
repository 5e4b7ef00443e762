package com.alrania.integration.server.implementation.webservice.admin.project.backup.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alrania.integration.client.admin.project.GetListOfBackupsCallback;

import java.io.File;
import java.nio.file.Files;

import org.alrania.integration.client.deploy.serverapi.JitterPackServerBackup;
import org.alrania.integration.client.deploy.serverapi.UploadJitterPackCallback;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.DeployInterchangeModelWsImpl;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The backup Jitterpak that the client uploads after a deploy (through its deployer's
 * uploadJitterPack) is kept by the integration server stand-in and listed through the client's
 * ProjectBackupAdministrationWsImpl.
 */
public class ProjectBackupAdministrationWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aBackupUploadedAtADeployIsListed() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        File jitterPack = new File(tmp.getRoot(), "Orders.jpk");
        IntegrationProjectLock.acquire();
        try {
            deployed.manager.createJitterPack("Orders", new File(tmp.getRoot(), "client/Orders"), jitterPack, false);
        } finally {
            IntegrationProjectLock.release();
        }
        Answer answer = new Answer();
        new DeployInterchangeModelWsImpl(login.cpp(), login.serverManager()).uploadJitterPack(
                new JitterPackServerBackup(deployed.project.getID(), jitterPack, "first deploy"), answer);
        assertEquals("uploaded", answer.outcome);

        new ProjectBackupAdministrationWsImpl(login.java()).getListOfBackups(deployed.project.getID(), answer);
        assertEquals(1, answer.backups.length);
        ProjectBackupDescriptor backup = answer.backups[0];
        assertEquals(deployed.project.getID(), backup.getProjectId());
        assertEquals("first deploy", backup.getTag());
        assertEquals(BehindTheLogin.USER, backup.getCreatedBy());
        assertEquals(login.state().serverGuid(), backup.getServerId().toString());
        assertArrayEquals(Files.readAllBytes(jitterPack.toPath()), Files.readAllBytes(new File(backup.getFilePath()).toPath()));
    }

    private static final class Answer implements UploadJitterPackCallback, GetListOfBackupsCallback {
        String outcome;
        ProjectBackupDescriptor[] backups;

        public void uploadComplete() {
            outcome = "uploaded";
        }

        public void backupDescriptorsDownloaded(ProjectBackupDescriptor[] descriptors) {
            backups = descriptors;
        }

        public void caught(Throwable t) {
            throw new AssertionError(t);
        }

        public void cancelled() {
        }
    }
}
