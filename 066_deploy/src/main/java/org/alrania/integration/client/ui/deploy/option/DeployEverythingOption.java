/*
 * Deploy option that forces a full deploy: execute marks the whole project as needing deploy,
 * builds tagged deploy data for it, keeps that data for getDeployData and starts the launcher
 * without any emptiness check.
 */
package org.alrania.integration.client.ui.deploy.option;

import javax.swing.JComponent;

import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.ui.deploy.DeployDataImpl;
import org.alrania.integration.client.ui.deploy.DeployLauncher;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.util.option.OptionSelector;

public final class DeployEverythingOption implements DeployOption {

    private final IntegrationProject project;
    private final DeployLauncher deployLauncher;

    private volatile DeployDataImpl deployData;


    public DeployEverythingOption(IntegrationProject project, DeployLauncher deployLauncher) {
        this.project = project;
        this.deployLauncher = deployLauncher;
    }

    @Override
    public String getId() {
        return "DeployOption.Everything";
    }

    @Override
    public DeployData getDeployData() {
        return deployData;
    }

    @Override
    public boolean isAdvanced() {
        // Among the deploy options in this package, only this one reports false here.
        return false;
    }

    @Override
    public void setActive(boolean active) {
        // nothing to do
    }

    @Override
    public void addAdditionalUi(JComponent component) {
        // nothing to do
    }

    public void decorate(OptionSelector selector) {
        selector.setText(Strings.get("Deploy.Everything.Name"));
    }

    @Override
    public void execute(String tag) {
        // Marking comes before the deploy data is built, so the data is created on a project whose
        // items are already flagged for deploy.
        project.markAsDeployDirty();

        deployData = new DeployDataImpl(project, false);
        deployData.setTag(tag);

        deployLauncher.startDeploy(deployData);
    }

    @Override
    public boolean requiresValidProject() {
        // The project must be valid for this option, as for the dirty-items option.
        return true;
    }
}
