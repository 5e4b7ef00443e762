/*
 * Action that asks the console's controller to log in. It starts disabled and is enabled only
 * while a controller is set.
 */
package com.alrania.integration.client.ui.project.download.console;

import com.alrania.integration.client.ui.project.download.resources.ProjectDownloadResources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.icons.ClientIcons;

final class SelectServerAction extends AbstractAction {

    private DownloadProjectController controller;

    public SelectServerAction() {
        super(ProjectDownloadResources.getString("Console.Server.Name"), ClientIcons.SERVER_16);
        putValue(SHORT_DESCRIPTION, ProjectDownloadResources.getString("Console.Server.ToolTip"));
        setEnabled(false);
    }

    public void setController(final DownloadProjectController controller) {
        this.controller = controller;
        // Passing null clears the controller and disables the action. actionPerformed still checks
        // for null.
        setEnabled(controller != null);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (controller != null) {
            controller.login();
        }
    }
}
