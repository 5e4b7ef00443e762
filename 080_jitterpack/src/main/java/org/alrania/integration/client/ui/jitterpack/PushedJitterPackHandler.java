/*
 * Takes a file pushed to the client, closes the current project, turns the file into a JitterPack
 * and unpacks it into the project manager's project directory through JitterPackerUi. Encrypted
 * packs first prompt for a password, and a missing password ends as a cancellation. A wait lock on
 * the application window is held from the start of handling until an outcome callback or an error
 * releases it. Results reach the caller through a SafeCallback, which accepts a null caller
 * callback, and a successful unpack becomes the project manager's current project.
 */
package org.alrania.integration.client.ui.jitterpack;

import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.io.File;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.jitterpack.FileToJitterpackConverter;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.integration.client.project.jitterpack.Importer;
import org.alrania.integration.client.project.jitterpack.ImporterFactory;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.UnpackCallback;
import org.alrania.integration.client.ui.project.loading.LoadingIssuesPresenter;
import org.alrania.integration.client.ui.project.resources.ProjectUiResources;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.wait.WaitLock;

/**
 * Handles a file pushed "on" the client that may be a Jitterpak.
 */
public final class PushedJitterPackHandler {

    private final ApplicationWindow appWin;
    private final ProjectManager projectManager;
    /**
     * Created lazily by getPackerUi with a LoadingIssuesPresenter attached, then reused for every
     * unpack this handler starts.
     */
    private JitterPackerUi packerUi;
    /**
     * Read once in the constructor from the project directory, so every unpack by this handler
     * targets that location.
     */
    private final File destinationFolder;
    private final UnpackCallback externalCallback;
    /**
     * Non-null only between startWait and stopWait; startWait takes the new lock before releasing
     * any older one, so a second handling call lets go of the earlier lock only once the new one
     * is held.
     */
    private WaitLock waitLock;

    /**
     * With no caller callback, outcomes only reach the error log and the project manager.
     */
    public PushedJitterPackHandler(ApplicationWindow appWin, ProjectManager projectManager) {
        this(appWin, projectManager, null);
    }

    public PushedJitterPackHandler(
            ApplicationWindow appWin, ProjectManager projectManager, UnpackCallback callback) {

        this.appWin = appWin;
        this.projectManager = projectManager;
        this.destinationFolder = projectManager.getProjectDirectory().getLocation();
        this.externalCallback = new SafeCallback(callback);
    }

    /**
     * The wait starts on the calling thread before any work, so the window is waiting even while
     * the job is queued; off the event dispatch thread the handling runs inline, on it the worker
     * runs it wrapped by ApplicationWorker.GUARD.
     */
    public void handlePotentialJitterpack(final File file, final ImporterFactory importerFactory) {
        startWait();

        if (EventQueue.isDispatchThread()) {
        	// Do the handling off the event dispatch thread.
            Runnable runnable = ApplicationWorker.GUARD.protect(new Runnable() {

                @Override
                public void run() {
                    handleImpl(file, importerFactory);
                }
            });

            Application.getWorker().submitForParallel(runnable);

        } else {
            handleImpl(file, importerFactory);
        }
    }

    private void handleImpl(File file, ImporterFactory importerFactory) {
        try {
            ApplicationLog.getMainLogger().info("Handling pushed Jitterpak file: " + file.getAbsolutePath());
            // The current project is closed before the file is converted, so it stays closed when
            // conversion or unpacking fails.
            projectManager.closeCurrentProject();

            FileToJitterpackConverter converter = new FileToJitterpackConverter();
            // Conversion uses an importer built with default parameters; the importer used for
            // unpacking is built afterwards, with a password when the descriptor says the pack is
            // encrypted.
            JitterPack jitterPack = converter.convert(file, importerFactory.newImporter(ImportParameters.DEFAULT));

            if (jitterPack.getDescriptor().isEncrypted()) {
                unpackEncryptedJitterPack(jitterPack, importerFactory);

            } else {
                ImportParameters importParameters = ImportParameters.DEFAULT;
                Importer importer = importerFactory.newImporter(importParameters);
                // The wait lock is not released here; UnpackCallbackImpl releases it once
                // JitterPackerUi reports an outcome.
                getPackerUi().unpack(jitterPack, importParameters, importer, destinationFolder, new UnpackCallbackImpl());
            }

        } catch (Throwable e) {
            // Only failures thrown in this method land here, such as conversion errors; failures
            // inside unpacking arrive through UnpackCallbackImpl, because JitterPackerUi catches
            // them itself.
            handleException(e);
            stopWait();
        }
    }

