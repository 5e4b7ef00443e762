/*
 * Runs after a deploy and does nothing when the result carries a cause. Otherwise it takes the
 * global IntegrationProjectLock and passes the deployed project to the ManagedProject layer. A
 * partial deploy goes to the ManagedProject given to the constructor. A complete deploy goes to
 * the ManagedProject extension of the deployed project. Failures are reported to the error log and
 * not rethrown, and the lock is released in every case.
 */
package org.alrania.integration.client.ui.deploy;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.deploy.DeployLog;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;

/** Updates the project after a successful deploy. */
final class PostDeployProjectUpdater {

    private final ManagedProject managedProject;
    
    private final DeployData deployData;

    
    public PostDeployProjectUpdater(ManagedProject managedProject, DeployData deployData) {
        
        this.managedProject = managedProject;
        this.deployData = deployData;
    }
    
    public void handle(DeployResult result) {
     
        if (result.getCause() == null) {
            
            updateProject();
        }
    }
    
    private void updateProject() {

        // Any exception, including InterchangeSavingException, is reported through
        // ErrorLog.attention under DefaultDeployLauncher and then swallowed. The finally block
        // releases the lock on every path.
        try {
            DeployLog.LOG.fine("Acquiring the IntegrationProjectLock...");

            IntegrationProjectLock.acquire();

            if (deployData.isPartial()) {

                onPartialProjectDeployed(deployData.getProject());

            } else {

                onCompleteProjectDeployed();
            }

        } catch (Exception e) {

            ErrorLog.attention(DefaultDeployLauncher.class,
                    Strings.get("Launcher.PostDeployError"), e);

        } finally {

            IntegrationProjectLock.release();

            DeployLog.LOG.fine("Releasing the IntegrationProjectLock");
        }
    }

    private void onCompleteProjectDeployed() throws InterchangeSavingException {
        
        DeployLog.LOG.fine("Handing over to the ProjectManager for processing complete project deploy");
        
        // The ManagedProject is taken from the deployed project's extension object here, not from
        // the managedProject field.
        ManagedProject oldProject = deployData.getProject()
                .getExtensionObject(ManagedProject.class);
        
        oldProject.projectWasDeployed();
    }

    private void onPartialProjectDeployed(IntegrationProject deployedProject)
            throws InterchangeSavingException {
        
        DeployLog.LOG.fine("Handing over to the ProjectManager for processing partial project deploy");

        managedProject.partialProjectWasDeployed(deployedProject);
    }
}
