/*
 * Shows the dependencies of the single active integration entity through a
 * DependenciesViewFactory, built once at construction from the window and the current project
 * service. Folders and projects are excluded, since isEnabledFor returns false for them.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.interchange.entity.DependenciesViewFactory;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

public final class ViewDependenciesAction extends AbstractSingleActiveObjectAction<IntegrationEntity> {
   
   public static final String ID = "action.ic.ViewDependencies";
   
   private final DependenciesViewFactory viewFactory;
   
   public ViewDependenciesAction(ApplicationWindow appWin, CurrentProjectService currentProjectService) {
      super(appWin.getActiveObjectService(), ID, InterchangeActionDictionary.DICTIONARY, IntegrationEntity.class);
      this.viewFactory = new DependenciesViewFactory(appWin, currentProjectService);
   }
   
   @Override
   protected boolean isEnabledFor(IntegrationEntity object) {
      return ! (object instanceof Folder || object instanceof IntegrationProject);
   }
   
   @Override
   protected void runOnObject(final IntegrationEntity entity) {
      // Unlike the sibling actions this is not deferred with invokeLater, so it runs on whatever
      // thread calls runOnObject.
      viewDependencies(entity);
   }
   
   private void viewDependencies(IntegrationEntity entity) {
      viewFactory.showDependencies(entity);
   }
}