    private void unpackEncryptedJitterPack(JitterPack jitterPack, ImporterFactory importerFactory) {
        assert jitterPack.getDescriptor().isEncrypted();

        // A null password, whether the prompter returned none or the prompt threw, ends the wait
        // and is reported as a cancellation.
        char[] password = promptForPassword(jitterPack);
        if (password != null) {
            ImportParameters importParameters = new ImportParameters(password, false);
            Importer importer = importerFactory.newImporter(importParameters);
            getPackerUi().unpack(jitterPack, importParameters, importer, destinationFolder, new UnpackCallbackImpl());

        } else {
            stopWait();
            externalCallback.unpackingCancelled("No password was given for encrypted Jitterpak");
        }
    }

    private char[] promptForPassword(final JitterPack jitterPack) {
        try {
            // The prompt runs through UiThreadSupplier.wrap, and this thread blocks on get for the
            // password; any exception on that path is reported with its cause and turned into a
            // null return.
            return UiThreadSupplier.wrap(new Supplier<char[]>() {

                @Override
                public char[] get() {
                    return JitterPackPasswordPrompter.getPassword(jitterPack, appWin.getFrame());
                }

            }).get();
            
        } catch (Exception e) {
            externalCallback.unpackingFailed("An unexpected error occured", e.getCause());
            return null;
        }
    }

    private void startWait() {
        WaitLock temp = waitLock;
        waitLock = appWin.startWait();
        if (temp != null) {
            temp.release();
        }
    }

    /**
     * Repeated calls do nothing after the first, since the lock is cleared once released.
     */
    private void stopWait() {
        if (waitLock != null) {
            waitLock.release();
            waitLock = null;
        }
    }

    private JitterPackerUi getPackerUi() {
        if (packerUi == null) {
            packerUi = new JitterPackerUi();
            packerUi.setLoadingIssuesHandler(new LoadingIssuesPresenter());
        }

        return packerUi;
    }

    private void handleException(Throwable e) {
        // Builds a generic error message naming the pack type, logs it with the throwable and then
        // tells the caller, so the caller gets the formatted message rather than the exception
        // text.
        String errorMessage = ProjectUiResources.formatMessage("PushedJitterPackHandler.Error", new Object[] {"Jitterpak"});
        handleException(errorMessage, e);
        externalCallback.unpackingFailed(errorMessage, e);
    }

    private void handleException(String error, Throwable e) {
        // JitterPackerUi reports failures with a null message, so the exception's own message is
        // used for the log entry instead.
        if (error == null) {
            error = e.getMessage();
        }
        ErrorLog.attention(PushedJitterPackHandler.class, error, e);
    }

    /**
     * Carries JitterPackerUi's outcome back to this handler: each method releases the wait lock
     * and forwards to the caller's callback.
     */
    private class UnpackCallbackImpl implements UnpackCallback {

        @Override
        public void unpackingCancelled(String message) {
            stopWait();
            externalCallback.unpackingCancelled(message);
        }

        @Override
        public void unpackingCompleted(IntegrationProject project) {
            try {
                // The new project becomes current before the caller is told; the finally releases
                // the wait even if either step throws.
                projectManager.setCurrentProject(project);
                externalCallback.unpackingCompleted(project);

            } finally {
                stopWait();
            }
        }

        @Override
        public void unpackingFailed(String message, Throwable e) {
            // The message forwarded stays as received, usually null from JitterPackerUi; the
            // substituted exception text only goes to the error log.
            stopWait();
            handleException(message, e);
            externalCallback.unpackingFailed(message, e);
        }
    }

    /**
     * Forwards each call only when a callback was given, so the handler can call externalCallback
     * without null checks.
     */
    private static class SafeCallback implements UnpackCallback {

        private final UnpackCallback wrappee;

        public SafeCallback(UnpackCallback wrappee) {
            this.wrappee = wrappee;
        }

        @Override
        public void unpackingCancelled(String message) {
            if (wrappee != null) {
                wrappee.unpackingCancelled(message);
            }
        }

        @Override
        public void unpackingCompleted(IntegrationProject project) {
            if (wrappee != null) {
                wrappee.unpackingCompleted(project);
            }
        }

        @Override
        public void unpackingFailed(String errorMessage, Throwable cause) {
            if (wrappee != null) {
                wrappee.unpackingFailed(errorMessage, cause);
            }
        }
    }
}
