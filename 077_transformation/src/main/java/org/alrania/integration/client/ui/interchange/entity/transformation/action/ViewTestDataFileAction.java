/*
 * Opens one type of test data file for the transformation shown on a page. The action stays
 * enabled only while the current data holds a file of that type. After the page loads, it
 * registers a listener with the page's tree data service and computes the first enabled state;
 * each later data event repeats that check. Execute posts a job to the event dispatch thread that
 * builds a file viewer from the page's editor service, file store, file type and charset. Dispose
 * removes the listener.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import com.google.common.base.Charsets;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.nio.charset.Charset;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.FileViewer;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.MappingTreeDataServiceEDTListener;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.MappingTreeDataServiceListener;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.TransformationFileStore;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.debug.client.file.DataFileIdentifier;
import org.alrania.integration.debug.client.file.DataFileType;
import org.alrania.integration.debug.client.file.DataFilesInfo;

public class ViewTestDataFileAction extends AbstractApplicationAction {

    private final TransformationPage page;
    /**
     * Sets which file type the action checks for and opens; each subclass fixes it through the
     * constructor.
     */
    private final DataFileType fileType;

    private final MappingTreeDataServiceListener listener;

    public ViewTestDataFileAction(
            String actionId,
            TransformationPage page,
            DataFileType fileType) {
        super(actionId, TransformationActionDictionary.DICTIONARY);

        this.page = page;
        this.fileType = fileType;

        // The wrapped instance is kept in a field, so dispose removes exactly the object that was
        // added.
        this.listener = new MappingTreeDataServiceEDTListener(new Listener());

        // Registration and the first check are deferred until after page loading. Both read the
        // page's tree data service, so the action starts from whatever data is current at that
        // point.
        page.addPostPageLoadingJob(new Runnable() {
            @Override
            public void run() {
                listenToFileStore();
                DataFilesInfo fileInfo = getCurrentFileInfo();
                updateEnabledState(fileInfo);
            }
        });
    }

    private void listenToFileStore() {
        page.getTreeDataService().addListener(listener);
    }

    private DataFilesInfo getCurrentFileInfo() {
        return page.getTreeDataService()
                .getDataFileStore()
                .getCurrentFilesInfo();
    }

    private void updateEnabledState(DataFilesInfo fileInfo) {
        boolean isEnabled;
        // No file info, as when all data is removed, always disables the action.
        if (fileInfo == null) {
            isEnabled = false;
        } else {
            // Enabled only if the current data contains a file of this type
            // for this transformation.
            DataFileIdentifier fileId = new DataFileIdentifier(
                    fileInfo.getOperationId(),
                    page.getObject().getID(),
                    fileType,
                    1,
                    1);
            isEnabled = fileInfo.contains(fileId);
        }
        setEnabledSafely(isEnabled);
    }

    @Override
    public final void execute(ActionEvent e) {
        // Opening the file is deferred onto the event dispatch thread, not run on the caller's
        // thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                openFile();
            }
        });
    }

    private void openFile() {
        EditorService editorService = page.getWindow().getEditorService();
        TransformationFileStore fileStore = page.getTreeDataService().getDataFileStore();

        FileViewer fileViewer = new FileViewer(editorService, page.getObject(), fileStore, fileType);
        // The charset hook lets subclasses choose the encoding before the file is opened.
        fileViewer.setCharset(getCharset(page.getObject()));
        // The file info is read from the store at click time, not taken from the info used when
        // the enabled state was last computed.
        fileViewer.openFile(fileStore.getCurrentFilesInfo());
    }

    @Override
    public final void dispose() {
        page.getTreeDataService().removeListener(listener);
    }

    /**
     * UTF-8 is the default; the source and target actions override this to follow their
     * structure's encoding.
     */
    protected Charset getCharset(Transformation tx) {
        return Charsets.UTF_8;
    }

    /**
     * Each data event recomputes the enabled state. Events that bring file info pass it straight
     * through, and removal events pass null or re-read the store.
     */
    private class Listener implements MappingTreeDataServiceListener {

        @Override
        public void allDataRemoved() {
            updateEnabledState(null);
        }

        @Override
        public void loadSourceDataAvailable(DataFilesInfo fileInfo) {
            updateEnabledState(fileInfo);
        }

        @Override
        public void testOperationDataAvailable(DataFilesInfo fileInfo) {
            updateEnabledState(fileInfo);
        }

        @Override
        public void targetDataRemoved() {
            // Target removal carries no info, so the store's current info is re-read and the state
            // reflects whatever data remains.
            DataFilesInfo fileInfo = getCurrentFileInfo();
            updateEnabledState(fileInfo);
        }

        @Override
        public void testTransformationDataAvailable(DataFilesInfo fileInfo) {
            updateEnabledState(fileInfo);
        }
    }
}
