/*
 * Deploy option that builds a partial project holding only the items a collector returns as
 * deployable and hands it to the launcher. execute gathers those items from the managed project's
 * project, dependency store and validation model. If none are found, it shows an error alert.
 * Otherwise it wraps a partial project in new deploy data, tags it with the caller's tag and
 * starts the deploy. The deploy data field stays null until the first execute that finds items and
 * is replaced on each later one; volatile makes the latest assignment visible to any thread
 * calling getDeployData.
 */
package org.alrania.integration.client.ui.deploy.option;

import java.util.Set;

import javax.swing.JComponent;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.deploy.DeployValidItemsCollector;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.deploy.DeployDataImpl;
import org.alrania.integration.client.ui.deploy.DeployLauncher;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.util.option.OptionSelector;

/**
 * Option to deploy all valid items. Valid items are those that are not invalid.
 */
public final class DeployAllValidItemsOption implements DeployOption {

    private final ManagedProject managedProject;
    private final DeployLauncher deployLauncher;

    private volatile DeployDataImpl deployData;


    public DeployAllValidItemsOption(ManagedProject managedProject, DeployLauncher deployLauncher) {
        this.managedProject = managedProject;
        this.deployLauncher = deployLauncher;
    }

    @Override
    public void decorate(OptionSelector selector) {
        selector.setText(Strings.get("Deploy.ValidItems.Name"));
    }

    @Override
    public String getId() {
        return "DeployOption.ValidItems";
    }

    @Override
    public DeployData getDeployData() {
        return deployData;
    }

    @Override
    public void execute(String tag) {
        Set<IntegrationEntity> itemsToDeploy = getItemsToDeploy();

        // An empty set stops here with no new deploy data, so getDeployData keeps returning
        // whatever an earlier execute stored, or null.
        if (itemsToDeploy.isEmpty()) {
            Alert.error("There are no valid items to deploy.", "Nothing to deploy");

        } else {
            // Only the collected entities go into the partial project, and the deploy data is
            // built on that partial project rather than on the managed project's full one.
            IntegrationProject project = IntegrationProject.createPartialProject(managedProject.getProject(), itemsToDeploy);
            deployData = new DeployDataImpl(managedProject, project, true);
            deployData.setTag(tag);
            deployLauncher.startDeploy(deployData);
        }
    }

    private Set<IntegrationEntity> getItemsToDeploy() {
        // A new collector is built on every call, so the set reflects the project, dependencies
        // and validation model as they stand when execute runs.
        DeployValidItemsCollector collector = new DeployValidItemsCollector(
                managedProject.getProject(), managedProject.getDependencyStore(),
                managedProject.getValidationModel());
        return collector.getItemsToDeploy();
    }

    @Override
    public void setActive(boolean active) {
        // nothing to do
    }

    @Override
    public boolean requiresValidProject() {
        // The project as a whole need not be valid here, because only the collected items are
        // deployed.
        return false;
    }

    @Override
    public boolean isAdvanced() {
        return true;
    }

    @Override
    public void addAdditionalUi(JComponent component) {
        // nothing to do
    }
}
