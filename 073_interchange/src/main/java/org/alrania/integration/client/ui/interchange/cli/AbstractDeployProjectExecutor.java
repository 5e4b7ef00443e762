/*
 * Base for deploy commands. It checks for an open managed project, then gives the save gate a task
 * to save and run. The task validates the project and builds a launcher carrying the project's
 * deploy history. It then lets the subclass create the deploy option and executes it, passing a
 * tag taken from the first parameter.
 */
package org.alrania.integration.client.ui.interchange.cli;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.deploy.DefaultDeployLauncher;
import org.alrania.integration.client.ui.deploy.DeployLauncher;
import org.alrania.integration.client.ui.deploy.DeployWorker;
import org.alrania.integration.client.ui.deploy.option.DeployOption;
import org.alrania.integration.client.ui.interchange.core.action.SaveAllGate;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.lang.KongaStringUtils;

public abstract class AbstractDeployProjectExecutor implements CommandExecutor {

    private final CurrentProjectService currentProjectService;
    private final DeployWorker deployWorker;
    private final SaveAllGate saveGate;

    /**
     * Set on every execute call and read later by the Runner, so a runner uses whichever project
     * was stored most recently when it actually runs.
     */
    private ManagedProject project;

    protected AbstractDeployProjectExecutor(CurrentProjectService currentProjectService,
            DeployWorker deployWorker, SaveAllGate saveGate) {
        this.currentProjectService = currentProjectService;
        this.deployWorker = deployWorker;
        this.saveGate = saveGate;
    }

    public final void execute(String[] params) throws CommandException {
        project = currentProjectService.getManagedProject();
        if (project == null) {
            throw new CommandException("No project open.");
        }
        // Deployment is deferred to the save gate, which decides whether and when the Runner runs.
        saveGate.saveAndRun(new Runner(params));
    }

    protected abstract DeployOption createOption(IntegrationProject project,
            DeployLauncher deployLauncher);

    private final class Runner implements Runnable {

        private final String[] params;

        public Runner(String[] params) {
            this.params = params;
        }

        public void run() {
            // Nothing is deployed when validation fails; the user sees only the alert.
            if (isValid()) {
                createOption(AbstractDeployProjectExecutor.this.project.getProject(),
                        createDeployLauncher()).execute(getTag(params));
            }
        }

        private boolean isValid() {
            // Only an INVALID status blocks deployment; every other status lets it proceed. The
            // error alert is non-blocking.
            ValidationStatus status = project.getValidationModel()
                    .getStatus(AbstractDeployProjectExecutor.this.project.getProject(), true);
            if (status == ValidationStatus.INVALID) {
                NonBlockingAlert.error("The project contains invalid items.", "Cannot deploy");
                return false;
            }
            return true;
        }

        private DeployLauncher createDeployLauncher() {
            DefaultDeployLauncher launcher = new DefaultDeployLauncher(deployWorker, AbstractDeployProjectExecutor.this.project.getProject());
            launcher.setHistory(AbstractDeployProjectExecutor.this.project.getDeployHistory());
            return launcher;
        }

        /**
         * Only the first parameter becomes the tag, and further parameters are ignored. With no
         * parameters the tag is null.
         */
        private String getTag(String[] params) {
            if (params.length == 0) {
                return null;
            }
            String tag = params[0];
            return removeQuotes(tag);
        }

        private String removeQuotes(String tag) {
            // Strips a double quote from both ends only when both ends carry one, so a quoted tag
            // loses its quotes while a lone leading quote stays.
            return KongaStringUtils.removeStartAndEndIfBothPresent(tag, "\"");
        }
    }
}
