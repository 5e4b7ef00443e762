/*
 * Provides an admin console part that lists one category of server log files and shows the
 * contents of a chosen file. Subclasses supply the job that fetches the list, a title and a
 * tooltip. This class wires a ServerLogFilesViewer with three actions: fetch the list, view the
 * selected file, and refresh the open file. The list is fetched on first activation, when the list
 * button is pressed, and on reconnect once a first list has arrived. Viewing a file runs a
 * DownloadServerFileJob whose callback opens the local copy and points the refresh action at that
 * file.
 */
package com.alrania.integration.client.ui.admin.log;

import com.google.common.base.Preconditions;
import com.alrania.integration.client.admin.server.DownloadServerFileCallback;
import com.alrania.integration.client.admin.server.GetServerFileListCallback;
import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.admin.server.ServerFileLocator;
import com.alrania.integration.client.ui.admin.file.DownloadServerFileJob;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.ui.admin.core.console.AdminConsolePart;
import org.alrania.system.ArgCheck;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.table.SortStatusPreferencesMemento;

public abstract class AbstractLogFilesConsole implements AdminConsolePart {

    private final String id;
    private final ServerAdministration serverApi;

    private final ServerLogFilesViewer viewer;
    private final RefreshAction refreshAction;

    /**
     * Set on the first activation and never cleared.
     */
    private volatile boolean hasBeenActivated;
    /**
     * Becomes true only after a file list has been received and is never reset; until then
     * reconnects do not reload the list.
     */
    private volatile boolean isReceptiveToConnectionChanges;


    protected AbstractLogFilesConsole(String consoleId, ServerAdministration serverApi) {
        id = ArgCheck.checkNotEmpty(consoleId, "id");
        // A null serverApi fails here with a NullPointerException rather than later inside a
        // submitted job.
        this.serverApi = Preconditions.checkNotNull(serverApi, "serverApi");
        // createViewer builds DownloadFileListAction, which calls the overridable
        // getDownloadFileListToolTip while this constructor is still running. Overrides must
        // therefore not depend on subclass fields.
        viewer = createViewer();
        refreshAction = new RefreshAction();
        // The refresh action is handed over after the viewer exists because the viewer passes it
        // on to its content pane.
        viewer.setRefreshAction(refreshAction);
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final Icon getIcon() {
        return null;
    }

    @Override
    public void populatePopupMenu(KongaPopupMenu menu) {}

    @Override
    public final void serverConnectionChanged(ServerConnectionEvent event) {
        // All three conditions must hold. A disconnect event never reloads. A reconnect before the
        // part was first shown, or before the first list arrived, also does nothing.
        if (event.isConnected() && hasBeenActivated && isReceptiveToConnectionChanges) {
            downloadFileList();
        }
    }


    /* UiProvider implementation */

    @Override
    public final void decorate(UiCanvas canvas) {
        viewer.decorate(canvas);
    }

    @Override
    public final void requestFocus() {
        viewer.requestFocus();
    }

    @Override
    public final void dispose() {
        viewer.dispose();
    }


    @Override
    public final void setActive(boolean active) {
        // Only the first activation fetches the list; later activations and any deactivation do
        // nothing.
        if (active && !hasBeenActivated) {
            hasBeenActivated = true;
            downloadFileList();
        }
    }

    /**
     * The returned job must report its results to the given callback; downloadFileList submits a
     * new one on each call.
     */
    protected abstract UiJob createDownloadFileListJob(ServerAdministration serverApi, GetServerFileListCallback fileLocatorList);

    /**
     * Read once, while the constructor builds the list action.
     */
    protected String getDownloadFileListToolTip() {
        return "";
    }


    private ServerLogFilesViewer createViewer() {
        ServerLogFilesViewer viewer = new ServerLogFilesViewer();
        viewer.setDownloadFileListAction(new DownloadFileListAction());
        viewer.setViewFileAction(new ViewSelectedFileAction());
        // Sort state is keyed by the concrete subclass, so each console keeps its own table sort
        // order.
        viewer.setSortStatusMemento(new SortStatusPreferencesMemento(getClass()));
        return viewer;
    }

    private void downloadFile(final ServerFileLocator locator) {
        // On success the viewer shows the local copy and the refresh action is retargeted at this
        // locator, so the viewer's refresh button reloads the same file.
        DownloadServerFileCallback callback = new DownloadServerFileCallback.Adapter() {
            @Override
            public void fileWasDownloaded(File localCopy) {
                viewer.openFile(locator, localCopy);
                updateRefreshAction(locator);
            }
        };

        // Submitted against the content viewer's wait service rather than the whole console's.
        new DownloadServerFileJob(locator.getPath(), serverApi, callback)
            .submit(viewer.getFileContentWaitService(), 0);
    }

    private void updateRefreshAction(final ServerFileLocator locator) {
        // The selection change is queued on the Swing event thread because this is reached from
        // the download callback.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                refreshAction.setSelection(SelectionFactory.newOrderedSelection(locator));
            }
        });
    }

    private void downloadFileList() {
        GetServerFileListCallback callback = new GetServerFileListCallback.Adapter() {
            @Override
            public void fileListRetrieved(ServerFileLocator[] fileLocatorList) {
                // After the first successful list, reconnect events start reloading the list.
                viewer.setDebugLogFileList(fileLocatorList);
                isReceptiveToConnectionChanges = true;
            }
        };

        // Each call builds a fresh callback and job, so activation, button presses and reconnects
        // each issue a separate request.
        createDownloadFileListJob(serverApi, callback)
            .submit(viewer.getWaitService(), 0);
    }


    /** Initiates the log file list refresh */
    private class DownloadFileListAction extends AbstractAction {
        public DownloadFileListAction() {
            // Same label as the viewer's button; the tooltip comes from the subclass hook.
            super(EnterpriseAdminResources.getString("Log.Download.Name"));
            putValue(Action.SHORT_DESCRIPTION, getDownloadFileListToolTip());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            downloadFileList();
        }
    }

    /** Download the file selected in the file list */
    private class ViewSelectedFileAction extends AbstractSingleObjectSelectionAction<ServerFileLocator> {
        public ViewSelectedFileAction() {
            super(ServerFileLocator.class, EnterpriseAdminResources.getString("Log.View.Name"));
            putValue(Action.SHORT_DESCRIPTION, EnterpriseAdminResources.getString("Log.View.ToolTip"));
        }

        @Override
        protected void run(ServerFileLocator locator, ActionEvent e) {
            downloadFile(locator);
        }
    }

    /** Refresh the file currently opened in the server file viewer. The viewer is given this
     *  action as its refresh action. */
    private class RefreshAction extends AbstractSingleObjectSelectionAction<ServerFileLocator> {
        public RefreshAction() {
            // Starts disabled. Its selection is supplied by updateRefreshAction after each
            // download rather than by the file table.
            super(ServerFileLocator.class);
            ActionDecorators.REFRESH.decorate(this);
            setEnabled(false);
        }

        @Override
        protected void run(ServerFileLocator locator, ActionEvent e) {
            downloadFile(locator); // reuse the "view selected file" logic
        }
    }
}
