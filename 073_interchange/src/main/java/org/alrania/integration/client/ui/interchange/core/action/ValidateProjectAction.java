/*
 * Opens the project validation view in the south section of the window. On the event thread it
 * creates a factory over the managed project's validation model and gives the factory the current
 * project service. It then displays the content provider the factory creates, with no updater and
 * no callback.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.interchange.ValidationWindowProviderFactory;

public final class ValidateProjectAction extends AbstractProjectBasedAction {
   
   public static final String ID = "action.ic.Validate";

   private final ApplicationWindow appWin;
   
   public ValidateProjectAction(ApplicationWindow appWin, CurrentProjectService currentProjectService) {
      super(currentProjectService, ID, InterchangeActionDictionary.DICTIONARY);
      this.appWin = appWin;
   }
   
   public void execute(ActionEvent e) {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            openValidationView();
         }
      });
   }
   
   private void openValidationView() {
      WindowSectionContentProvider contentProvider = getContentProvider();
      // With no updater and no callback, this action does nothing further after handing over the
      // provider.
      appWin.displayContent(contentProvider, ApplicationWindow.SOUTH, null, null);
   }
   
   private WindowSectionContentProvider getContentProvider() {
      ValidationWindowProviderFactory factory = ValidationWindowProviderFactory.newFactory(getManagedProject()
            .getValidationModel());
      // The service is set before newContentProvider is called, the only point where this factory
      // creates a provider.
      factory.setCurrentProjectService(getCurrentProjectService());
      
      return factory.newContentProvider();
   }
}
