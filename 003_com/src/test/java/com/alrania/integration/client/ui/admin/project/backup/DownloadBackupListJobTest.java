/*
 * Registers the server's backup administration in a Spring context under the client interface's
 * class name. The test then lists backups for a project shell whose ID matches only one of two
 * stored backups, and checks that the job hands back only that one. The result is collected
 * through setResultReceiver into an AtomicReference. After the test waits on the job's future, an
 * empty task runs through EventQueue.invokeAndWait, so any work the job queued on the event thread
 * has run before the result is read.
 */
package com.alrania.integration.client.ui.admin.project.backup;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.alrania.application.Application;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.stubs.integrationserver.ProjectBackupAdminEndpoint;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;

import com.alrania.integration.client.admin.project.ProjectBackupAdministration;
import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;
import com.alrania.integration.server.implementation.webservice.admin.project.backup.impl.ProjectBackupAdministrationWsImpl;

/**
 * The project console's backup list (the job behind ViewAvailableBackupsAction) against the
 * integration server stand-in, behind the login, with the server call found by its bean id as the
 * client finds it.
 */
public class DownloadBackupListJobTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Test
    public void theSelectedProjectsBackupsAreListed() throws Exception {
        StaticApplicationContext context = new StaticApplicationContext();
        context.getBeanFactory().registerSingleton(ProjectBackupAdministration.class.getName(),
                new ProjectBackupAdministrationWsImpl(login.java()));
        // The job finds the server call through this application-wide context, so it is installed
        // before the job is submitted.
        Application.setAppContext(context);
        IntegrationProject project = IntegrationProject.createExistingProjectShell("Orders",
                new IntegrationProjectId(UUID.randomUUID().toString()), Collections.<EntityType>emptyList());
        ProjectBackupAdminEndpoint.Backups backups = login.state().part(ProjectBackupAdminEndpoint.Backups.class);
        // Two backups: one for a random other project ID and one for this project's ID. The assert
        // on a single result shows that the list is filtered by project.
        backups.add(UUID.randomUUID().toString(), "another project", "admin", "backups/other.jitterpak");
        backups.add(project.getID().toString(), "before the change", "admin", "backups/orders.jitterpak");

        AtomicReference<ProjectBackupDescriptor[]> listed = new AtomicReference<ProjectBackupDescriptor[]>();
        DownloadBackupListJob job = new DownloadBackupListJob(project);
        job.setResultReceiver(listed::set);
        job.submit().get(10, TimeUnit.SECONDS);
        EventQueue.invokeAndWait(() -> { });

        assertEquals(1, listed.get().length);
        assertEquals("before the change", listed.get()[0].getTag());
    }
}
