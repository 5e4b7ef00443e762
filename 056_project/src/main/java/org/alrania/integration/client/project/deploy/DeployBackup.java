/*
 * Deploy callback that backs up a project after each completed deploy. It builds a
 * ProjectBackupHandler for the deployed project, passes it the deploy's tag and hands it the
 * result; every other callback event keeps the Adapter's behaviour.
 */
package org.alrania.integration.client.project.deploy;

import org.alrania.integration.client.deploy.serverapi.DeployCallback;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.project.ProjectManager;

public final class DeployBackup extends DeployCallback.Adapter {
    
    private final ProjectManager projectManager;
    
    public DeployBackup(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    @Override
    public void deployComplete(DeployData deployData, DeployResult deployResult) {
        // A new handler is made for each deploy, so tags and projects never carry over between
        // deploys.
        ProjectBackupHandler handler =
            new ProjectBackupHandler(projectManager, deployData.getProject());
        handler.setTag(deployData.getTag());
        handler.handleDeployResult(deployResult);
    }
    
}
