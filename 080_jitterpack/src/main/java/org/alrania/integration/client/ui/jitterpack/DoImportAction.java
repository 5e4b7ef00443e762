/*
 * Action behind the import button: on trigger it takes a wait lock from the configured wait
 * service and disables itself. On a later event-thread turn it validates the parameters, rejects a
 * selected path that is a folder or missing, closes the current project and starts unpacking into
 * the destination folder. Each end of an attempt leads to done, which releases the lock and
 * enables the action again. The unpack callback is wrapped so completion, cancel and failure all
 * reach done after the caller's callback, and failures are also logged.
 */
package org.alrania.integration.client.ui.jitterpack;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;

import javax.swing.AbstractAction;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.integration.client.project.jitterpack.Importer;
import org.alrania.integration.client.project.jitterpack.ImporterFactory;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.UnpackCallback;
import org.alrania.integration.client.ui.jitterpack.resources.JitterpackResources;
import org.alrania.integration.client.ui.project.loading.LoadingIssuesPresenter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

public final class DoImportAction extends AbstractAction {
    private final ImportJitterPackUi importUi;
    private final ImporterFactory importerFactory;
    private final UnpackCallback unpackCallback;
    /**
     * Defaults to WaitService.NONE so there is always a service to ask for a lock; setWaitService
     * rejects null.
     */
    private WaitService waitService = WaitService.NONE;
    /**
     * Set on each trigger and released in done, so done must only run after actionPerformed has
     * stored a lock.
     */
    private WaitLock waitLock;

    public DoImportAction(
            ImportJitterPackUi importUi,
            ImporterFactory importerFactory,
            UnpackCallback unpackCallback) {

        super(Strings.get("Import"), JitterpackResources.IMPORT_16);

        this.importUi = importUi;
        this.importerFactory = importerFactory;
        // Because the wrapper is stored here, the file-check failures below, which report through
        // this same field, also get logged and reach done.
        this.unpackCallback = new UnpackCallbackWrapper(unpackCallback);

        putValue(SHORT_DESCRIPTION, Strings.getJitterPackString("Import.ToolTip"));
        putValue("KongaMediumIconKey", JitterpackResources.IMPORT_24);
        putValue("SwingLargeIconKey", JitterpackResources.IMPORT_32);

        setEnabled(false);
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = Preconditions.checkNotNull(waitService);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // lock UI (if configured)
        waitLock = waitService.startWait();

        // prevent the user from clicking on the button again
        setEnabled(false);

        // allow the action to be enabled/disabled before we
        // do any work (like locking UI components)
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                startImport();
            }
        });
    }

    private void startImport() {
        ImportParameters params = importUi.getImportParameters();

        // The checks run in order and stop at the first one that fails: parameters, then the
        // selected file, then closing the current project. Unpacking starts only when all of them
        // pass, and its callback then ends the attempt.
        if (!validateParameters(params)) {
            done();
        } else if (isSelectedFileClearlyNotAJitterPack(importUi.getJitterPackToImport())) {
            done();
        } else if (closeCurrentProject()) {
            JitterPackerUi jitterPackerUi = new JitterPackerUi();
            jitterPackerUi.setLoadingIssuesHandler(new LoadingIssuesPresenter());
            Importer jitterPackImporter = importerFactory.newImporter(params);
            jitterPackerUi.unpack(
                    importUi.getJitterPackToImport(),
                    params, jitterPackImporter,
                    importUi.getDestinationFolder(),
                    unpackCallback);
        } else {
            done();
        }
    }

    private void done() {
        waitLock.release();
        ActionUtils.setEnabledSafely(this, true);
    }

    private boolean validateParameters(ImportParameters params) {
        return new ImportParametersValidator(params).validate();
    }

    private boolean isSelectedFileClearlyNotAJitterPack(JitterPack jitterPack) {
        if (jitterPack.getFile().isDirectory()) {
            String errorMessage = "The path \"" + jitterPack.getFile().getAbsolutePath()
                    + "\" is a folder. You need to select a file.";
            FileNotFoundException exception = new FileNotFoundException(errorMessage);
            unpackCallback.unpackingFailed(errorMessage, exception);
            return true;
        } else if (!jitterPack.getFile().exists()) {
            String errorMessage = "The selected file does not exist.";
            FileNotFoundException exception = new FileNotFoundException(
                    jitterPack.getFile().getAbsolutePath());
            unpackCallback.unpackingFailed(errorMessage, exception);
            return true;
        }
        return false;
    }

    /**
     * Any exception while closing the current project counts as a refusal and stops the import
     * before unpacking starts.
     */
    private boolean closeCurrentProject() {
        try {
            importUi.getProjectManager().closeCurrentProject();
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    private final class UnpackCallbackWrapper implements UnpackCallback {
        private final UnpackCallback wrapped;

        public UnpackCallbackWrapper(UnpackCallback wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void unpackingCancelled(String message) {
            // The finally block makes done run even if the caller's callback throws, so the lock
            // is not left held and the action is enabled again.
            try {
                wrapped.unpackingCancelled(message);
            } finally {
                done();
            }
        }

        @Override
        public void unpackingCompleted(IntegrationProject project) {
            try {
                wrapped.unpackingCompleted(project);
            } finally {
                done();
            }
        }

        @Override
        public void unpackingFailed(String message, Throwable exception) {
            try {
                logError(message, exception);
                wrapped.unpackingFailed(message, exception);
            } finally {
                done();
            }
        }

        private void logError(String message, Throwable exception) {
            if (message == null || message.length() == 0) {
                // A null or empty message is replaced by the localized failure text plus its
                // suggestion, so the log entry always has a message. The caller's callback still
                // receives the original message.
                message = Strings.getJitterPackString("FailedToImport") +
                        " " +
                        Strings.getJitterPackString("FailedToImport.Suggestion");
            }

            // log the exception for the user
            ErrorLog.attention(DoImportAction.class, message, exception);
        }
    }
}
