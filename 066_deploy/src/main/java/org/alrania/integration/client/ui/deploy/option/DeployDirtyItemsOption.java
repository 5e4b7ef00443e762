/*
 * Deploy option that deploys the whole project only when some item is flagged as needing deploy or
 * some item has been deleted. execute builds fresh deploy data with the caller's tag and stores it
 * in the field getDeployData reads. It then checks for items needing deploy or deleted items of
 * any entity type. If either is found it starts the launcher; otherwise it shows an information
 * alert.
 */
package org.alrania.integration.client.ui.deploy.option;

import javax.swing.JComponent;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.ui.deploy.DeployDataImpl;
import org.alrania.integration.client.ui.deploy.DeployLauncher;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.util.option.OptionSelector;

public final class DeployDirtyItemsOption implements DeployOption {

    private final IntegrationProject project;
    private final DeployLauncher deployLauncher;

    private volatile DeployDataImpl deployData;


    public DeployDirtyItemsOption(IntegrationProject project, DeployLauncher deployLauncher) {
        this.project = project;
        this.deployLauncher = deployLauncher;
    }

    @Override
    public String getId() {
        return "DeployOption.DirtyItems";
    }

    @Override
    public DeployData getDeployData() {
        return deployData;
    }

    @Override
    public boolean isAdvanced() {
        return true;
    }

    @Override
    public void setActive(boolean active) {
        // nothing to do
    }

    @Override
    public void addAdditionalUi(JComponent component) {
        // nothing to do
    }

    @Override
    public void decorate(OptionSelector selector) {
        selector.setText(Strings.get("Deploy.DirtyItems.Name"));
    }

    @Override
    public void execute(String tag) {
        // Deploy data is stored before the check, so getDeployData returns it even when the alert
        // is shown and nothing is deployed.
        deployData = new DeployDataImpl(project, false);
        deployData.setTag(tag);

        if (isDeployDirty(deployData)) {
            deployLauncher.startDeploy(deployData);

        } else {
            Alert.info(
                    Strings.get("Deploy.DirtyItems.NothingToDeploy"),
                    Strings.get("Deploy.DirtyItems.NothingToDeploy.Title"));
        }
    }

    @Override
    public boolean requiresValidProject() {
        return true;
    }

    private boolean isDeployDirty(DeployData data) {
        // The check short-circuits: the deleted-items scan runs only when no item needs deploy.
        return data.getProject().doesAtLeastOneItemNeedDeploy()
                || atLeastOneItemIsDeleted(data);
    }

    private boolean atLeastOneItemIsDeleted(DeployData data) {
        // Walks every entity type and stops at the first one with a non-empty list of deleted
        // items; a project with no deletions scans all types and returns false.
        for (EntityType entityType : EntityType.values()) {
            if (!data.getDeletedItemsOfType(entityType).isEmpty()) {
                return true;
            }
        }

        return false;
    }
}
