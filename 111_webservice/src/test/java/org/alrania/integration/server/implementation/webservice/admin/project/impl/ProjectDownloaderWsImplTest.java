package org.alrania.integration.server.implementation.webservice.admin.project.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alrania.integration.client.admin.project.ProjectDownloadTracker;
import com.alrania.integration.client.admin.project.ProjectDownloaderCallback;

import java.io.File;

import org.alrania.integration.client.project.ProjectLoadingIssuesHandler;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.operation.pipeline.ScriptActivity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A project deployed to the integration server stand-in downloads back through the client's
 * ProjectDownloaderWsImpl.
 */
public class ProjectDownloaderWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDeployedProjectDownloadsBack() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        File downloads = tmp.newFolder("downloads");
        final ProjectLocation[] location = new ProjectLocation[1];
        final Throwable[] caught = new Throwable[1];
        new ProjectDownloaderWsImpl(login.cpp(), deployed.manager).downloadProject(deployed.project.getID(), downloads,
                new ProjectDownloaderCallback() {
                    public ProjectDownloadTracker getTracker() {
                        return new ProjectDownloadTracker.Adapter();
                    }

                    public void downloadCompleted(ProjectLocation projectLocation) {
                        location[0] = projectLocation;
                    }

                    public void caught(Throwable t) {
                        caught[0] = t;
                    }

                    public void cancelled() {
                    }
                });
        assertNull(caught[0]);
        assertEquals(new File(downloads, "Orders"), location[0].getLocation());

        IntegrationProjectLock.acquire();
        try {
            IntegrationProject downloaded = deployed.manager.loadProject("Orders", location[0].getLocation(),
                    ProjectLoadingIssuesHandler.IGNORE);
            assertEquals(deployed.project.getID(), downloaded.getID());
            Script script = (Script) downloaded.getItemLookup().getEntity(deployed.script.getID());
            assertEquals("a = 1;", script.getScript());
            assertEquals("Tidying", script.getParent().getName());
            Operation operation = (Operation) downloaded.getItemLookup().getEntity(deployed.operation.getID());
            assertEquals("Tidy up", operation.getName());
            assertEquals(deployed.schedule.getID(), operation.getScheduleId());
            assertEquals(script, ((ScriptActivity) operation.getPipeline().getActivities().get(0)).getContent());
        } finally {
            IntegrationProjectLock.release();
        }
    }
}
