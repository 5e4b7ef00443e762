/*
 * Lets the user choose the insert mode and update keys for a transformation's database target in a
 * modal dialog, and queues a page save job when the choice changed. edit takes a snapshot of the
 * UI, shows the dialog, and compares the snapshot with the state after OK, or restores it on
 * cancel. lastSaved holds the state last written to the transformation. Each save job captures it
 * on creation as its undo point, and save and postSaveRevert move it forward or back. Undo and
 * redo without saving only reset the widgets and never touch the transformation.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.database;

import java.awt.Window;

import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.resources.TransformationResources;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;

public final class TargetUpdateKeysEditor {

    private final TransformationPage transformationPage;

    private final TreeMapper treeMapper;

    private final TargetUpdateKeysEditorUi ui;

    /**
     * Starts as the UI state at construction, which was built from the transformation, and
     * afterwards follows whatever state a save job last applied.
     */
    private TargetUpdateKeysEditorUi.State lastSaved;

    public TargetUpdateKeysEditor(final TransformationPage transformationPage) {
        this.transformationPage = transformationPage;
        this.treeMapper = transformationPage.getTreeMapper();
        this.ui = new TargetUpdateKeysEditorUi(treeMapper);
        this.lastSaved = ui.getMemento();
    }

    public void edit() {
        final Window window = transformationPage.getWindow().getFrame();
        // Taken before the dialog opens so that a cancel can throw away changes made in it;
        // without the restore the widgets would keep the unsaved choices for the next edit.
        final TargetUpdateKeysEditorUi.State stateAtStartOfEdit = ui.getMemento();
        if (Dialog.open(ui, window)) {
            final TargetUpdateKeysEditorUi.State stateAfterEdit = ui.getMemento();
            // States with the same mode and the same key columns for each object count as equal,
            // so an OK with no real change adds no save job.
            if (!stateAfterEdit.equals(stateAtStartOfEdit)) {
                saveTransformation(stateAfterEdit);
            }
        } else {
            ui.setMemento(stateAtStartOfEdit);
        }
    }

    private void saveTransformation(final TargetUpdateKeysEditorUi.State newState) {
        final SaveJob saveJob = new SaveJob(newState);
        transformationPage.addSaveJob(saveJob);
    }

    private final class SaveJob implements EntityPageSaveJob {

        private final TargetUpdateKeysEditorUi.State previousState;

        private final TargetUpdateKeysEditorUi.State newState;

        public SaveJob(final TargetUpdateKeysEditorUi.State newState) {
            // lastSaved is read when the job is created, not when it runs, so the job's undo point
            // is the state saved before this edit.
            this.previousState = lastSaved;
            this.newState = newState;
        }

        @Override
        public String getDescription() {
            return TransformationResources.getString("TargetUpdateKey.JobDescription");
        }

        @Override
        public String getId() {
            return TargetUpdateKeysEditor.class.getName();
        }

        @Override
        public void postSaveRevert() {
            // Puts previousState back into both the widgets and the transformation, and makes it
            // the last saved state again.
            ui.setMemento(previousState);
            ui.applyTo(treeMapper.getTransformation());
            lastSaved = previousState;
        }

        @Override
        public void save() {
            // applyTo reads its values from the widgets, so the state must be loaded into them
            // first.
            ui.setMemento(newState);
            ui.applyTo(treeMapper.getTransformation());
            lastSaved = newState;
            refreshMappingTrees();
        }

        @Override
        public void redoWithoutSaving() {
            ui.setMemento(newState);
        }

        @Override
        public void undoWithoutSaving() {
            ui.setMemento(previousState);
        }

        private void refreshMappingTrees() {
            transformationPage.requestPostSaveMappingTreeRefresh();
        }
    }

    private static class Dialog {

        public static boolean open(final TargetUpdateKeysEditorUi ui, final Window window) {
            final WizardStyleDialog dialog = new WizardStyleDialog(
                    window,
                    TransformationResources.getString("TargetUpdateKeysEditor.Title"),
                    ui);
            dialog.setResizable(false);
            dialog.setOkButtonAsDefault();
            dialog.manageLocation(TargetUpdateKeysEditor.class);
            dialog.setVisible(true);
            // edit treats any false result as a cancel and restores its snapshot.
            return dialog.wasOkPressed();
        }
    }
}
