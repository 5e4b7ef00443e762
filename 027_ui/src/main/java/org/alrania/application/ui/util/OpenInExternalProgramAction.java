package org.alrania.application.ui.util;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;

/**
 * An {@code OpenInExternalProgramAction} opens a file in its external, default
 * native application. For example, the system might open {@code *.txt} files in
 * Notepad.
 * 
 */
public final class OpenInExternalProgramAction extends AbstractAction {


    private File file;

    /**
     * The platform editor is chosen once, when the action is created.
     */
    private final NativeFileEditor editor = NativeFileEditor.getEditor();

    /**
     * Defaults to WaitService.NONE, so calling setWaitService is optional.
     */
    private WaitService waitService = WaitService.NONE;

    /**
     * Constructor. The action is disabled until a file is set.
     */
    public OpenInExternalProgramAction() {
        this(null);
    }


    /**
     * Constructor.
     *
     * @param file The file to open
     */
    public OpenInExternalProgramAction(File file) {
        super("Open in External Program");

        this.file = file;
        // A null file leaves the action disabled until setFile enables it.
        setEnabled(file != null);
    }

    /**
     * Sets the file to open.
     *
     * @param file
     *         The file to open.
     *
     * @throws NullPointerException
     *         if {@code file == null}.
     */
    public final void setFile(File file) {
        // Null is rejected here, so an action enabled through this method always has a file.
        this.file = Preconditions.checkNotNull(file);
        setEnabled(true);
    }


    public void setWaitService(WaitService waitService) {
        this.waitService = Preconditions.checkNotNull(waitService);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // Support is checked on each invocation. When editing is unsupported, the user gets an
        // error alert and edit is never called.
        if (editor.isSupported()) {
            edit();
        }
        else {
            notSupported(UiUtils.getComponentSource(e));
        }
    }


    private void edit() {
        // The editor call is handed to KongaSwingWorker together with the current wait service
        // instead of running directly inside actionPerformed.
        KongaSwingWorker.runCallableWhileWaiting(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                editor.edit(file);
                return null;
            }
        }, waitService);
    }


    private static void notSupported(Optional<Component> source) {
        // When the event has no source component, the alert gets a null parent.
        NonBlockingAlert.error(source.isPresent() ? source.get() : null,
                "This action is not supported on this platform.", "Not supported.");
    }
}
