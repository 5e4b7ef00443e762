/*
 * Opens a view in the south window section that tests the endpoint connections of the current
 * project and starts the test. The tester factories come from two collections merged into one
 * immutable list at construction. Opening shows a wait state and builds an AllEndpointsTester fed
 * with the project's stored connection test history. It then asks the window to display the view.
 * Callback releases the wait lock on success, cancellation or failure; on success it also attaches
 * a listener that moves the view to each newly opened project, or to none when one closes.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import com.google.common.collect.ImmutableList;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.AddContentCallback;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentUpdater;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.interchange.CurrentProjectListenerResource;
import org.alrania.integration.client.ui.interchange.testconnection.AllEndpointsTester;
import org.alrania.integration.client.ui.interchange.testconnection.ConnectionTesterFactory;
import org.alrania.integration.client.ui.interchange.testconnection.TestAllConnectionsView;
import org.alrania.integration.client.ui.interchange.testconnection.TestAllConnectionsViewFactory;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.wait.WaitLock;

public final class TestAllConnectionsAction extends AbstractProjectBasedAction {
   
   public static final String ID = "action.ic.TestAllConnections";

   private final ApplicationWindow appWin;
   private final ImmutableList<ConnectionTesterFactory> testFactories;
   
   public TestAllConnectionsAction(ApplicationWindow appWin, CurrentProjectService currentProjectService,
         Iterable<ConnectionTesterFactory> testFactories1,
         Iterable<ConnectionTesterFactory> testFactories2) {
      
      super(currentProjectService, ID, InterchangeActionDictionary.DICTIONARY);
      this.appWin = appWin;
      // Both sources are joined into one list, so every tester created later shares the same
      // factories.
      this.testFactories = KongaListUtils.concatenateToImmutableList(testFactories1, testFactories2);
   }
   
   public void execute(ActionEvent e) {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            openTestConnectionView();
         }
      });
   }
   
   private void openTestConnectionView() {
      // The lock is held until the window reports back through Callback; each of its three
      // outcomes releases it.
      WaitLock lock = appWin.startWait();
      IntegrationProject project = getProject();
      ManagedProject managedProject = getManagedProject();
      AllEndpointsTester tester = createTester(managedProject);
      TestAllConnectionsViewFactory contentProvider = new TestAllConnectionsViewFactory(project, tester);
      appWin.displayContent(contentProvider, ApplicationWindow.SectionPosition.SOUTH, new ContentUpdater(project), new Callback(lock));
   }

   private AllEndpointsTester createTester(ManagedProject managedProject) {
      // A new tester is built for every view, and it carries the managed project's recorded
      // connection test history.
      AllEndpointsTester tester = new AllEndpointsTester(testFactories);
      tester.setTestHistory(managedProject.getTestHistory().getTestConnectionHistory());
      return tester;
   }
   
   /**
    * Given to the window as the updater: it binds the view to the project captured when the action
    * ran and starts a test.
    */
   private static class ContentUpdater implements WindowSectionContentUpdater {
      
      private final IntegrationProject project;
      
      public ContentUpdater(IntegrationProject project) {
         this.project = project;
      }
      
      public void update(WindowSectionContent content) {
         TestAllConnectionsView view = (TestAllConnectionsView) content;
         view.setProject(project);
         view.startTest();
      }
   }
   
   private class Callback implements AddContentCallback {
      
      private final WaitLock waitLock;
      
      public Callback(WaitLock waitLock) {
         this.waitLock = waitLock;
      }
      
      /**
       * The lock is released first, so the wait state ends even if a later call here throws.
       */
      public void contentAdded(WindowSection windowSection, WindowSectionContent content) {
         waitLock.release();
         TestAllConnectionsView view = (TestAllConnectionsView) content;
         view.addResource(new ProjectListening(view));
         view.startTest();
      }
      
      public void cancelled() {
         waitLock.release();
      }
      
      public void failed(Exception e) {
         waitLock.release();
         // The failure is logged with its message and exception; the lock has already been
         // released above.
         ErrorLog.attention(TestAllConnectionsAction.class, "An error occurred: " + e.getMessage(), e);
      }
   }
   
   /**
    * Keeps an open view pointed at the current project: an opened project replaces the view's
    * project and a closed one sets it to null.
    */
   private class ProjectListening extends CurrentProjectListenerResource {
      
      private final TestAllConnectionsView view;
      
      public ProjectListening(TestAllConnectionsView view) {
         super(getCurrentProjectService());
         this.view = view;
      }
      
      @Override
      public void projectOpened(CurrentProjectEvent event) {
         view.setProject(event.getProject());
      }
      
      @Override
      public void projectClosed(CurrentProjectEvent event) {
         view.setProject(null);
      }
   }
}
