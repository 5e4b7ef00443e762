package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.look.ListStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * UI for browsing through the WSDL files already present on the server to select one.
 * <p>
 * The selector allows selecting only one WSDL file out of the list of all the WSDL files in the system. A
 * refresh button is also provided to update the list.
 */
public final class ExistingWsdlFileSelector extends AbstractWsdlSelector implements WsdlFileDisplayer {

    private final FileStore fileStore;

    private final KongaList wsdlList;
    private final Action refreshAction;

    /*
     * The server the displayed files came from; handed to the job that processes the selected file.
     */
    private volatile ServerInfo serverInfo;

    public ExistingWsdlFileSelector(FileStore fileStore) {
        this.fileStore = fileStore;

        refreshAction = new RefreshAction();
        wsdlList = createList();

        layoutComponents();
    }

    @Override
    public void installUndoRedo(UndoRedoInstaller undoRedoInstaller) {
        // no undoable actions in this implementation
    }

    /**
     * Display the given list of WSDL file references. The list typically comes from the server, from a
     * GetWsdlFilesJob.
     * 
     * @param fileRefs
     *            a list of WSDL file references; may be <code>null</code> or empty.
     */
    public void displayFiles(ServerInfo serverInfo, List<WsdlFile> fileRefs) {
        // May be called on a job thread. The model is built here and swapped in on the event
        // thread by updateList.
        this.serverInfo = serverInfo;

        DefaultListModel model = new DefaultListModel();

        if (fileRefs == null || fileRefs.isEmpty()) {
            // The placeholder is not a WsdlFileListItem, so selecting it leaves getSelectedFile
            // null and isValid false.
            model.addElement(PackageResources.ExistingWsdlFileDefiner.NO_FILES_AVAILABLE);
        } else {
            // Sorts the caller's list in place by locator, so the list passed in must be
            // modifiable.
            Collections.sort(fileRefs, WsdlFile.LOCATOR_ORDER);

            for (WsdlFile wsdlRef : fileRefs) {
                model.addElement(new WsdlFileListItem(wsdlRef));
            }
        }

        updateList(model);
    }

    /**
     * Allow giving the focus to this panel.
     */
    public void requestFocus() {
        wsdlList.requestFocus();
    }

    /**
     * Enable or disable the list of WSDL files.
     */
    public void setActive(boolean active) {
        wsdlList.setEnabled(active);
        if (active) {
            requestFocus();

            // Select the first entry if nothing is selected yet.
            WsdlFile selectedFile = getSelectedFile();

            // Only fills in a selection when none exists, so the user's choice is kept.
            if (selectedFile == null) {
                setDefaultSelection();
            }
        }
    }

    /**
     * Get the job responsible for processing the selected WSDL file.
     * 
     * @return the current processing job; <code>null</code> if there is no selected WSDL file.
     */

    public WsdlProcessingJob getProcessingJob() {
        WsdlFile selectedFile = getSelectedFile();

        // A new job is created on every call. serverInfo is whatever the last displayFiles set,
        // which is null after a failed or cancelled fetch.
        return (selectedFile == null) ? null : new ProcessExistingWsdlFile(fileStore, serverInfo, selectedFile);
    }

    /**
     * Check the validity of the current input.
     * 
     * @return <code>true</code> if there is a WSDL file selected; otherwise <code>false</code>
     */
    public boolean isValid() {
        return getSelectedFile() != null;
    }

    /**
     * Start the job that will retrieve the WSDL file list from the server.
     * 
     * @param checkCacheFirst
     *            <code>false</code> to ignore any cached files.
     */
    public void populate(boolean checkCacheFirst) {
        GetWsdlFilesJob job = new GetWsdlFilesJob(this, checkCacheFirst);
        // The delay is 200 when the server already has server info, otherwise 0.
        job.setUseProgressDialog(getProgressDialogDelay());
        job.submit();
    }

    private int getProgressDialogDelay() {
        int delay = 0;

        IntegrationServer server = IntegrationServer.getInstance();
        if (server.getServerInfo() != null) {
            delay = 200;
        }

        return delay;
    }

