/*
 * Gives entity wizards and their factories the window, project, project persistor, project
 * explorer and file store that a new entity is created against.
 */
package org.alrania.integration.client.ui.entity.wizard;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;

public interface EntityWizardContext {
    
    ApplicationWindow getWindow();
    IntegrationProject getProject();
    ProjectPersistor getProjectPersistor();
    EntityExplorerSupport getProjectExplorer();
    FileStore getFileStore();
}
