/*
 * Runs one import session. It creates the shared ShareProjectDataModel, the EntityImporter worker
 * and the UI, and links the worker to the UI's wait service. selectSourceProject opens a modal
 * project browser. A chosen project other than the target is loaded into the model by
 * SourceProjectLoader, and the UI reacts to the model's source change. dispose releases the model.
 */
package com.alrania.integration.client.ui.interchange.project.share;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.RecentProjects;
import org.alrania.integration.client.ui.project.browser.ProjectBrowser;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.wait.WaitLock;

public final class ProjectItemImporter implements Disposable {

   private final ApplicationWindow appWin;
   private final ProjectManager projectManager;
   private final ShareProjectDataModel model;
   private final ProjectItemImportUi ui;
   private final EntityImporter worker;

   public ProjectItemImporter(ApplicationWindow appWin, ProjectManager projectManager, ManagedProject project) {
      this.appWin = appWin;
      this.projectManager = projectManager;

      model = new ShareProjectDataModel(projectManager, project);
      // The worker must exist before the UI, because the UI's constructor calls getWorker; the
      // wait service can only be attached once the UI exists.
      worker = new EntityImporter(model);
      ui = new ProjectItemImportUi(appWin, this, model);
      worker.setWaitService(ui.getWaitService());
   }

   public void dispose() {
      model.dispose();
   }

   public UiProvider getUi() {
      return ui;
   }

   public void selectSourceProject() {
      new SourceProjectSelector().start();
   }

   public EntityImporter getWorker() {
      return worker;
   }

   public void importItem(IntegrationEntity item, IntegrationEntity target) {
      worker.importItem(item, target);
   }

   private class SourceProjectSelector {

      public void start() {
         // The wait starts before the dialog is built and is released in onDialogOpened once the
         // dialog appears.
         final WaitLock wait = ui.getWaitService().startWait(125);
         // Deferring the dialog to a later event lets start return, so the wait indicator can show
         // before the browser is built.
         EventQueue.invokeLater(new Runnable() {
            public void run() {
               openBrowser(wait);
            }
         });
      }

      private void openBrowser(WaitLock wait) {
         ProjectBrowser browser = createBrowser();
         KongaDialog dialog = createDialog(wait, browser);
         listenToBrowser(browser, dialog);
         // The dialog is modal, so setVisible blocks until it is disposed;
         // removeFromLocationManager runs only after the dialog has closed.
         dialog.setVisible(true);
         dialog.removeFromLocationManager();
      }

      private ProjectBrowser createBrowser() {
         RecentProjects recent = projectManager.getRecentProjects();
         ProjectBrowser browser = new ProjectBrowser(recent, true);
         browser.setCurrentProjectLocation(projectManager.getCurrentProjectLocation());
         browser.setDefaultSearchFolder(projectManager.getProjectDirectory().getLocation());
         return browser;
      }

      private KongaDialog createDialog(final WaitLock wait, ProjectBrowser browser) {
         KongaDialog dialog = new KongaDialog(appWin.getFrame(), "Select a Project", true) {
            @Override
            protected void onDialogOpened() {
               // Releasing here, rather than after setVisible, ends the wait as soon as the modal
               // dialog opens instead of when it closes.
               wait.release();
               super.onDialogOpened();
            }
         };
         dialog.standardLayout(browser, null);
         dialog.manageLocation(ProjectItemImporter.class);
         return dialog;
      }

      private void listenToBrowser(ProjectBrowser browser, final KongaDialog dialog) {
         browser.setOpenHandler(new Receiver<ProjectLocation>() {
            public void handle(ProjectLocation location) {
               // The dialog is closed before validation, so an error alert appears with the
               // browser already gone.
               dialog.dispose();
               if (isValidSelection(location))
                  importProject(location);
            }
         });

         browser.addCancelListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               dialog.dispose();
            }
         });
      }

      private boolean isValidSelection(ProjectLocation location) {
         // A source at the same location as the target is refused with an error and nothing is
         // loaded.
         if (location.getLocation().equals(model.getTargetProject().getLocation())) {
            Alert.error("The selected project is the same as the currently open project. Please select a different project.",
                        "Cannot Import Into Itself");
            return false;
         }
         return true;
      }

      private void importProject(ProjectLocation location) {
         // A fresh wait lock is passed to the loader together with the chosen location.
         WaitLock wait = ui.getWaitService().startWait(125);
         new SourceProjectLoader(model).load(location, wait);
      }

   }
}
