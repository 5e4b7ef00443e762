/*
 * Keeps the application window and project manager, so each newImporter call needs only the
 * project and returns a new ProjectItemImporter with its own model, worker and UI.
 */
package com.alrania.integration.client.ui.interchange.project.share;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectManager;

public final class ProjectItemImporterFactory {

   private final ApplicationWindow appWin;
   private final ProjectManager projectManager;

   public ProjectItemImporterFactory(ApplicationWindow appWin, ProjectManager projectManager) {
      this.appWin = appWin;
      this.projectManager = projectManager;
   }

   public ProjectItemImporter newImporter(ManagedProject project) {
      return new ProjectItemImporter(appWin, projectManager, project);
   }

}
