/*
 * Opens a permissions panel in the south section of the application window for the first active
 * integration entity, if that entity is editable. execute defers the work to the event thread, and
 * openPermissionsView hands the window a wrapper around the view factory together with an updater
 * that re-points the view at the current entity. The wrapper fills the view once, with the current
 * project's permissions and entity. It then attaches a listener that swaps permissions when
 * projects open and can veto a project close.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.application.ui.window.WindowSectionContentUpdater;
import org.alrania.application.ui.window.action.AbstractActiveObjectAction;
import org.alrania.integration.client.project.CloseProjectVetoException;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.server.user.UserManager;
import org.alrania.integration.client.ui.interchange.CurrentProjectListenerResource;
import org.alrania.integration.client.ui.project.permissions.PermissionsView;
import org.alrania.integration.client.ui.project.permissions.PermissionsViewFactory;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;

public final class SetPermissionsAction extends AbstractActiveObjectAction {

   public static final String ID = "action.ic.Permissions";
   
   private final ApplicationWindow appWin;
   private final CurrentProjectService currentProjectService;
   private final UserManager userManager;
   
   public SetPermissionsAction(ApplicationWindow appWin, CurrentProjectService currentProjectService, UserManager userManager) {
      super(appWin.getActiveObjectService(), ID, InterchangeActionDictionary.DICTIONARY);
      this.appWin = appWin;
      this.currentProjectService = currentProjectService;
      this.userManager = userManager;
   }
   
   @Override
   public boolean accepts(Object object) {
      // Root folders are excluded, so the action applies to every other integration entity;
      // instanceof is false for null, so null is never accepted.
      return object instanceof IntegrationEntity && ! (object instanceof RootFolder);
   }
   
   @Override
   protected void updateEnabledState(List<? extends Object> objects) {
      // Enabled as soon as at least one accepted object is active, and disabled for a null or
      // empty list; the editable check happens only later, when the entity is fetched.
      setEnabled(objects != null && ! objects.isEmpty());
   }
   
   public void execute(ActionEvent e) {
      // Deferred with invokeLater so the view is built on the event dispatch thread once the
      // current event has finished.
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            openPermissionsView();
         }
      });
   }
   
   private void openPermissionsView() {
      PermissionsViewFactory contentProvider = new PermissionsViewFactory(userManager);
      // Passed to the window with the provider; when invoked it sets the existing PermissionsView
      // to whatever getAccessedEntity returns at that moment, which may be null.
      WindowSectionContentUpdater contentUpdater = new WindowSectionContentUpdater() {
         public void update(WindowSectionContent content) {
            ((PermissionsView) content).setAccessedEntity(getAccessedEntity());
         }
      };
      ViewWrapper wrapper = new ViewWrapper(contentProvider);
      appWin.displayContent(wrapper, ApplicationWindow.SOUTH, contentUpdater, null);
   }
   
   private IntegrationEntity getAccessedEntity() {
      // When several entities are selected only the first is used; an empty selection yields null.
      List<IntegrationEntity> objects = getActiveObjects(IntegrationEntity.class);
      if (objects.isEmpty()) {
         return null;
      }
      
      IntegrationEntity entity = objects.get(0);
      // A non-editable entity shows an error dialog and also yields null, so the view gets no
      // entity rather than one it cannot edit.
      if (! entity.isEditable()) {
         Alert.error("Permissions cannot be set for this item.", "Not Editable");
         return null;
      }
      
      return entity;
   }
   
   /**
    * Keeps the view it creates so the listener below can reach it; view stays null until
    * getContent runs, which is why the listener checks it.
    */
   private class ViewWrapper implements WindowSectionContentProvider {
      
      private final PermissionsViewFactory delegate;
      private PermissionsView view;
      
      public ViewWrapper(PermissionsViewFactory delegate) {
         this.delegate = delegate;
      }
      
      public WindowSectionContent getContent(WindowSection section) {
         // With assertions enabled a second call fails, so each wrapper supplies exactly one view.
         assert view == null : "This WindowContentProvider has already provided its content";
         view = delegate.getContent(section);
         
         // Set the initial permissions for the project.
         ManagedProject managedProject = currentProjectService.getManagedProject();
         // With no managed project the view starts without permissions.
         if (managedProject != null) {
            view.setPermissions(managedProject.getPermissions());
         }
         
         view.setAccessedEntity(getAccessedEntity());
         
         // Listen for changes since the view is now open.
         view.addResource(new ProjectListening());
         
         return view;
      }
      
      public String getContentId() {
         return delegate.getContentId();
      }
      
      private class ProjectListening extends CurrentProjectListenerResource {
         public ProjectListening() {
            super(currentProjectService);
         }
         
         /**
          * A false result from setAccessedEntity(null) becomes a veto exception, so the project
          * stays open and keeps its permissions; only on true are the permissions cleared.
          */
         public @Override void closeProjectRequested(IntegrationProject project) throws CloseProjectVetoException {
            if (view != null) {
               boolean closed = view.setAccessedEntity(null);
               if (! closed) {
                  throw new CloseProjectVetoException("The user declined the close request.");
               }
               view.setPermissions(null);
            }
         }
         
         /**
          * A newly opened project gives the view its own permissions and drops any entity chosen
          * before the switch.
          */
         public @Override void projectOpened(CurrentProjectEvent event) {
            if (view != null) {
               ManagedProject project = event.getManagedProject();
               view.setPermissions(project.getPermissions());
               view.setAccessedEntity(null);
            }
         }
      }
   }
}
