/*
 * Swing action that asks for a destination with a file chooser and copies the current source file
 * there on a background worker. It stays disabled until setFile supplies a source. The chooser is
 * created on first use, parented to the invoker's window, and remembers the last chosen file
 * through a preferences store. While the copy runs the wait service shows busy, and I/O failures
 * appear in a non-blocking error alert.
 */
package org.alrania.integration.activity.ui.files;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.io.Files;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.util.file.SuffixFileChooserFilter;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.preference.PreferencesKey;

/**
 * Prompts for a target destination and copies the currently cached file to the
 * file system.
 */
public final class SaveCopyOfResultFileAction extends AbstractAction {

    /**
     * The preferences key is built from the class, so every instance shares the one remembered
     * file, with the store holding a single entry.
     */
    private final RecentFileStore lastFile;

    /** Source. */
    private File file;
    private ApplicationFileChooser fileBrowser;
    /**
     * NONE lets the action run with no busy indicator until a dialog supplies one.
     */
    private WaitService waitService = WaitService.NONE;
    private Optional<Component> invoker = Optional.absent();

    public SaveCopyOfResultFileAction() {
        super("Copy File To...");
        lastFile = new PreferencesFileStore(new PreferencesKey(getClass(), "LastFile"), 1);

        putValue(SHORT_DESCRIPTION, "Save a copy of the file to another location");
        setEnabled(false); // no file yet
    }

    /**
     * Sets the file that this copy action operates on.
     */
    public void setFile(File file) {
        this.file = Preconditions.checkNotNull(file);
        setEnabled(true);
    }

    /**
     * Sets the invoking UI component of this action.
     */
    public void setInvoker(Optional<Component> newInvoker) {
        invoker = Preconditions.checkNotNull(newInvoker);
    }

    public void setWaitService(WaitService service) {
        waitService = Preconditions.checkNotNull(service);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // run on EDT
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                browseAndCopy(e);
            }
        });
    }

    private void browseAndCopy(ActionEvent e) {
        File destination = selectDestination(getInvoker(e));

        if (destination != null) {
            // A null destination ends the action with no copy. The Copier captures the current
            // file, so a later setFile does not change a copy already running.
            KongaSwingWorker.runWhileWaiting(new Copier(file, destination), waitService);
        }
    }

    private Optional<Component> getInvoker(ActionEvent e) {
        // An explicitly set invoker takes priority over the component that fired the event.
        if (invoker.isPresent()) {
            return invoker;
        }
        return UiUtils.getComponentSource(e);
    }

    private File selectDestination(Optional<Component> invoker) {
        // The chooser is built once, with the first invoker's window, and later invokers do not
        // re-parent it.
        if (fileBrowser == null) {
            fileBrowser = createFileBrowser(invoker);
        }
        return fileBrowser.getFileToSave(
                null,
                new SuffixFileChooserFilter(".csv", ".txt"),
                lastFile,
                "Save to file");
    }

    private ApplicationFileChooser createFileBrowser(Optional<Component> invoker) {
        Window window = ApplicationUi.getWindowAncestor(invoker);
        return new ApplicationFileChooser(window);
    }

    private static class Copier implements Runnable {

        private final File from;
        private final File to;

        public Copier(File from, File to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public void run() {
            try {
                // Only IOException is caught and reported; any other exception propagates to the
                // worker.
                Files.copy(from, to);
            } catch (IOException e) {
                NonBlockingAlert.error(
                        null,
                        "The file could not be copied. Reported error: " + e.getMessage(),
                        "Error");
            }
        }
    }
}
