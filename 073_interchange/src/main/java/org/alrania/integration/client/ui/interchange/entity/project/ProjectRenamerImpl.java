/*
 * Renames a project in three stages that share one wait lock. The save gate runs a collector,
 * which starts a wait and asks for a name. A processor then checks the answer, and a worker task
 * performs the rename. The stage that ends the flow releases the lock: the collector on an
 * exception, the processor when nothing is renamed, and the task when the rename finishes or
 * throws. The task resets the project's UI state under the global project lock before renaming.
 */
package org.alrania.integration.client.ui.interchange.entity.project;

import com.google.common.base.Supplier;
import com.google.common.base.Throwables;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.Application;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.widget.TextFieldInput;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.interchange.InterchangeUiState;
import org.alrania.integration.client.ui.interchange.core.action.SaveAllGate;
import org.alrania.integration.client.ui.interchange.resources.InterchangeResources;
import org.alrania.integration.client.ui.project.ProjectNameInput;
import org.alrania.integration.client.ui.project.ProjectRenamer;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

public final class ProjectRenamerImpl implements ProjectRenamer {

    private final SaveAllGate saveGate;

    private volatile WaitService waitService = WaitService.NONE;
    /**
     * Set on each NameCollector run and read by NewNameProcessor; a second rename started before
     * the first ends would replace this reference.
     */
    private volatile WaitLock waitLock;

    public ProjectRenamerImpl(SaveAllGate saveGate) {
        this.saveGate = saveGate;
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    @Override
    public void renameProject(IntegrationProject project) {
        NewNameProcessor processor = new NewNameProcessor(project);
        // The processor is built first so the collector can pass the entered name straight to it;
        // the save gate decides when, and whether, the prompt runs.
        saveGate.saveAndRun(new NameCollector(project, processor));
    }

    private class NameCollector implements Runnable {

        private final IntegrationProject project;
        private final Receiver<String> callback;

        public NameCollector(IntegrationProject project, Receiver<String> callback) {
            this.project = project;
            this.callback = callback;
        }

        @Override
        public void run() {
            waitLock = waitService.startWait();
            try {
                TextFieldInput input = new ProjectNameInput(
                        InterchangeResources.getString("Project.Rename.NewName.Title"),
                        InterchangeResources.getString("Project.Rename.NewName.Label"));
                input.setInitialValue(project.getName());
                String name = input.showInDialog(ApplicationUi.getAppWinFrame());
                // A normal return leaves the lock held, because the processor, or the task it
                // submits, is responsible for releasing it.
                callback.handle(name);
            } catch(Exception e) {
                // Releases before rethrowing so that a failing dialog or callback does not leave
                // the wait running; Throwables.propagate wraps checked exceptions in a
                // RuntimeException.
                waitLock.release();
                throw Throwables.propagate(e);
            }
        }
    }

    private class NewNameProcessor implements Receiver<String> {

        private final IntegrationProject project;

        public NewNameProcessor(IntegrationProject project) {
            this.project = project;
        }

        @Override
        public void handle(String name) {
            if (isNewName(name)) {
                RenameTask task = new RenameTask(project, name, waitLock);
                // The task takes over the lock and releases it when done, so returning here skips
                // the release below.
                Application.getWorker().submitForParallel(task);
                return;
            }

            // Reached for a null, unchanged or rejected case-only name; only an exactly unchanged
            // name gets the no-change notice, since a case-only change already showed its own
            // alert.
            if (name != null && project.getName().equals(name)) {
                NonBlockingAlert.info(
                        InterchangeResources.getString("Project.Rename.NoChange.Message"),
                        InterchangeResources.getString("Project.Rename.NoChange.Title"));
            }

            waitLock.release();
        }

        private boolean isNewName(String name) {
            if (name == null) {
                return false;
            }

            boolean isDifferent = !name.equals(project.getName());
            // On Windows a case-only change such as "Orders" to "orders" shows an alert and counts
            // as not new; on other systems the same input counts as new.
            if(isDifferent && SystemUtils.IS_OS_WINDOWS && name.equalsIgnoreCase(project.getName())) {
                Alert.info(
                        InterchangeResources.getString("Project.Rename.CaseOnly.Message"),
                        InterchangeResources.getString("Project.Rename.CaseOnly.Title"));
                return false;
            }

            return isDifferent;
        }
    }

    private class RenameTask implements ApplicationWorker.SafeRunnable {

        private final IntegrationProject project;
        private final String newName;
        private final WaitLock waitLock;

        public RenameTask(IntegrationProject project, String newName, WaitLock waitLock) {
            this.project = project;
            this.newName = newName;
            this.waitLock = waitLock;
        }

        @Override
        public void run() {
            IntegrationProjectLock.acquire();
            try {
                final ManagedProject mp = project.getExtensionObject(ManagedProject.class);
                saveUiState(mp);

                mp.renameProject(newName);
            } finally {
                IntegrationProjectLock.release();
                // Both releases sit in finally, so the project lock and the wait end even if the
                // rename throws.
                waitLock.release();
            }
        }

        private void saveUiState(final ManagedProject mp) {
            // UiThreadSupplier runs the reset on the UI thread, not on the worker thread that runs
            // this task.
            UiThreadSupplier.call(new Supplier<Void>() {
                @Override
                public Void get() {
                    InterchangeUiState.resetState(mp);
                    return null;
                }
            });
        }
    }
}
