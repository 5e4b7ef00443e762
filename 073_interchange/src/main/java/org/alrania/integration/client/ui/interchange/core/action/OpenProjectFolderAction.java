/*
 * Action that opens the folder of the project the project manager reports as current, handing that
 * location to the inherited folder-opening behaviour.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.io.File;

import org.alrania.application.ui.window.action.OpenLocalFolderAction;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectManager;

/**
 * Opens the current project's folder.
 */
public final class OpenProjectFolderAction extends OpenLocalFolderAction {

    public static final String ID = "action.ic.OpenProjectFolder";

    private final ProjectManager projectManager;

    public OpenProjectFolderAction(final ProjectManager projectManager) {
        super(ID, InterchangeActionDictionary.DICTIONARY);
        this.projectManager = projectManager;
    }

    /**
     * Yields null when no project is current; what then happens is left to the base class.
     */
    @Override
    protected File getFolderToOpen() {
        ManagedProject project = projectManager.getCurrentProject();
        return (project != null) ? project.getLocation() : null;
    }
}
