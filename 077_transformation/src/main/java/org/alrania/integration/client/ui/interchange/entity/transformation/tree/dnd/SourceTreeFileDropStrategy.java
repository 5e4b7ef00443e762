/*
 * Lets a file dragged from the desktop onto the mapping tree load source data, and optionally run
 * a test transformation afterwards. During the drag, getDropZones inspects the event and stores
 * the dragged file or a rejection zone in fields. handleDrop later reads that stored file, so
 * getDropZones must run during the drag before the drop. The work itself is handed to a Workflow
 * through KongaSwingWorker.runCallable.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.dnd;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JViewport;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.MappingTreeDataService;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.loadsource.client.LoadSourceDataFileInput;
import org.alrania.system.callback.CallbackResult;
import org.alrania.system.callback.CallbackResultAdapter;

public final class SourceTreeFileDropStrategy implements DropStrategy {

    private static final Color REJECTION_BACKGROUND = new Color(255, 104, 104, 40);

    private final TreeMapper treeMapper;

    /**
     * Built once and returned as the same array every time a single file is dragged. Index 0 is
     * Load Source and index 1 is Test Transformation.
     */
    private final DropZone[] supportedDropZones;

    /**
     * Written by each getDropZones call and read by handleDrop. It is null when the last drag was
     * rejected or failed.
     */
    private File file;
    private DropZone rejectionZone;

    public SourceTreeFileDropStrategy(TreeMapper treeMapper) {
        this.treeMapper = treeMapper;

        supportedDropZones = new DropZone[] {
            new DropZone(
                "Load Source",
                "Drop here to do Load Source",
                new Color(178, 204, 255, 40)),
            new DropZone(
                "Test Transformation",
                "Drop here to do Test Transformation",
                new Color(178, 255, 178, 40))};
    }

    @Override
    public DropZone[] getDropZones(DropTargetDragEvent event) {
        // Overwrites the stored file on every drag event, so a rejected drag clears a file left
        // over from an earlier one.
        file = getDraggedFile(event);
        if (file != null) {
            return supportedDropZones;
        }

        if (rejectionZone != null) {
            return new DropZone[] { rejectionZone };
        }

        return NO_ZONES;
    }

    private File getDraggedFile(DropTargetDragEvent event) {
        // Cleared first so that a rejection from an earlier drag event never leaks into this one.
        rejectionZone = null;

        try {
            // The checks run in order: file-based source type, file-list flavor, then exactly one
            // file. The first one that fails decides the message.
            if (!isFileDropSupported()) {
                createRejectionZone("Not a file based source type.");
                return null;
            }

            if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                createRejectionZone("Only files can be dropped.");
                return null;
            }

            @SuppressWarnings("unchecked")
            List<File> files = (List<File>)event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            if (files.size() == 1) {
                return files.get(0);
            }

            createRejectionZone("Only one file can be dropped at the time.");
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean isFileDropSupported() {
        return treeMapper.getTransformation().getInputStructure().getStructureType().isFileBased();
    }

    private void createRejectionZone(String message) {
        rejectionZone = new DropZone("Drop Not Allowed", message, REJECTION_BACKGROUND);
        rejectionZone.setSupportsDrops(false);
    }

    @Override
    public boolean handleDrop(DropTargetDropEvent event) {
        // A drop without an accepted file is still reported as handled, so nothing else processes
        // it.
        if (file == null) {
            return true;
        }

        boolean testTransformation = isTestTransformation(event);
        // The file and the mode are captured in the Workflow at drop time, so later drags that
        // overwrite the field do not affect the running load.
        KongaSwingWorker.runCallable(new Workflow(treeMapper, file, testTransformation));
        return true;
    }

    // A drop in the lower half of the visible area means Test Transformation
    private boolean isTestTransformation(DropTargetDropEvent event) {
        // Assumes the drop target's parent is a JViewport; any other parent throws
        // ClassCastException. For example, with viewRect.y=200 and height=400, a drop at y=450
        // gives 250 > 200, so it is a test transformation.
        JViewport viewport = (JViewport)event.getDropTargetContext().getComponent().getParent();
        Rectangle viewRect = viewport.getViewRect();
        return event.getLocation().y - viewRect.y > viewRect.height / 2;
    }

    /**
     * Carries out the drop's work: it loads the file as source data and, in test mode, passes a
     * callback that starts the test.
     */
    private static class Workflow implements Callable<Void> {

        private final TreeMapper treeMapper;
        private final File file;
        private final boolean isTestTransformation;

        public Workflow(TreeMapper treeMapper, File file, boolean isTestTransformation) {
            this.treeMapper = treeMapper;
            this.file = file;
            this.isTestTransformation = isTestTransformation;
        }

        @Override
        public Void call() throws Exception {
            LoadSourceDataFileInput input = new LoadSourceDataFileInput(file);
            getDataService().getSourceDataService().loadSourceData(
                input,
                isTestTransformation ? getTestTransformationTrigger() : null);
            return null;
        }

        private MappingTreeDataService getDataService() {
            return treeMapper.getTreeMapperContainer().getTreeDataService();
        }

        private CallbackResult getTestTransformationTrigger() {
            return new CallbackResultAdapter() {
                @Override
                public void succeeded(Object result) {
                    startTest();
                }

                private void startTest() {
                    Workflow.this.getDataService().getTestTransformationService().testTransformation();
                }
            };
        }
    }
}
