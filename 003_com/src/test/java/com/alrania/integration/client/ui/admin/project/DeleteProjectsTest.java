package com.alrania.integration.client.ui.admin.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.alrania.integration.client.project.info.DownloadProjectInfoCallback;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.server.implementation.webservice.admin.project.impl.ProjectAdministrationWsImpl;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.alrania.integration.server.implementation.webservice.project.info.impl.ProjectInfoProviderImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alrania.integration.client.admin.project.DeleteIntegrationProjectResult;
import com.alrania.integration.client.admin.project.DeleteProjectsCallback;
import com.google.common.collect.ImmutableList;

/**
 * The project console's list of the server's projects (its ProjectInfoProvider bean) and its
 * Delete Project call (ProjectAdministration.deleteProjects, as DeleteProjectsAction makes it)
 * against the integration server stand-in, behind the login.
 */
public class DeleteProjectsTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDeletedProjectLeavesTheServersProjectList() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        ProjectInfoProviderImpl projectInfo = new ProjectInfoProviderImpl(login.cpp(),
                ImmutableList.of(EntityType.Operation, EntityType.Schedule));
        assertEquals("[Orders]", names(projectInfo));

        new ProjectAdministrationWsImpl(login.cpp(), login.serverManager()).deleteProjects(
                Collections.singletonList(deployed.project.getID()), login.callback(DeleteProjectsCallback.class));
        @SuppressWarnings("unchecked")
        List<DeleteIntegrationProjectResult> results = (List<DeleteIntegrationProjectResult>) login
                .answer("projectsWereDeleted")[0];
        assertEquals(1, results.size());
        assertTrue(results.get(0).success());
        assertEquals("[]", names(projectInfo));
    }

    private String names(ProjectInfoProviderImpl projectInfo) {
        projectInfo.downloadProjectInfo(login.callback(DownloadProjectInfoCallback.class));
        StringBuilder names = new StringBuilder();
        for (Object project : (List<?>) login.answer("projectInfoDownloaded")[0]) {
            names.append(names.length() == 0 ? "" : ", ").append(((IntegrationProject) project).getName());
        }
        return "[" + names + "]";
    }
}
