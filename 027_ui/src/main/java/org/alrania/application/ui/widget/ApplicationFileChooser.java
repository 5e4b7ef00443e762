/*
 * Wraps a DefaultFileChooser so that every dialog in the application has a known parent window and
 * uses the shared ApplicationFileChooserFactory. Each public FileChooser method first reports
 * through checkThread when it is called off the Swing event thread. It then puts the chooser's
 * window in place of a null parent and forwards to the delegate. The overwrite confirmer is fixed
 * at construction and is also owned by that window. getInstance builds a fresh chooser on every
 * call, from the ApplicationWindow's frame or, without one, from the active frame.
 */
package org.alrania.application.ui.widget;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.file.DefaultFileChooser;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.RecentFileStore;

/**
 * {@linkplain FileChooser} implementation to be used throughout the Alrania application.
 * It delegates to a {@linkplain DefaultFileChooser} for the behavior.
 * <p>
 * File choosers are obtained through {@link #getInstance(ApplicationWindow)}.
 * <p>
 * <b>Important:</b> the methods in this class are NOT thread-safe. They must all be called
 * from the Swing EDT.
 */
public final class ApplicationFileChooser implements FileChooser
{
    /**
     * Keyed by window identity rather than equals; the private constructor adds an entry each time
     * it runs, so a later chooser for the same window replaces the earlier one.
     */
    private static final Map<ApplicationWindow, ApplicationFileChooser> INSTANCES =
                                    new IdentityHashMap<ApplicationWindow, ApplicationFileChooser>();

    /**
     * Default parent for dialogs whenever a caller passes a null parent, and owner of the
     * overwrite confirmation dialog.
     */
    private final Window window;
    private final DefaultFileChooser delegate;

    private ApplicationFileChooser(ApplicationWindow window)
    {
        // Chaining to the Window constructor builds the delegate from the frame before the chooser
        // is recorded against its ApplicationWindow.
        this(window.getFrame());
        INSTANCES.put(window, this);
    }

    /**
     * Creates a file chooser that will use the given {@linkplain Window} as the parent
     * component and as the parent of the created dialogs.
     */
    public ApplicationFileChooser(Window window)
    {
        this.window = window;
        // Passing the singleton factory means every chooser created here gets the configured file
        // view, if one was loaded.
        this.delegate = new DefaultFileChooser(ApplicationFileChooserFactory.getFactory(), new ConfirmerImpl(window));
    }

    public synchronized static ApplicationFileChooser getInstance(ApplicationWindow window)
    {
        // getInstance never reuses a chooser; a null window goes through the public constructor,
        // which does not touch INSTANCES.
        if (window != null)
            return new ApplicationFileChooser(window);
        else
        {
            // There is no ApplicationWindow, so the active frame is used instead

            return new ApplicationFileChooser(UiUtils.getActiveFrame());
        }
    }

    /**
     * For example, getFileToOpen(null, filter, title) opens the dialog over the construction
     * window, while a non-null parent is passed through unchanged.
     */
    private Component getParent(Component parent)
    {
        return parent == null ? window : parent;
    }

    public File getCurrentDirectory()
    {
        checkThread("getCurrentDirectory");
        return delegate.getCurrentDirectory();
    }

    public void setSelectedFile(File selectedFile)
    {
        checkThread("setSelectedFile");
        delegate.setSelectedFile(selectedFile);
    }

    public void setSelectionMode(SelectionMode mode)
    {
        checkThread("setSelectionMode");
        delegate.setSelectionMode(mode);
    }

    public SelectionMode getSelectionMode()
    {
        checkThread("getSelectionMode");
        return delegate.getSelectionMode();
    }

    public File getFileToOpen(Component parent, FileFilter filter,
                              RecentFileStore recentFiles, String dialogTitle)
    {
        checkThread("getFileToOpen");
        return delegate.getFileToOpen(getParent(parent), filter, recentFiles, dialogTitle);
    }

    public File getFileToOpen(Component parent, FileFilter filter,
                              RecentFileStore recentFiles)
    {
        checkThread("getFileToOpen");
        return delegate.getFileToOpen(getParent(parent), filter, recentFiles);
    }

    public File getFileToOpen(Component parent, FileFilter filter, String dialogTitle)
    {
        checkThread("getFileToOpen");
        return delegate.getFileToOpen(getParent(parent), filter, dialogTitle);
    }

    public File getFileToSave(Component parent, FileFilter filter,
                              RecentFileStore recentFiles, String dialogTitle)
    {
        checkThread("getFileToSave");
        return delegate.getFileToSave(getParent(parent), filter, recentFiles, dialogTitle);
    }

    public File getFileToSave(Component parent, FileFilter filter,
                              RecentFileStore recentFiles)
    {
        checkThread("getFileToSave");
        return delegate.getFileToSave(getParent(parent), filter, recentFiles);
    }

    public File getFileToSave(Component parent, FileFilter filter, String dialogTitle)
    {
        checkThread("getFileToSave");
        return delegate.getFileToSave(getParent(parent), filter, dialogTitle);
    }

    public File getFileToSave(Component parent, File proposedFile,
                              FileFilter filter, String dialogTitle)
    {
        checkThread("getFileToSave");
        return delegate.getFileToSave(getParent(parent), proposedFile, filter, dialogTitle);
    }

    public File getFileToSave(Component parent, FileFilter filter,
                              RecentFileStore recentFiles, String dialogTitle,
                              File proposedFile)
    {
        checkThread("getFileToSave");
        return delegate.getFileToSave(getParent(parent), filter, recentFiles, dialogTitle, proposedFile);
    }

    /**
     * The argument is ignored; confirmation always comes from the ConfirmerImpl handed to the
     * delegate in the constructor.
     */
    public void setOverwriteConfirmer(OverwriteConfirmer confirmer)
    {
        // Do nothing
    }

    /**
     * Only reports a call made off the event thread, passing this class and the method name; the
     * delegate call that follows runs either way.
     */
    private void checkThread(String methodName)
    {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), methodName);
    }

    /* ------------------------------------------------------------
       Inner types
       ------------------------------------------------------------ */

    /**
     * Implementation of the default overwrite confirmer, that also supports parenting.
     */
    private static class ConfirmerImpl extends DefaultFileChooser.DefaultConfirmer
    {
        /**
         * The window given to the chooser, returned as owner of the confirmation dialog.
         */
        private final Component parent;

        public ConfirmerImpl(Window parent)
        {
            this.parent = parent;
        }

        @Override
        protected JComponent getMessageObject(File file)
        {
            // Wraps the inherited message text for the file in a JLabel shown as the dialog body.
            return new JLabel(getMessage(file));
        }

        @Override
        protected Component getDialogOwner()
        {
            return parent;
        }
    }
}
