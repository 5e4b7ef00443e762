/*
 * Lays out a log browsing panel: a control row and a sortable file table sit above a content
 * viewer that shows one downloaded file. The viewer itself makes no server calls. Its owner plugs
 * in the actions and feeds it file lists and downloaded files, and both update methods switch to
 * the event thread. Selecting a row starts a short timer, and the plugged view action runs only if
 * that selection is still current when the timer fires. The layered pane and the content viewer
 * serve as wait services for the jobs the owner submits.
 */
package com.alrania.integration.client.ui.admin.log;

import com.alrania.integration.client.admin.server.ServerFileLocator;
import com.alrania.integration.client.ui.admin.file.ServerFileContentViewer;
import com.alrania.integration.client.ui.admin.file.ServerFileLocatorTable;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.awt.Component;
import java.io.File;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.alrania.system.Disposable;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.split.KongaSplitPane;
import org.alrania.ui.widget.table.SortStatusMemento;

public final class ServerLogFilesViewer implements UiProvider, Disposable {

    /**
     * The root component; also returned as the wait service for file-list downloads.
     */
    private final KongaLayeredPane ui = new KongaLayeredPane();
    private final ServerFileLocatorTable fileTable = new ServerFileLocatorTable();
    private final ServerFileContentViewer fileViewer;

    private final JButton downloadFileListButton;
    /**
     * Null until setViewFileAction is called; the selection timer skips the action while it is
     * null.
     */
    private SelectionAction viewFileAction;

    private final JLabel caption;

    public ServerLogFilesViewer() {
        fileTable.addSelectionListener(new ViewSelectedFileTimer());
        fileViewer = new ServerFileContentViewer();
        downloadFileListButton = createButton(EnterpriseAdminResources.getString("Log.Download.Name"));
        caption = new JLabel(EnterpriseAdminResources.getString("Log.View.Select.Caption"));
        // Starts disabled and is enabled only when a loaded list has at least one file.
        caption.setEnabled(false);
    }

    @Override
    public void dispose() {
        fileViewer.dispose();
    }

    /* Populate file list and display related messages */

    public void setDebugLogFileList(final ServerFileLocator[] files) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                fileTable.setFiles(files);
                // Files must be non-null. An empty array, files.length == 0, leaves the caption
                // disabled.
                caption.setEnabled(files.length > 0);
                openFile(null, null); // clear the currently displayed file immediately
            }
        });
    }

    /* Display the described file */

    public void openFile(final ServerFileLocator locator, final File localFile) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                fileViewer.setSelectedFile(locator, localFile);
            }
        });
    }

    public void setRefreshAction(Action refreshAction) {
        fileViewer.setRefreshAction(refreshAction);
    }

    public void setSortStatusMemento(SortStatusMemento sortStatusMemento) {
        fileTable.setSortStatusMemento(sortStatusMemento);
    }


    /* Components that can trigger blocking actions */

    public WaitService getWaitService() {
        return ui;
    }

    public WaitService getFileContentWaitService() {
        return fileViewer.getWaitService();
    }


    /* UiProvider implementation */

    @Override
    public void decorate(UiCanvas canvas) {
        // The control row and file table share the top pane; the content viewer takes the bottom
        // pane.
        final KongaSplitPane split = KongaSplitPane.verticalSplit(new BorderLayoutBuilder()
            .north(layoutControlPanel()).center(fileTable), fileViewer);
        // A proportional divider position depends on the pane's size, which is known only after
        // display, so the delayed job below applies it again.
        split.setDividerLocation(0.5);

        ui.setBaseComponent(split);
        canvas.display(ui);

        // set the divider location again after a short delay
        DelayedJob.createAndSchedule(150, new Runnable() {
            @Override
            public void run() {
                split.setDividerLocation(0.5);
            }
        });
    }

    @Override
    public void requestFocus() {
        fileTable.requestFocus();
    }


    /* Plugs for (data source) components that actually trigger actions */

    public void setDownloadFileListAction(Action downloadFileListAction) {
        downloadFileListButton.setAction(downloadFileListAction);
    }

    public void setViewFileAction(SelectionAction viewFileAction) {
        // The action takes its selection from the file table; the timer triggers it with a null
        // event.
        this.viewFileAction = viewFileAction;
        this.viewFileAction.setSelectionSource(fileTable);
    }


    private JButton createButton(String text) {
        JButton button = new KongaButton(text);
        button.setEnabled(false);
        return button;
    }

    private UiProvider layoutControlPanel() {
        // Button and caption sit in one row with a gap of 10 between them and an empty border of
        // 5.
        return Horizontal.box()
            .addAllWithSpace(10, new Component[] {downloadFileListButton, caption})
            .withEmptyBorder(5);
    }


    /** The log content is updated only if the user keeps the same log file selected for some time */
    private class ViewSelectedFileTimer implements SelectionListener, Runnable {

        /**
         * The pending delayed run; it is replaced on each new selection.
         */
        private DelayedJob timer;
        /**
         * The last non-null selection; it is not cleared when the selection becomes empty.
         */
        private ServerFileLocator selected;

        @Override
        public void run() {
            // Because the action's selection source is the file table, it acts on whatever row is
            // selected when the timer fires.
            if (viewFileAction != null) {
                viewFileAction.actionPerformed(null);
            }
        }

        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            ServerFileLocator sel = SelectionUtils.getSingleSelection(event.getSelection(), ServerFileLocator.class);
            // This is an identity comparison. Selecting the same locator object again keeps the
            // pending timer. A different selection cancels it and, if non-null, schedules a new
            // one, so moving quickly across rows A, B and C loads only C.
            if (sel != selected) {
                stopTimer();
                if (sel != null) {
                    selected = sel;
                    startTimer();
                }
            }
        }

        private void stopTimer() {
            // Null before the first selection.
            if (timer != null) {
                timer.cancel();
            }
        }

        private void startTimer() {
            // Schedules this runnable after a delay of 200; a later selection change cancels it
            // first.
            timer = DelayedJob.createAndSchedule(200, this);
        }
    }
}
