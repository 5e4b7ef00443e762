/*
 * Deploys a small project through SmallDeployedProject, then asks ProjectInfoProviderImpl for the
 * project tree, limited to schedules and operations. The single project that comes back is
 * compared with the ids the deployment recorded. The answer arrives through a callback made by the
 * login rule and is read back by the name of its method, projectInfoDownloaded.
 */
package org.alrania.integration.server.implementation.webservice.project.info.impl;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.integration.client.project.info.DownloadProjectInfoCallback;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tree of the projects deployed to the integration server stand-in (their schedules and
 * operations) through the client's ProjectInfoProviderImpl.
 */
public class ProjectInfoProviderImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @SuppressWarnings("unchecked")
    public void theDeployedProjectsAreListedWithTheirOperationsAndSchedules() throws Exception {
        // The temporary folder gives the deployment a client-side folder that JUnit deletes after
        // the test.
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        // Only the Schedule and Operation entity types are requested, which are all that the
        // assertions below read.
        new ProjectInfoProviderImpl(login.cpp(), ImmutableList.of(EntityType.Schedule, EntityType.Operation))
                .downloadProjectInfo(login.callback(DownloadProjectInfoCallback.class));
        List<IntegrationProject> projects = (List<IntegrationProject>) login.answer("projectInfoDownloaded")[0];

        assertEquals(1, projects.size());
        IntegrationProject project = projects.get(0);
        assertEquals(deployed.project.getID(), project.getID());
        assertEquals("Orders", project.getName());
        Operation operation = project.getAllEntitiesOfClass(Operation.class).get(0);
        assertEquals(deployed.operation.getID(), operation.getID());
        // The operation must refer to the deployed schedule by its id, so the link between the two
        // entities survives the download.
        assertEquals(deployed.schedule.getID(), operation.getScheduleId());
        assertEquals("Nightly", project.getAllEntitiesOfClass(Schedule.class).get(0).getName());
    }
}
