/*
 * Opens the deployment history of the single active integration entity. On the event thread it
 * looks up the managed project that owns the entity and takes its deploy history. It then opens a
 * DeployHistoryViewFactory for that entity in the application window.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.deploy.history.DeployHistory;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.interchange.entity.DeployHistoryViewFactory;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class ViewEntityDeployHistoryAction extends AbstractSingleActiveObjectAction<IntegrationEntity> {
   
   public static final String ID = "action.ic.ItemDeployHistory";
   
   private final ApplicationWindow appWin;
   private final CurrentProjectService currentProjectService;
   
   public ViewEntityDeployHistoryAction(ApplicationWindow appWin, CurrentProjectService currentProjectService) {
      super(appWin.getActiveObjectService(), ID, InterchangeActionDictionary.DICTIONARY, IntegrationEntity.class);
      this.appWin = appWin;
      this.currentProjectService = currentProjectService;
   }
   
   @Override
   protected void runOnObject(final IntegrationEntity object) {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            displayHistory(object);
         }
      });
   }
   
   private void displayHistory(IntegrationEntity entity) {
      ManagedProject managedProject = ProjectUtils.getManagedProject(entity);
      // Without a managed project there is no history to show, so nothing opens. The failure is
      // logged with a freshly created exception, which gives a stack trace pointing here.
      if (managedProject == null) {
         ErrorLog.log(getClass(), null,
               new Exception("No ManagedProject found for the requested project item."));
         return;
      }
      
      DeployHistory deployHistory = managedProject.getDeployHistory();
      // The factory gets the current project service as well as the history, and setEntity is
      // called before openInWindow so the entity is set when the window opens.
      DeployHistoryViewFactory wizard = new DeployHistoryViewFactory(deployHistory, currentProjectService);
      wizard.setEntity(entity);
      wizard.openInWindow(appWin);
   }
}
