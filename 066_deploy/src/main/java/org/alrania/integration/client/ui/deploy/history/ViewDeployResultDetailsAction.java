/*
 * Action that opens a details dialog for one selected deploy result. It is enabled only while a
 * project is set, checked overall through setProject and per selection through isEnabledFor. run
 * posts the work to the AWT event queue. There a viewer is built from the result and the current
 * project and shown through DeployResultDetailsDialog.
 */
package org.alrania.integration.client.ui.deploy.history;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

final class ViewDeployResultDetailsAction
        extends AbstractSingleObjectSelectionAction<DeployResult>
{
    private IntegrationProject project;

    public ViewDeployResultDetailsAction(IntegrationProject project)
    {
        super(DeployResult.class);

        ActionDecorators.VIEW_DETAILS.decorate(this);
        putValue(SHORT_DESCRIPTION,
                Strings.get("Deploy.History.ViewDetails.ToolTip"));

        setProject(project);
    }

    public void setProject(IntegrationProject project)
    {
        this.project = project;
        setEnabled(project != null);
    }

    @Override
    protected boolean isEnabledFor(DeployResult result)
    {
        return project != null;
    }

    @Override
    protected void run(final DeployResult result, ActionEvent event)
    {
        // invokeLater defers showing the dialog until handling of the current event has finished.
        EventQueue.invokeLater(new Runnable()
        {
            public void run() { displayDetails(result); }
        });
    }

    private void displayDetails(DeployResult result)
    {
        // The project field is read when the posted task runs, so a setProject call made in
        // between decides which project is used.
        DeployResultDetailsDialog.display(
                DeployResultDetailsViewer.create(result, project));
    }
}
