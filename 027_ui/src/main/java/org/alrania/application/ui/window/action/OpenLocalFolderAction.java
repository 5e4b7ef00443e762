package org.alrania.application.ui.window.action;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.action.ActionDictionary;

/**
 * An action that causes file system explorer to open a folder on Windows systems.
 */
public abstract class OpenLocalFolderAction extends AbstractApplicationAction {

    /**
     * Constructs an <code>OpenLocalFolderAction</code> with the specified name, text and icon.
     *
     * @param name Action name.
     * @param text Text (displayed by menu items using this action).
     * @param icon Icon (displayed by buttons using this action).
     */
    protected OpenLocalFolderAction(final String name, final String text, final Icon icon) {
        super(name, text, icon);
    }

    /**
     * Constructs an <code>OpenLocalFolderAction</code> with the name and text mapped using the specified
     * <code>ActionDictionary</code>.
     *
     * @param name Action name.
     * @param dictionary Dictionary.
     */
    protected OpenLocalFolderAction(final String name, final ActionDictionary dictionary) {
        super(name, dictionary);
    }

    /**
     * Returns the folder to be opened. Implementations may return {@code null} when there is no reasonable folder to
     * open.
     *
     * @return Folder to open.
     */
    protected abstract File getFolderToOpen();

    /*
     * @see org.alrania.application.ui.action.AbstractApplicationAction#execute(java.awt.event.ActionEvent)
     */
    @Override
    public final void execute(final ActionEvent e) {
        // Same test as isSupported. On other platforms the action only logs, so a direct call
        // never launches explorer.
        if (SystemUtils.IS_OS_WINDOWS) {
            openFolder();
        } else {
            Exception ex = new Exception(); /* required for a bit more context */
            ErrorLog.attention(OpenLocalFolderAction.class, "This action is available only when running on Windows. In fact, you should not even be able to see it!", ex);
        }
    }

    /**
     * Opens the folder to be opened.
     */
    private void openFolder() {
        // Subclasses may return null. Nothing is then launched and nothing is logged.
        File folder = getFolderToOpen();
        if (folder != null) {
            try {
                // The path is wrapped in double quotes so a folder with spaces stays one argument,
                // e.g. C:\My Files becomes explorer.exe "C:\My Files".
                String path = "explorer.exe \"" + folder.getAbsolutePath() + "\"";
                // The process is started and not waited for. Only a failure to launch it is
                // reported.
                Runtime.getRuntime().exec(path);
            } catch (IOException ex) {
                ErrorLog.attention(OpenLocalFolderAction.class, "Failed to open the folder " + folder.getAbsolutePath(), ex);
            }
        }
    }

    /*
     * @see org.alrania.application.ui.action.AbstractApplicationAction#isSupported()
     */
    @Override
    public final boolean isSupported() {
        // A constant fixed at class load, so support does not change during the session.
        return SystemUtils.IS_OS_WINDOWS;
    }
}
