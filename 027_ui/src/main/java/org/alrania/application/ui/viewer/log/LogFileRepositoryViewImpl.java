/*
 * Builds window section content that lists log files from a LogFileRepository in a tree and opens
 * them in chunked text editors. The constructor creates the open action before the tree, because
 * the tree's actions, popup menu and default action all use it. Selection changes post a file
 * description to the window's message bar. Opening a file goes through FileStatusMonitor, which
 * records its length and later marks the tree entry dirty when that length changes. The monitor's
 * timer starts only once the view is added to a window. A close action removes the view from its
 * section, and a bottom control bar opens the log level dialog.
 */
package org.alrania.application.ui.viewer.log;

import com.google.common.base.Charsets;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

import org.alrania.application.log.LogFileRepository;
import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.log.ApplicationLogLevelConsoleDialog;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.text.editor.ChunkedTextFileEditor;
import org.alrania.application.ui.text.editor.TextEditorFactory;
import org.alrania.application.ui.viewer.log.tree.LogFileRepositoryTree;
import org.alrania.application.ui.window.AbstractWindowElement;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.ui.Empty;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.util.file.FileDescriber;

final class LogFileRepositoryViewImpl extends AbstractWindowElement implements LogFileRepositoryView
{
    /**
     * Chunk size passed to TextEditorFactory.openFileInChunks for every log file opened from this
     * view.
     */
    private static final int FILE_CHUNK_SIZE = 250000;

    private final LogFileRepository repository;
    private final WindowSection windowSection;

    private final LogFileRepositoryTree tree;
    private final OpenFileAction openFileAction;
    private final FileStatusMonitor fileMonitor;

    public LogFileRepositoryViewImpl(LogFileRepository repository, WindowSection windowSection)
    {
        super(CONTENT_ID);

        this.repository = repository;
        this.windowSection = windowSection;

        // Must be assigned before createTree runs, since createTree passes this field to the
        // tree's left actions and popup handler, and they would receive null otherwise.
        this.openFileAction = new OpenFileAction();
        this.tree = createTree();
        // The same open action also serves as the tree selection's default action.
        tree.asSelectionSource().setDefaultAction(openFileAction);

        // Monitor the status of the opened files.
        this.fileMonitor = new FileStatusMonitor(tree, repository.getSessionLogs()[0]);
        // The monitor is wrapped as a disposable resource of this element, which ties its dispose
        // (cancelling the timer) to the element. The line above needs getSessionLogs to return at
        // least one folder, since indexing an empty array throws ArrayIndexOutOfBoundsException.
        addResource(new DisposableWindowElementResource(fileMonitor));
    }

    private LogFileRepositoryTree createTree()
    {
        LogFileRepositoryTree tree = new LogFileRepositoryTree(repository,
            getLeftTreeActions(), getRightTreeActions());

        tree.setPopupMenuRequestHandler(
            PopupMenuRequestHandlers.with(openFileAction));
        tree.asSelectionSource().addSelectionListener(new TreeSelectionHandler());

        return tree;
    }

    private List<? extends Action> getLeftTreeActions()
    {
        return Collections.singletonList(openFileAction);
    }

    private List<? extends Action> getRightTreeActions()
    {
        return Collections.singletonList(new CloseAction());
    }

    @Override
    public WindowSection getWindowSection()
    {
        return windowSection;
    }

