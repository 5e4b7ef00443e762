/*
 * Checks that the project console's list follows a deletion on the server. With a small project
 * deployed behind the login, a ProjectsInfoDownloader run fills ProjectConsoleModel with the
 * projects that ProjectInfoProviderImpl reports. ProjectAdministrationWsImpl then deletes that
 * project, and a second download must leave the list empty. The same model and provider serve both
 * downloads, so the second result shows the model being replaced rather than added to.
 */
package org.alrania.integration.client.ui.project.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
 * The project console's list of the server's projects (the download job of its download action,
 * into the console model, with the ProjectInfoProvider of admin-beans.xml) before and after Delete
 * Project's call, against the integration server stand-in, behind the login.
 */
public class ProjectConsoleServerTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @SuppressWarnings("unchecked")
    public void aDeletedProjectLeavesTheConsolesList() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        ProjectConsoleModel model = new ProjectConsoleModel();
        ProjectInfoProviderImpl download = new ProjectInfoProviderImpl(login.cpp(),
                ImmutableList.of(EntityType.Operation, EntityType.Schedule));
        // The names are compared as a list's toString, so "[Orders]" means exactly one project,
        // named Orders.
        assertEquals("[Orders]", names(download, model));

        new ProjectAdministrationWsImpl(login.cpp(), login.serverManager()).deleteProjects(
                Collections.singletonList(deployed.project.getID()), login.callback(DeleteProjectsCallback.class));
        assertTrue(((List<DeleteIntegrationProjectResult>) login.answer("projectsWereDeleted")[0]).get(0).success());
        assertEquals("[]", names(download, model));
    }

    /**
     * Runs one download job into the model, waits up to 10 seconds for it, and answers the names
     * in model order as a bracketed list, for example "[]" when there are none.
     */
    private static String names(ProjectInfoProviderImpl provider, ProjectConsoleModel model) throws Exception {
        new ProjectsInfoDownloader(model, provider).submit().get(10, TimeUnit.SECONDS);
        List<String> names = new ArrayList<String>();
        for (IntegrationProject project : model.getProjects()) {
            names.add(project.getName());
        }
        return names.toString();
    }
}