    /**
     * Update the list of WSDL files in the selector.
     * 
     * @param listModel
     *            the list model to set; can't be <code>null</code>.
     */
    private void updateList(final DefaultListModel listModel) {
        // Swing components must be changed on the event thread, and displayFiles may run
        // elsewhere. Refresh is re-enabled only once the new model is in place.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                wsdlList.setModel(listModel);
                wsdlList.selectFirst();
                refreshAction.setEnabled(true);
            }
        });
    }

    private void setDefaultSelection() {
        // Deferred to the event thread, like updateList, so it runs after any model swap already
        // queued.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                wsdlList.selectFirst();
            }
        });
    }

    /**
     * Get the WSDL file reference selected by the user.
     * 
     * @return the selected WSDL file reference; <code>null</code> if no file is selected.
     */
    private WsdlFile getSelectedFile() {
        // The empty-list placeholder is a plain message rather than a WsdlFileListItem, so it
        // yields null here.
        Object listItem = wsdlList.getSelection().head();
        return listItem instanceof WsdlFileListItem ? ((WsdlFileListItem) listItem).file : null;
    }

    private KongaList createList() {
        KongaListFactory listFactory = ComponentFactories.newKongaListFactory();
        listFactory.setVisibleRowCount(4);
        // The prototype fixes the cell width to the width of this string, so cells are not sized
        // from each entry.
        listFactory.setPrototypeValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        listFactory.setSelectionMode(ListSelectionMode.SINGLE_SELECTION);
        ListStyles.normal().makeOver(listFactory);

        KongaList list = listFactory.newList();

        // The list's default action is forwarded as this selector's action event.
        list.setDefaultAction(new AbstractSelectionAction() {

            public void actionPerformed(ActionEvent event) {
                fireActionEvent();
            }
        });

        // A selection change counts as an input change, so listeners re-check validity.
        list.addSelectionListener(new SelectionListener() {

            public void selectionChanged(SelectionChangedEvent event) {
                fireInputChanged();
            }
        });

        return list;
    }

    /**
     * Layout the components of the panel.
     */
    private void layoutComponents() {
        JPanel ui = BorderLayoutBuilder.fillWith(createUi());

        registerKeyBindings(ui);

        setDisplayer(ui);
    }

    private UiProvider createUi() {
        BorderLayoutBuilder panel = new BorderLayoutBuilder(0, 10);
        panel.withBorder(Empty.border(FIELD_INSETS));
        panel.center(wsdlList);

        BoxBuilder southPanel = BoxBuilder.horizontal();
        southPanel.add(InvisiblePanel.of(refreshAction)).glue();

        panel.south(southPanel);

        return panel;
    }

    private void registerKeyBindings(JComponent panel) {
        // F5 triggers refresh while focus is anywhere inside the panel.
        KeyBindingInstaller bindingInstaller = new KeyBindingInstaller(panel,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        registerRefreshActionKeyBinding(bindingInstaller);

        bindingInstaller.install();
    }

    private void registerRefreshActionKeyBinding(KeyBindingInstaller bindingInstaller) {
        bindingInstaller.addBinding(KeyUtils.F5, "refresh", refreshAction);
    }

    private class RefreshAction extends AbstractAction {

        public RefreshAction() {
            ActionDecorators.REFRESH.decorate(this);
            // Stays disabled until the first list arrives; updateList enables it.
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Disabled so fetches cannot overlap. It comes back on through updateList, which runs
            // on success, on error, on cancellation and on a cache hit, because each of these
            // calls displayFiles.
            setEnabled(false);
            // False skips the cache and always asks the server.
            populate(false);
        }
    }

    /**
     * Wrapper allowing the list model to be acknowledged as text, by the renderer.
     */
    private static class WsdlFileListItem implements ListDecorator {

        private final WsdlFile file;
        private final String text;

        public WsdlFileListItem(WsdlFile file) {
            this.file = file;
            text = file.getLocator();
        }

        @Override
        public String toString() {
            return text;
        }

        public void decorate(ListDecor listDecor, boolean selected) {
            listDecor.setText(text);
            listDecor.setToolTip(text);
        }
    }
}