    @Override
    public void addToWindow(ApplicationWindow window)
    {
        super.addToWindow(window);

        // Polling begins only here, after the view joins a window.
        fileMonitor.start();

        // Focus is requested through the event queue rather than directly, so it happens after the
        // current event has been handled.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                tree.requestFocus();
            }
        });
    }

    @Override
    public String getTitle()
    {
        return PackageResources.View.TITLE;
    }

    @Override
    public Icon getIcon()
    {
        return PackageResources.View.ICON;
    }

    @Override
    public void decorate(JComponent component)
    {
        JComponent displayer = createDisplayer();
        BorderLayoutBuilder.from(component).center(displayer);
    }

    private JComponent createDisplayer()
    {
        BorderLayoutBuilder builder = new BorderLayoutBuilder();

        JComponent controlBar = layoutControlPanel();
        // The tree fills the center and the control bar sits below it.
        builder.center(tree).south(controlBar);

        return builder.container();
    }

    private JComponent layoutControlPanel()
    {
        // getWindow is read when the panel is built, and the action keeps that window for opening
        // the log level dialog later.
        ConfigureLogLevelsAction configAction = new ConfigureLogLevelsAction(getWindow());
        return BoxBuilder.horizontal()
            .withBorder(Empty.border(10, 0, 10, 0))
            .add(configAction).glue()
            .invisible();
    }

    @Override
    public boolean isDetachable()
    {
        return true;
    }

    private final class TreeSelectionHandler implements SelectionListener
    {
        private final FileDescriber fileDescriber = new FileDescriber(EnumSet.of(
            FileDescriber.Element.PATH, FileDescriber.Element.SIZE, FileDescriber.Element.LAST_MODIFIED));

        @Override
        public void selectionChanged(SelectionChangedEvent event)
        {
            // The selection must be an OrderedSelection, or the cast throws ClassCastException.
            Object[] items = ((OrderedSelection) event.getSelection()).toArray();
            // With more than one item selected nothing is published, so the previous message stays
            // visible.
            if (items.length == 0)
            {
                onNothingSelected();
            }
            else if (items.length == 1)
            {
                onOneFileSelected((File) items[0]);
            }
        }

        private void onNothingSelected()
        {
            // A single space replaces the previous file description.
            publishMessage(" ");
        }

        private void onOneFileSelected(File file)
        {
            // The description combines the file's path, size and last modified time, as configured
            // in fileDescriber.
            publishMessage(fileDescriber.describe(file));
        }

        private void publishMessage(String message)
        {
            ApplicationWindow window = windowSection.getWindow();
            // Messages are dropped while the section is not attached to a window.
            if (window != null)
            {
                window.postApplicationMessageEvent(new ApplicationMessageEvent(this, message));
            }
        }
    }

    private final class OpenFileAction extends AbstractSingleTypeSelectionAction<File>
    {
        public OpenFileAction()
        {
            super(File.class, "", PackageResources.OpenFile.ICON);
            // Replaces the empty name given to super with the mnemonic name from the resources.
            ActionDecorators.decorateWithNameAndMnemonic(this, PackageResources.OpenFile.NAME);
            putValue(Action.SHORT_DESCRIPTION, PackageResources.OpenFile.TOOLTIP);

            // Disable by default
            setEnabled(false);
        }

        @Override
        protected void run(List<File> selection)
        {
            openFiles(selection);
        }

        /**
         * Files are opened in selection order, each either reusing an open editor or getting a new
         * one.
         */
        private void openFiles(List<File> selection)
        {
            for (File file : selection)
            {
                openFile(file);
            }
        }

        private void openFile(File file)
        {
            ChunkedTextFileEditor editor = findOpenEditor(file);
            if (editor != null)
            {
                // File already open in an editor
                editor.refresh();
            }
            else
            {
                // For a newly opened file, the monitor stores its current length and clears the
                // dirty mark before the editor is created, so later growth marks it dirty again.
                // An editor that is already open is only refreshed, so its stored length and dirty
                // mark stay as they were.
                fileMonitor.fileOpened(file);
                editor = createEditor(file);
            }

            // Both branches end here, so an editor that is already open is also passed to
            // openEditor again.
            getWindow().getEditorService().openEditor(editor);
        }

        private ChunkedTextFileEditor findOpenEditor(File file)
        {
            // Search for a related open editor
            for (Editor editor : getWindow().getEditorService().getOpenEditors())
            {
                // Compares by identity
                if (editor.getObject() == file && editor instanceof ChunkedTextFileEditor)
                {
                    // Because the File is compared with ==, a different File instance with the
                    // same path is not found and a second editor is created. The first open editor
                    // wrapping the same instance is returned.
                    return (ChunkedTextFileEditor) editor;
                }
            }
            // null tells openFile to create a new editor.
            return null;
        }

        private ChunkedTextFileEditor createEditor(File file)
        {
            // The tab name comes from LogFileUtils.getDisplayName; for example, app.server.log
            // becomes server. Content is read as UTF-8 in chunks of FILE_CHUNK_SIZE.
            ChunkedTextFileEditor editor = TextEditorFactory.openFileInChunks(
                LogFileUtils.getDisplayName(file), file, Charsets.UTF_8, FILE_CHUNK_SIZE);
            // System out is tested before system err, so a file matching both gets the standard
            // output style.
            if (repository.isSystemOut(file))
            {
                // Use text style for standard output
                editor.decorateText(TextStyles.SystemOutText.asTextDecorator());
            }
            else if (repository.isSystemErr(file))
            {
                // Use text style for standard error
                editor.decorateText(TextStyles.SystemErrText.asTextDecorator());
            }
            else
            {
                // Use default text style for other files
                editor.decorateText(TextStyles.DefaultMonoSpaced.asTextDecorator());
            }

            // Assign editor category
            editor.setCategory(new EditorCategory("Client Log Files", PackageResources.View.ICON));

            // The copy target keeps the full file name, extension included, unlike the shortened
            // tab name.
            editor.setSuggestedTargetNameForCopy(file.getName());
            // Every log file editor opened here shares this fixed memento path.
            editor.setMementoPath(new String[] { "Application", "LogFile" });

            return editor;
        }
    }

    private final class CloseAction extends AbstractAction
    {
        public CloseAction()
        {
            super("", CommonIcons.CLOSE_16);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The view removes itself from its own section through a BusyWorker bound to its
            // window, with the delay of 75 set before run is called.
            BusyWorker worker = new BusyWorker(getWindow()) {
                @Override
                protected void doWork()
                {
                    windowSection.removeContent(LogFileRepositoryViewImpl.this);
                }
            };
            worker.setDelay(75);
            worker.run();
        }
    }

    /**
     * Static, so it holds only the window passed in and no reference to the view.
     */
    private static final class ConfigureLogLevelsAction extends AbstractAction
    {
        private final ApplicationWindow appWin;

        public ConfigureLogLevelsAction(ApplicationWindow appWin)
        {
            super("Configure log levels...");
            this.appWin = appWin;
            putValue(SHORT_DESCRIPTION, "Configure the application log levels");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Opening is deferred to the event queue, so the dialog appears after the current
            // action event finishes.
            EventQueue.invokeLater(new Runnable() {
                @Override public void run() {
                    openConsole();
                }
            });
        }

        private void openConsole()
        {
            // The dialog is parented to the frame of the window captured at construction.
            ApplicationLogLevelConsoleDialog.openWithExistingApplicationLogs(appWin.getFrame());
        }
    }
}
