package com.alrania.integration.server.implementation.webservice.admin.project.backup.impl;

import static org.junit.Assert.assertEquals;

import com.alrania.integration.client.admin.project.GetListOfBackupsCallback;
import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;

import java.util.UUID;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.stubs.integrationserver.ProjectBackupAdminEndpoint;
import org.junit.Rule;
import org.junit.Test;

/**
 * The list of a project's backups through the client's ProjectBackupAdministrationWsImpl against
 * the integration server stand-in.
 */
public class ProjectBackupAdministrationWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Test
    public void theBackupsOfTheProjectAreListed() {
        String project = UUID.randomUUID().toString();
        ProjectBackupAdminEndpoint.Backups backups = login.state().part(ProjectBackupAdminEndpoint.Backups.class);
        backups.add(UUID.randomUUID().toString(), "other", "admin", "backups/other.jitterpak");
        backups.add(project, "first deploy", "admin", "backups/first.jitterpak");

        new ProjectBackupAdministrationWsImpl(login.java()).getListOfBackups(new IntegrationProjectId(project),
                login.callback(GetListOfBackupsCallback.class));
        ProjectBackupDescriptor[] found = (ProjectBackupDescriptor[]) login.answer("backupDescriptorsDownloaded")[0];
        assertEquals(1, found.length);
        assertEquals("first deploy", found[0].getTag());
        assertEquals("backups/first.jitterpak", found[0].getFilePath());
        assertEquals(login.serverManager().getCurrentServerGuid(), found[0].getServerId());
    }
}
