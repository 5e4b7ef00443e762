/*
 * Deploy command whose option is a DeployEverythingOption. The base class has already saved the
 * project through the gate and checked that it is not invalid.
 */
package org.alrania.integration.client.ui.interchange.cli;

import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.deploy.DeployLauncher;
import org.alrania.integration.client.ui.deploy.DeployWorker;
import org.alrania.integration.client.ui.deploy.option.DeployEverythingOption;
import org.alrania.integration.client.ui.deploy.option.DeployOption;
import org.alrania.integration.client.ui.interchange.core.action.SaveAllGate;
import org.alrania.integration.data.project.IntegrationProject;

public final class DeployEverythingExecutor extends AbstractDeployProjectExecutor {

    public DeployEverythingExecutor(CurrentProjectService currentProjectService, DeployWorker worker,
            SaveAllGate saveGate) {
        super(currentProjectService, worker, saveGate);
    }

    @Override
    protected DeployOption createOption(IntegrationProject project, DeployLauncher deployLauncher) {
        return new DeployEverythingOption(project, deployLauncher);
    }
}
