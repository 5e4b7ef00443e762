/*
 * Shows the outcome of a deploy to the user by visiting the DeployResult. A failure goes to the
 * error log with its cause, warnings open DeployWarningsDialog for the project's item lookup, and
 * success posts an information message.
 */
package org.alrania.integration.client.ui.deploy;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.deploy.serverapi.DeployResultVisitor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.event.ApplicationMessageEvent;

public final class DeployResultDisplayer {

    public static void display(DeployResult result, IntegrationProject project) {
        // Only the project is checked; the result is passed straight to the visitor.
        Preconditions.checkNotNull(project, "project");

        new Visitor(project).visit(result);
    }

    private static class Visitor extends DeployResultVisitor<Void> {
        private final IntegrationProject project;

        public Visitor(IntegrationProject project) {
            this.project = project;
        }

        @Override
        protected Void onFailure(DeployResult result) {
            ErrorLog.attention(DeployResultDisplayer.class, "Deploy failed", result.getCause());
            return null;
        }

        @Override
        protected Void onWarnings(final DeployResult result) {
            // The warnings dialog is shown on the event dispatch thread
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    DeployWarningsDialog.display(result, project.getItemLookup());
                }
            });
            return null;
        }

        @Override
        protected Void onSuccess(DeployResult result) {
            ApplicationMessageEvent.postInformationMessage(DeployResultDisplayer.class,
                Strings.get("Deploy.Result.Messages.Success"));
            return null;
        }
    }

    private DeployResultDisplayer() {
        // Static utility class
    }

}
