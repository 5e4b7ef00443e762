/*
 * Action behind the export button: it starts disabled, disables itself again when triggered and
 * tells an optional listener. On a later event-thread turn it confirms overwriting an existing
 * destination and hands the export to a new packer UI. The outcome comes back through an inner
 * callback that forwards it to the caller's callback, logs failures and posts a success message to
 * the window. Its resource release re-enables the action.
 */
package org.alrania.integration.client.ui.jitterpack;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.action.ActionInvocationListener;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.jitterpack.Exporter;
import org.alrania.integration.client.ui.jitterpack.resources.JitterpackResources;
import org.alrania.integration.client.ui.project.loading.LoadingIssuesPresenter;
import org.alrania.system.callback.CallbackResult;
import org.alrania.system.callback.CallbackResultWrapper;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.util.file.DefaultFileChooser;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.wait.ResourceReleasingCallback;

public final class DoExportAction extends AbstractApplicationAction {
    private final ApplicationWindow window;
    private final ExportJitterPackUi exportUi;
    private final Exporter exporter;
    private final ActionInvocationListener invokationListener;
    private final CallbackResult externalCallback;

    public DoExportAction(
            ApplicationWindow window,
            ExportJitterPackUi exportUi,
            Exporter exporter,
            ActionInvocationListener invokationListener,
            CallbackResult externalCallback) {

        super("do_export",
                Strings.get("Export"),
                JitterpackResources.EXPORT_16);

        putValue(SHORT_DESCRIPTION, Strings.getJitterPackString("Export.ToolTip"));

        // The owner enables the action, for example when its input becomes valid.
        setEnabled(false);

        this.window = window;
        this.exportUi = exportUi;
        this.exporter = exporter;
        this.invokationListener = invokationListener;
        // The caller's callback is kept only in wrapped form, and every outcome below goes through
        // the wrapper.
        this.externalCallback = new CallbackResultWrapper(externalCallback);
    }

    @Override
    public void execute(ActionEvent e) {
        // prevent the user from clicking on the button again
        setEnabled(false);

        if (invokationListener != null) {
            invokationListener.actionInvoked(this);
        }

        // allow the action to be enabled/disabled before we
        // do any work (like locking UI components)
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                DoExportAction.this.executeImpl();
            }
        });
    }

    private void executeImpl() {
        CallbackResult packerCallback = new PackerCallback();

        // A declined overwrite is reported through the same callback as a cancel with a null
        // cause, so the caller hears about it like any other cancel.
        if (checkFile()) {
            JitterPackerUi jitterPackerUi = new JitterPackerUi();
            jitterPackerUi.setLoadingIssuesHandler(new LoadingIssuesPresenter());
            jitterPackerUi.pack(exportUi, exporter, packerCallback);
        }
        else {
            packerCallback.cancelled(null);
        }
    }

    private boolean checkFile() {
        final File destination = exportUi.getDestination();

        if (destination.exists()) {
            // An existing destination is confirmed with the standard chooser confirmer, showing
            // its message as a plain label with the main window frame as owner; a missing
            // destination needs no question.
            FileChooser.OverwriteConfirmer confirmer =
                    new DefaultFileChooser.DefaultConfirmer() {
                protected JComponent getMessageObject(File file) {
                    return new JLabel(this.getMessage(file));
                }

                protected Component getDialogOwner() {
                    return window.getFrame();
                }
            };

            return confirmer.confirmOverwrite(destination);
        }
        else {
            return true;
        }
    }

    private final class PackerCallback extends ResourceReleasingCallback {
        protected void onCancel(Object cause) {
            externalCallback.cancelled(cause);
        }

        @Override
        protected void onFailure(Object cause) {
            externalCallback.failed(cause);

            Throwable exception = null;
            final String message =
                    Strings.getJitterPackString("Export.Error.General");

            // A cause that is not a Throwable is wrapped so the error log always gets an
            // exception. For example, a cause of "disk full" becomes an exception reading the
            // general export error text followed by " disk full".
            if (cause instanceof Throwable) {
                exception = (Throwable) cause;
            } else {
                exception = new Exception(message + " " + cause);
            }

            ErrorLog.attention(DoExportAction.class, message, exception);
        }

        @Override
        protected void onSuccess(Object result) {
            externalCallback.succeeded(result);

            window.postApplicationMessageEvent(new ApplicationMessageEvent(this,
                    Strings.getJitterPackString("Export.Success"),
                    0));
        }

        @Override
        protected void releaseResource() {
            // Undoes the disable done in execute so the export can be tried again.
            ActionUtils.setEnabledSafely(DoExportAction.this, true);
        }
    }
}
