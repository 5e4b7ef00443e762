/*
 * Builds deploy pages for a project and wraps the caller's launcher, so that starting a deploy
 * from a page also closes that page. The wrapper is created before the page and only gets the page
 * afterwards, because the page's constructor needs the launcher.
 */
package org.alrania.integration.client.ui.interchange.deploy;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.deploy.DeployLauncher;
import org.alrania.integration.client.ui.deploy.page.DeployPage;
import org.alrania.integration.data.project.IntegrationProject;

public final class DeployPageFactory {

    private final IntegrationProject project;

    public DeployPageFactory(IntegrationProject project) {

        Preconditions.checkNotNull(project, "project");
        this.project = project;
    }

    public DeployPage createPage(DeployLauncher launcher, String title) {

        ManagedProject managedProject = project.getExtensionObject(ManagedProject.class);
        LauncherWrapper launcherWrapper = new LauncherWrapper(launcher);
        DeployPage page = new DeployPage(title, managedProject, launcherWrapper);
        // This must run after the page is constructed; until then the wrapper's page is null and
        // startDeploy would throw.
        launcherWrapper.setPage(page);
        return page;
    }

    private static final class LauncherWrapper implements DeployLauncher {

        private final DeployLauncher impl;
        private DeployPage page;

        public LauncherWrapper(DeployLauncher impl) {

            this.impl = impl;
        }

        public void setPage(DeployPage page) {

            this.page = page;
        }

        @Override
        public void startDeploy(DeployData deployData) {

            // The deploy is handed off first, and the page is closed only after that call returns.
            impl.startDeploy(deployData);
            page.close();
        }
    }
}
